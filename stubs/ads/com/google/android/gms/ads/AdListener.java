// Stands in for the ad SDK's listener of a banner's events, which is not served here.
package com.google.android.gms.ads;

/**
 * Only onAdLoaded here; the SDK's listener also has onAdFailedToLoad, onAdOpened and onAdClosed.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }
}

/*
 * Relays the banner ad's load event to First's handler as message 70; every other ad event keeps
 * AdListener's default handling.
 */
package ru.teldezo.wtword;

import com.google.android.gms.ads.AdListener;

class BannerAdListener extends AdListener {
    final First activity;

    BannerAdListener(First activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        // The banner now has its height, so message 70 can size the lower area.
        activity.uiHandler.sendEmptyMessage(70);
    }
}

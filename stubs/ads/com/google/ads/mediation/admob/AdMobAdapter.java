// Stands in for the ad SDK's adapter class, which is not served here; it only names the network
// whose extras an ad request carries.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}

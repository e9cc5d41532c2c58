// Stand-in for the Google Mobile Ads SDK, which the registry does not serve: the AdMob adapter
// class, used only as the key of the network extras in an ad request.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}

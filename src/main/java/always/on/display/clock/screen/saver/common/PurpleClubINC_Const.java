/*
 * Holds app-wide ad settings: a mutable switch and the banner and interstitial unit IDs.
 */
package always.on.display.clock.screen.saver.common;

public class PurpleClubINC_Const {

    public static boolean isActive_adMob = true;

    // Google's published AdMob test ad units
    public static final String BANNER_AD_PUB_ID = "ca-app-pub-3940256099942544/6300978111";
    public static final String INTERSTITIAL_AD_PUB_ID = "ca-app-pub-3940256099942544/1033173712";
}

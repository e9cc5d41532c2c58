/*
 * Checks the privacy-policy screen and the ad-consent screen under Robolectric. The consent test
 * saves a choice and reads the value stored under "ads_const". It then opens the home activity and
 * uses reflection to read the banner and interstitial ad requests, checking whether an AdMob "npa"
 * extra was attached.
 */
package always.on.display.clock.screen.saver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import always.on.display.clock.screen.saver.Activity.MainActivity;
import always.on.display.clock.screen.saver.common.ChangeConsent_Activity;
import always.on.display.clock.screen.saver.common.Privacy_Policy_activity;
import always.on.display.clock.screen.saver.common.PurpleClubINC_Const;

import com.google.ads.mediation.admob.AdMobAdapter;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ConsentPrivacyTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void adsOn() {
        PurpleClubINC_Const.isActive_adMob = true;
    }

    private SharedPreferences adPrefs() {
        return app.getSharedPreferences("pref_ads", Context.MODE_PRIVATE);
    }

    private static Bundle admobExtras(Object request) {
        // Reads the request's private "networkExtras" map by reflection and returns null when no
        // AdMob bundle was added.
        Map<Class<?>, Bundle> extras = ReflectionHelpers.getField(request, "networkExtras");
        return extras.get(AdMobAdapter.class);
    }

    @Test
    public void privacyPolicyShowsShippedText() {
        Privacy_Policy_activity a = Robolectric.buildActivity(Privacy_Policy_activity.class).setup().get();
        TextView t = a.findViewById(R.id.txt_privacy);
        assertTrue(t.isShown());
        String policy = app.getString(R.string.privacy_policy_text);
        // Requiring more than 100 characters rules out an empty or stub resource before the exact
        // text is compared.
        assertTrue(policy.length() > 100);
        assertEquals(policy, t.getText().toString());
    }

    @Test
    public void consentIsStoredAndAdRequestsFollowIt() {
        // Each row is {index, radio to tap, expected stored value}: non-personalized stores 1 and
        // personalized stores 0. Preferences persist between rows, so the second row starts from
        // the value the first one saved.
        int[][] cases = {{0, R.id.rb_non_personalized, 1}, {1, R.id.rb_personalized, 0}};
        for (int[] c : cases) {
            ChangeConsent_Activity consent = Robolectric.buildActivity(ChangeConsent_Activity.class).setup().get();
            // The first pass expects personalized to be checked by default. The second pass
            // expects the non-personalized choice saved in the first pass.
            int shown = c[0] == 0 ? R.id.rb_personalized : R.id.rb_non_personalized;
            assertTrue(((RadioButton) consent.findViewById(shown)).isChecked());
            consent.findViewById(c[1]).performClick();
            consent.findViewById(R.id.txt_consent_save).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(consent.isFinishing());
            assertEquals(c[2], adPrefs().getInt("ads_const", -1));

            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            Object banner = ((ViewGroup) home.findViewById(R.id.adView)).getChildAt(0);
            Object bannerReq = ReflectionHelpers.getField(banner, "request");
            Object interReq = ReflectionHelpers.getField(ReflectionHelpers.getField(home, "mInterstitialAd"), "request");
            for (Object req : new Object[]{bannerReq, interReq}) {
                Bundle npa = admobExtras(req);
                // With stored 1 both requests must carry npa "1". With stored 0 the next line
                // requires the AdMob bundle to be absent, not just to lack npa.
                assertEquals(c[2] == 1 ? "1" : null, npa == null ? null : npa.getString("npa"));
                assertTrue(c[2] == 1 || npa == null);
            }
        }
    }
}

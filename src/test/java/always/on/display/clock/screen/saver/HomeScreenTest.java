/*
 * Exercises the home activity under Robolectric: its time and date labels, the overlay-service
 * toggle backed by CustomSharedPreference, the tiles that open other screens, the overflow popup
 * menu and the battery-optimization prompt. Each test builds a fresh MainActivity with home() and
 * then checks what the shadow application and activity recorded: started or stopped services,
 * started activities, toasts and dialogs. The helpers register a fake battery-settings activity,
 * read the "ProtectedApps" preferences, and find the popup's ListView among the window manager's
 * root views so menu items can be clicked.
 */
package always.on.display.clock.screen.saver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import always.on.display.clock.screen.saver.Activity.AnalogClockActivity;
import always.on.display.clock.screen.saver.Activity.DigitalClockActivity;
import always.on.display.clock.screen.saver.Activity.EdgeClockActivity;
import always.on.display.clock.screen.saver.Activity.MainActivity;
import always.on.display.clock.screen.saver.Activity.MemoActivity;
import always.on.display.clock.screen.saver.Activity.PhotoClockActivity;
import always.on.display.clock.screen.saver.Activity.SettingActivity;
import always.on.display.clock.screen.saver.Adapters.CustomSharedPreference;
import always.on.display.clock.screen.saver.Services.OverlayService;
import always.on.display.clock.screen.saver.common.ChangeConsent_Activity;
import always.on.display.clock.screen.saver.common.Privacy_Policy_activity;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Writes the flag through the app's own preference wrapper, so the next home() reads it during
     * creation.
     */
    private void storeOverlay(boolean on) {
        new CustomSharedPreference(app).setClock_mainservice(on);
    }

    private boolean storedOverlay() {
        return new CustomSharedPreference(app).getClock_mainservice();
    }

    private static int toggleRes(MainActivity a) {
        // Tells the toggle state apart by the drawable resource the button background was created
        // from.
        return shadowOf(a.findViewById(R.id.btn_Firstservice).getBackground()).getCreatedFromResId();
    }

    private void assertOverlayStarted(boolean started) {
        // Takes the next recorded service start. When started is false there must be none;
        // otherwise it must target OverlayService.
        Intent i = shadowOf(app).getNextStartedService();
        if (!started) {
            assertNull(i);
            return;
        }
        assertEquals(OverlayService.class.getName(), i.getComponent().getClassName());
    }

    private void assertOverlayStopped() {
        assertEquals(OverlayService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    private void settingsScreen() {
        // Makes the battery-optimization settings intent resolvable. backgroundPromptConditions
        // shows that without this the home screen shows no prompt.
        Intent s = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "com.android.settings";
        ri.activityInfo.name = "com.android.settings.BatteryOptimization";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(s, ri);
    }

    private boolean promptRemembered() {
        return app.getSharedPreferences("ProtectedApps", Context.MODE_PRIVATE).getBoolean("skipProtectedAppCheck", false);
    }

    /**
     * Depth-first search that returns the first ListView in the view tree, or null if there is
     * none.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    private static void clickMenu(MainActivity a, int id) {
        a.findViewById(R.id.img_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The popup lives in its own window, not in the activity's view tree. Its root is
        // therefore read from WindowManagerGlobal's private "mViews" list, and the last entry, the
        // most recently added window, is taken as the popup.
        Object wmg = ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(
                HomeScreenTest.class.getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance");
        List<View> roots = ReflectionHelpers.getField(wmg, "mViews");
        ListView list = findList(roots.get(roots.size() - 1));
        assertNotNull("popup menu not shown", list);
        // Finds the item by menu id rather than by position and passes the child at the same index
        // as the clicked view. The looper is then idled so the click's effects run before the
        // caller asserts.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == id) {
                list.performItemClick(list.getChildAt(i), i, list.getAdapter().getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no menu item " + id);
    }

    @Test
    public void homeShowsTimeDateAnalogAndRestartsOverlay() {
        // Time and date are sampled before and after creation, so a minute rollover in between
        // still passes. For example, "09:59" before and "10:00" after are both accepted.
        String t0 = now("HH:mm");
        String d0 = now("EEE, d MMM");
        MainActivity a = home();
        String t1 = now("HH:mm");
        String d1 = now("EEE, d MMM");
        String time = ((TextView) a.findViewById(R.id.txt_digitaltime)).getText().toString();
        String day = ((TextView) a.findViewById(R.id.txt_day)).getText().toString();
        assertTrue(time, time.equals(t0) || time.equals(t1));
        assertTrue(day, day.equals(d0) || day.equals(d1));
        assertTrue(a.findViewById(R.id.simpleAnalogClock).isShown());
        assertTrue(a.findViewById(R.id.txt_digitaltime).isShown());
        // With nothing stored, the toggle shows on and creation starts OverlayService, so on is
        // the default.
        assertEquals(R.drawable.toggle_on, toggleRes(a));
        assertOverlayStarted(true);
    }

    @Test
    public void homeDoesNotRestartOverlayWhenStoredOff() {
        storeOverlay(false);
        MainActivity a = home();
        assertEquals(R.drawable.toggle_off, toggleRes(a));
        // A stored off flag must start no service at creation and must stay off.
        assertOverlayStarted(false);
        assertFalse(storedOverlay());
    }

    @Test
    public void overlayToggleFlipsBothWaysFromEitherStoredState() {
        for (boolean stored : new boolean[]{true, false}) {
            storeOverlay(stored);
            MainActivity a = home();
            // Discards the start made at creation, so the first tap's start is the one examined.
            shadowOf(app).clearStartedServices();
            boolean on = stored;
            // Two taps per stored state cover both transitions: from true the taps go off then on,
            // and from false they go on then off. Each tap must keep the service, the stored flag
            // and the drawable in step.
            for (int tap = 0; tap < 2; tap++) {
                a.findViewById(R.id.btn_Firstservice).performClick();
                on = !on;
                if (on) {
                    assertOverlayStarted(true);
                    assertNull(shadowOf(app).getNextStoppedService());
                } else {
                    assertOverlayStopped();
                    assertOverlayStarted(false);
                }
                assertEquals(on, storedOverlay());
                assertEquals(on ? R.drawable.toggle_on : R.drawable.toggle_off, toggleRes(a));
            }
        }
    }

    @Test
    public void tilesOpenTheirScreens() {
        MainActivity a = home();
        int[] tiles = {R.id.li_setting, R.id.li_digital, R.id.li_analog, R.id.li_edge, R.id.li_photoclock, R.id.li_memotext};
        List<Class<?>> screens = Arrays.<Class<?>>asList(SettingActivity.class, DigitalClockActivity.class,
                AnalogClockActivity.class, EdgeClockActivity.class, PhotoClockActivity.class, MemoActivity.class);
        for (int i = 0; i < tiles.length; i++) {
            a.findViewById(tiles[i]).performClick();
            // Each tile must start exactly one activity, the matching screen. That screen must
            // also resolve through the package manager, which means the manifest declares it.
            Intent next = shadowOf(a).getNextStartedActivity();
            assertNotNull(screens.get(i).getSimpleName(), next);
            assertEquals(screens.get(i).getName(), next.getComponent().getClassName());
            assertNotNull(app.getPackageManager().resolveActivity(next, 0));
            assertNull(shadowOf(a).getNextStartedActivity());
        }
    }

    @Test
    public void moreMenuItems() {
        MainActivity a = home();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as offline. Share and rate must then show this exact toast
        // and start nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        for (int id : new int[]{R.id.share, R.id.rate}) {
            ShadowToast.reset();
            clickMenu(a, id);
            assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(a).getNextStartedActivity());
        }
        // A connected Wi-Fi network lets share and rate go ahead. The share text must contain the
        // app's own store listing id.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowToast.reset();
        clickMenu(a, R.id.share);
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + app.getPackageName()));
        clickMenu(a, R.id.rate);
        Intent rate = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=" + app.getPackageName(), rate.getDataString());
        assertTrue((rate.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Going online must stop either item from showing a toast after the reset.
        assertNull(ShadowToast.getTextOfLatestToast());

        // Removing the network again shows that contact, privacy and change-consent open without
        // any connectivity check.
        shadowOf(cm).setActiveNetworkInfo(null);
        clickMenu(a, R.id.contact);
        Intent mail = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        Intent m = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, m.getAction());
        assertEquals("message/rfc822", m.getType());
        assertEquals(1, m.getStringArrayExtra(Intent.EXTRA_EMAIL).length);
        clickMenu(a, R.id.privacy);
        assertEquals(Privacy_Policy_activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        clickMenu(a, R.id.change_consent);
        assertEquals(ChangeConsent_Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backgroundPromptOpensBatterySettings() {
        settingsScreen();
        MainActivity a = home();
        // With a settings screen present and no exemption, creation shows the dialog and records
        // skipProtectedAppCheck before any button is pressed.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(d);
        assertTrue(d.isShowing());
        assertTrue(promptRemembered());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so the positive button's handler can start the settings activity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, next.getAction());
    }

    @Test
    public void backgroundPromptConditions() {
        // Three phases share one test because preferences and shadow state persist across home()
        // calls: no settings screen, then an exempt app, then neither obstacle.
        home();
        assertNull("prompted without settings screen", ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(promptRemembered());

        PowerManager pm = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        shadowOf(pm).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        settingsScreen();
        home();
        // An app already ignoring battery optimizations gets no dialog, and nothing is recorded.
        assertNull("exempt app prompted", ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(promptRemembered());

        shadowOf(pm).setIgnoringBatteryOptimizations(app.getPackageName(), false);
        home();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(first);
        // Once a dialog has been shown and declined, a later home() must not show another, so the
        // latest dialog stays the same instance.
        first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        home();
        assertSame("prompted twice", first, ShadowAlertDialog.getLatestAlertDialog());
    }
}

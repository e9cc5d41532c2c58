/*
 * Robolectric tests for SettingActivity: the eight toggle buttons, the brightness panel, the
 * charging-option panel and the toolbar menu. Each test builds the activity with start() and
 * drives it with click() or menu(), both of which idle the main looper. It then checks the toggle
 * picture, the value in CustomSharedPreference, and the next activity intent the application
 * recorded. Helpers shape what the activity sees: listenerRunning() sets whether
 * NotiServiceListner is among the running services, canWrite() grants or refuses the
 * write-settings app op, and online() adds or removes an active Wi-Fi network.
 */
package always.on.display.clock.screen.saver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import always.on.display.clock.screen.saver.Activity.SettingActivity;
import always.on.display.clock.screen.saver.Adapters.CustomSharedPreference;
import always.on.display.clock.screen.saver.Services.NotiServiceListner;
import always.on.display.clock.screen.saver.common.ChangeConsent_Activity;
import always.on.display.clock.screen.saver.common.Privacy_Policy_activity;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.Collections;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Settings screen for notification access, which the listener toggles open while the listener
     * service is not running.
     */
    private static final String LISTENER_SETTINGS = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";
    private Application app;
    /**
     * Only the latest start() is tracked, so tearDown() destroys just that one; a test that starts
     * twice must destroy the earlier activity itself.
     */
    private ActivityController<SettingActivity> ctl;
    private SettingActivity act;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Write access is refused unless a test grants it, so by default the brightness button
        // asks for it first.
        canWrite(false);
    }

    @After
    public void tearDown() {
        if (ctl != null) {
            ctl.pause().stop().destroy();
        }
    }

    private SettingActivity start() {
        ctl = Robolectric.buildActivity(SettingActivity.class).setup();
        act = ctl.get();
        return act;
    }

    private CustomSharedPreference prefs() {
        return new CustomSharedPreference(app);
    }

    private void listenerRunning(boolean running) {
        // With running true, the service list holds one entry naming NotiServiceListner; with
        // false, the list is empty.
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, NotiServiceListner.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(running ? Collections.singletonList(info) : Collections.emptyList());
    }

    private void canWrite(boolean on) {
        // MODE_ALLOWED grants system-settings writes for this uid and package; MODE_ERRORED
        // refuses them.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), on ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    private <T extends View> T v(int id) {
        return act.findViewById(id);
    }

    private int bg(int id) {
        // Gives the drawable resource id the background was created from, for comparison with
        // R.drawable values.
        return shadowOf(v(id).getBackground()).getCreatedFromResId();
    }

    private void click(int id) {
        // performClick() returns true only when a click listener ran, so a view with no listener
        // fails here.
        assertTrue(v(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent next() {
        // Takes the next recorded activity intent off the queue, or null when none was started;
        // each call consumes one.
        return shadowOf(app).getNextStartedActivity();
    }

    private void assertToggle(int id, Supplier<Boolean> stored, boolean on) {
        // Picture and stored value must agree for a toggle to count as on or off.
        assertEquals(on ? R.drawable.toggle_on : R.drawable.toggle_off, bg(id));
        assertEquals(on, stored.get());
    }

    private void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Off removes the active network entirely (null), which is how the offline menu path is
        // reached.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private void menu(int id) {
        // Calls the handler directly with a bare item that carries only the id; the handler must
        // report the item as handled.
        assertTrue(act.onOptionsItemSelected(new RoboMenuItem(id)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private Supplier<Boolean>[] getters(CustomSharedPreference p) {
        // The getters follow the order of SIX, so getters(p)[i] reads the value behind SIX[i].
        return new Supplier[]{p::getSingle_tap, p::getDouble_tap, p::getFling_tap, p::getBattery_status,
                p::getBattery_mode, p::getIsScreenLocked};
    }

    /**
     * The six toggles that flip without needing notification access.
     */
    private static final int[] SIX = {R.id.btn_single_tap, R.id.btn_double_tap, R.id.btn_filing, R.id.btn_battery,
            R.id.btn_batterymod, R.id.btn_locked};

    @Test
    public void settingsToggles_flipStoredValueAndPicture_listenerTogglesOpenAccessSettings() {
        start();
        CustomSharedPreference p = prefs();
        Supplier<Boolean>[] g = getters(p);
        // Each toggle is clicked twice from its current state, e.g. false then true then false,
        // with picture and store checked after every click.
        for (int i = 0; i < SIX.length; i++) {
            boolean before = g[i].get();
            assertToggle(SIX[i], g[i], before);
            click(SIX[i]);
            assertToggle(SIX[i], g[i], !before);
            click(SIX[i]);
            assertToggle(SIX[i], g[i], before);
        }
        // With the listener not running, these two open the access settings and stay off.
        int[] gated = {R.id.btn_noti, R.id.btn_music_controll};
        Supplier<Boolean>[] gg = new Supplier[]{p::getNoti_service, p::getMusic_control};
        for (int i = 0; i < 2; i++) {
            click(gated[i]);
            assertEquals(LISTENER_SETTINGS, next().getAction());
            assertToggle(gated[i], gg[i], false);
        }
    }

    @Test
    public void listenerToggles_onResumeSwitchesOnTheOneAskedForAfterGrant_thenFlipBothWays() {
        start();
        CustomSharedPreference p = prefs();
        click(R.id.btn_noti);
        assertEquals(LISTENER_SETTINGS, next().getAction());
        // A resume without access leaves the toggle off. After listenerRunning(true), the next
        // resume turns on only the toggle that was asked for, and music control stays off.
        ctl.pause().resume();
        assertToggle(R.id.btn_noti, p::getNoti_service, false);
        listenerRunning(true);
        ctl.pause().resume();
        assertToggle(R.id.btn_noti, p::getNoti_service, true);
        assertToggle(R.id.btn_music_controll, p::getMusic_control, false);
        click(R.id.btn_noti);
        assertToggle(R.id.btn_noti, p::getNoti_service, false);
        assertNull(next());
        // Switching off by hand and resuming must not turn it back on; the earlier request no
        // longer counts once it has been honoured.
        ctl.pause().resume();
        assertToggle(R.id.btn_noti, p::getNoti_service, false);
        click(R.id.btn_noti);
        assertToggle(R.id.btn_noti, p::getNoti_service, true);
        click(R.id.btn_music_controll);
        assertToggle(R.id.btn_music_controll, p::getMusic_control, true);
        click(R.id.btn_music_controll);
        assertToggle(R.id.btn_music_controll, p::getMusic_control, false);
        assertNull(next());
        // Noti is switched off before access is withdrawn; the music click then opens settings,
        // and the resume after access returns turns on only music control.
        click(R.id.btn_noti);
        listenerRunning(false);
        click(R.id.btn_music_controll);
        assertEquals(LISTENER_SETTINGS, next().getAction());
        listenerRunning(true);
        ctl.pause().resume();
        assertToggle(R.id.btn_music_controll, p::getMusic_control, true);
        assertToggle(R.id.btn_noti, p::getNoti_service, false);
    }

    @Test
    public void checkConditions_showsStoredStates_andClearsListenerTogglesWithoutAccess() {
        // Runs once with every stored value on and once with every value off, access present; the
        // new screen must mirror the store.
        for (boolean on : new boolean[]{true, false}) {
            listenerRunning(true);
            CustomSharedPreference p = prefs();
            p.setSingle_tap(on);
            p.setDouble_tap(on);
            p.setFling_tap(on);
            p.setBattery_status(on);
            p.setBattery_mode(on);
            p.setIsScreenLocked(on);
            p.setNoti_service(on);
            p.setMusic_control(on);
            start();
            Supplier<Boolean>[] g = getters(p);
            for (int i = 0; i < SIX.length; i++) {
                assertToggle(SIX[i], g[i], on);
            }
            assertToggle(R.id.btn_noti, p::getNoti_service, on);
            assertToggle(R.id.btn_music_controll, p::getMusic_control, on);
            ctl.pause().stop().destroy();
        }
        // Without access, stored true values for the two listener toggles show off and are stored
        // back as false.
        listenerRunning(false);
        CustomSharedPreference p = prefs();
        p.setNoti_service(true);
        p.setMusic_control(true);
        start();
        assertToggle(R.id.btn_noti, p::getNoti_service, false);
        assertToggle(R.id.btn_music_controll, p::getMusic_control, false);
    }

    @Test
    public void brightness_needsWriteAccess_sliderWritesSystem_okStoresPercentage() throws Exception {
        start();
        // A system brightness of 128 of 255 should open as 50 %.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        click(R.id.btn_brightness);
        Intent i = next();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, i.getAction());
        assertEquals("package:" + app.getPackageName(), i.getDataString());
        // Without write access the button opens the write-settings screen for this package and the
        // panel stays hidden.
        assertEquals(View.GONE, v(R.id.rel_brightness).getVisibility());

        canWrite(true);
        // The surrounding row opens the panel too; once access is granted, no activity is started.
        click(R.id.rel_bright_cont);
        assertNull(next());
        assertEquals(View.VISIBLE, v(R.id.rel_brightness).getVisibility());
        assertEquals(R.drawable.ic_up, bg(R.id.btn_brightness));
        SeekBar bar = v(R.id.seekbar_seeting_bright);
        TextView perc = v(R.id.txtPercentage);
        assertEquals(128, bar.getProgress());
        // The percentage is progress * 100 / 255, truncated: 128 gives 50, 200 gives 78, 100 gives
        // 39.
        assertEquals("50 %", perc.getText().toString());

        bar.setProgress(200);
        assertEquals("78 %", perc.getText().toString());
        // Ending the drag is what writes the system value and the window brightness here; the
        // window takes progress / 255, so 200 gives about 0.784.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(200, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(200 / 255f, act.getWindow().getAttributes().screenBrightness, 0.001f);

        // OK stores the percentage, not the raw 0 to 255 value, and closes the panel.
        click(R.id.li_bright_ok);
        assertEquals(78, prefs().getAmoled_screen_brightness());
        assertEquals(View.GONE, v(R.id.rel_brightness).getVisibility());
        assertEquals(R.drawable.ic_down, bg(R.id.btn_brightness));
    }

    @Test
    public void brightness_floorAt20_percentText_cancelAndSecondTapCloseWithoutStoring() throws Exception {
        canWrite(true);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        start();
        click(R.id.btn_brightness);
        SeekBar bar = v(R.id.seekbar_seeting_bright);
        TextView perc = v(R.id.txtPercentage);
        assertEquals("39 %", perc.getText().toString());
        click(R.id.li_bright_ok);
        assertEquals(39, prefs().getAmoled_screen_brightness());
        click(R.id.btn_brightness);
        // Each row is slider progress, expected system brightness and expected percent. Progress
        // below 20 is raised to 20, so 0 and 15 both give 20, which is 7 %; 21 and above pass
        // through, and 255 shows 100 %.
        int[][] cases = {{0, 20, 7}, {20, 20, 7}, {21, 21, 8}, {255, 255, 100}, {15, 20, 7}};
        for (int[] c : cases) {
            bar.setProgress(c[0]);
            shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
            assertEquals(c[1], Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
            assertEquals(c[2] + " %", perc.getText().toString());
        }
        // Cancel closes the panel and keeps the stored 39, although the system value is now 20.
        click(R.id.li_bright_cancel);
        assertEquals(View.GONE, v(R.id.rel_brightness).getVisibility());
        assertEquals(R.drawable.ic_down, bg(R.id.btn_brightness));
        assertEquals(39, prefs().getAmoled_screen_brightness());
        // Reopening shows 7 % because the system value is still 20; a second tap on the button
        // closes the panel without storing, as cancel does.
        click(R.id.btn_brightness);
        assertEquals(View.VISIBLE, v(R.id.rel_brightness).getVisibility());
        assertEquals("7 %", perc.getText().toString());
        click(R.id.btn_brightness);
        assertEquals(View.GONE, v(R.id.rel_brightness).getVisibility());
        assertEquals(39, prefs().getAmoled_screen_brightness());
    }

    private static final int[] ROW = {R.id.rel_charge1, R.id.rel_charge2, R.id.rel_charge3};
    private static final int[] CHECK = {R.id.btn_charge1, R.id.btn_charge2, R.id.btn_charge3};
    private static final int[] TXT = {R.id.txt_charg1, R.id.txt_charg2, R.id.txt_charg3};

    /**
     * Exactly the chosen row shows the checked icon and the first colour; the other two show the
     * disabled icon and the second colour.
     */
    private void assertRows(int chosen) {
        for (int r = 1; r <= 3; r++) {
            assertEquals(r == chosen ? R.drawable.ic_checked : R.drawable.ic_check_disable, bg(CHECK[r - 1]));
            assertEquals(Color.parseColor(r == chosen ? "#6fe56f" : "#acb0c0"),
                    ((TextView) v(TXT[r - 1])).getCurrentTextColor());
        }
    }

    @Test
    public void chargingOption_okStoresTappedRow_cancelStoresNothing() {
        start();
        // The rows map options 1 to 3 in this order, the same numbers the charger receiver tests
        // use.
        String[] labels = {"Always", "Only while charging", "Only while not charging"};
        for (int r = 1; r <= 3; r++) {
            click(R.id.btn_charg_opt);
            assertEquals(View.VISIBLE, v(R.id.rel_charg_opt).getVisibility());
            assertEquals(R.drawable.ic_up, bg(R.id.btn_charg_opt));
            assertEquals(labels[r - 1], ((TextView) v(TXT[r - 1])).getText().toString());
            click(ROW[r - 1]);
            assertRows(r);
            click(R.id.li_charg_ok);
            assertEquals(r, prefs().getCharge_options());
            assertEquals(View.GONE, v(R.id.rel_charg_opt).getVisibility());
            assertEquals(R.drawable.ic_down, bg(R.id.btn_charg_opt));
        }
        // Opening through the surrounding row, tapping row 1 and cancelling must leave the stored
        // 3 in place.
        click(R.id.rel_charg_cont);
        click(R.id.rel_charge1);
        click(R.id.li_charg_cancel);
        assertEquals(3, prefs().getCharge_options());
        assertEquals(View.GONE, v(R.id.rel_charg_opt).getVisibility());
        assertEquals(R.drawable.ic_down, bg(R.id.btn_charg_opt));
        click(R.id.rel_charg_cont);
        // Reopening marks the stored option 3, not row 1 that was tapped before the cancel.
        assertRows(3);
        click(R.id.li_charg_ok);
        assertEquals(3, prefs().getCharge_options());
    }

    @Test
    public void chargingPanel_opensOnStoredOption_okUntappedStoresIt() {
        start();
        // The panel opens on whatever is stored when it opens, including values changed from
        // outside between openings.
        for (int stored : new int[]{2, 3, 1, 3}) {
            prefs().setCharge_options(stored);
            click(R.id.rel_charg_cont);
            assertEquals(View.VISIBLE, v(R.id.rel_charg_opt).getVisibility());
            assertRows(stored);
            click(R.id.btn_charg_opt);
            assertEquals(View.GONE, v(R.id.rel_charg_opt).getVisibility());
            click(R.id.rel_charg_cont);
            // Zeroing the store while the panel is open shows that OK saves the option the panel
            // opened on: opened on 2, store set to 0, OK writes 2 back.
            prefs().setCharge_options(0);
            click(R.id.li_charg_ok);
            assertEquals(stored, prefs().getCharge_options());
        }
    }

    @Test
    public void settingsMenu_itemsOpenTheirScreens_backArrowFinishes() {
        // The network is set before start, and the extra idle lets work posted during setup run
        // before the menu is read.
        online(true);
        start();
        shadowOf(Looper.getMainLooper()).idle();
        Menu m = ((Toolbar) v(R.id.toolbar)).getMenu();
        for (int id : new int[]{R.id.rate, R.id.contact, R.id.privacy, R.id.change_consent, R.id.share}) {
            assertNotNull(m.findItem(id));
        }
        // The store page for this package is expected both as the rate target and at the end of
        // the share text.
        String store = "http://play.google.com/store/apps/details?id=" + app.getPackageName();

        menu(R.id.rate);
        Intent i = next();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(store, i.getDataString());
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        menu(R.id.contact);
        // Contact starts a chooser whose wrapped intent is an rfc822 email with one expected first
        // recipient.
        Intent mail = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        menu(R.id.privacy);
        assertEquals(Privacy_Policy_activity.class.getName(), next().getComponent().getClassName());
        menu(R.id.change_consent);
        assertEquals(ChangeConsent_Activity.class.getName(), next().getComponent().getClassName());

        menu(R.id.share);
        i = next();
        assertEquals(Intent.ACTION_CHOOSER, i.getAction());
        Intent send = i.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(store));

        assertFalse(act.isFinishing());
        // android.R.id.home is the toolbar's back arrow; clicking it must finish the activity.
        shadowOf(act).clickMenuItem(android.R.id.home);
        assertTrue(act.isFinishing());
    }

    @Test
    public void settingsMenu_rateAndShareOffline_toastOnly() {
        // Offline, rate and share each show only a toast and start no activity; the toast shadow
        // is reset for each item so a stale text cannot pass.
        online(false);
        start();
        for (int id : new int[]{R.id.rate, R.id.share}) {
            ShadowToast.reset();
            menu(id);
            assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
            assertNull(next());
        }
    }
}

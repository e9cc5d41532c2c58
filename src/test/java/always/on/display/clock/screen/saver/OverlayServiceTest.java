/*
 * Robolectric tests that start OverlayService, broadcast screen-off and screen-on intents, advance
 * the main looper's fake clock and check whether LockedzeeGapScreenActivity gets launched. Each
 * case sets CustomSharedPreference flags, a sticky battery broadcast or keyguard state before the
 * screen-off, so those values are what the service reads when it decides. start() must run before
 * any broadcast, because it waits until the service's screen receiver exists. The static overlay
 * reference is cleared around every test so one test's activity cannot satisfy another's checks.
 */
package always.on.display.clock.screen.saver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import always.on.display.clock.screen.saver.Activity.LockedzeeGapScreenActivity;
import always.on.display.clock.screen.saver.Adapters.CustomSharedPreference;
import always.on.display.clock.screen.saver.Services.OverlayService;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OverlayServiceTest {

    private Application app;
    private CustomSharedPreference prefs;
    private ServiceController<OverlayService> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Cleared before each test so the assertSame on the overlay instance can only match an
        // activity created in this test.
        LockedzeeGapScreenActivity.lockedScreenAkiraActivity_obj = null;
        prefs = new CustomSharedPreference(app);
        // Default battery of 80 out of 100 keeps the battery-mode check from blocking tests that
        // don't care about it.
        battery(80, 100);
    }

    @After
    public void tearDown() {
        // Tests that destroy the service themselves set the field to null, which keeps it from
        // being destroyed a second time here.
        if (service != null) {
            service.destroy();
        }
        LockedzeeGapScreenActivity.lockedScreenAkiraActivity_obj = null;
    }

    private void battery(int level, int scale) {
        // Sticky, so the last level and scale stay available to a later read of
        // ACTION_BATTERY_CHANGED; each call replaces the previous values.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", scale));
    }

    private void start() throws InterruptedException {
        // Start flags 0 and start id 1; create() and startCommand() both run before the wait
        // below.
        service = Robolectric.buildService(OverlayService.class).create().startCommand(0, 1);
        Intent off = new Intent(Intent.ACTION_SCREEN_OFF);
        // Polls at most 250 times with 20 ms sleeps, about 5 seconds, because the receiver may not
        // be registered by the time startCommand returns.
        for (int i = 0; i < 250 && !shadowOf(app).hasReceiverForIntent(off); i++) {
            Thread.sleep(20);
        }
        assertTrue("screen receiver registered", shadowOf(app).hasReceiverForIntent(off));
    }

    private void send(String action, long idleMs) {
        app.sendBroadcast(new Intent(action));
        // Advancing the fake clock runs delayed work the receiver posted, so idleMs decides
        // whether a delayed launch has fired yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(idleMs));
    }

    private boolean shown() {
        Intent next = shadowOf(app).getNextStartedActivity();
        boolean overlay = next != null && next.getComponent().getClassName().equals(LockedzeeGapScreenActivity.class.getName());
        // Drains any further started activities so the next check sees only launches from its own
        // broadcast.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        return overlay;
    }

    private boolean showsOnScreenOff() {
        // 1000 ms is past the launch delay, which the first test shows lies between 400 and 600
        // ms.
        send(Intent.ACTION_SCREEN_OFF, 1000);
        return shown();
    }

    @Test
    public void screenOffOpensOverlayFromForegroundService() throws Exception {
        start();
        Notification n = shadowOf(service.get()).getLastForegroundNotification();
        // The service must be in the foreground with notification id 2.
        assertEquals(2, shadowOf(service.get()).getLastForegroundNotificationId());
        assertEquals("Always On Display And Clock Screen Saver", n.extras.getString(Notification.EXTRA_TITLE));
        assertFalse(prefs.getScreen_status());

        send(Intent.ACTION_SCREEN_OFF, 400);
        // Nothing is started 400 ms after screen-off, but something is by 600 ms, so the launch is
        // deliberately delayed.
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(LockedzeeGapScreenActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(prefs.getScreen_status());

        // Side clock is switched on before the activity is built, so setup runs with that option
        // set.
        prefs.setSideClock(true);
        ActivityController<LockedzeeGapScreenActivity> overlay = Robolectric.buildActivity(LockedzeeGapScreenActivity.class, intent).setup();
        assertSame(overlay.get(), LockedzeeGapScreenActivity.getLockedScreenAkiraActivity_obj());
        assertNotNull(overlay.get().getFragmentManager().findFragmentByTag("overlay"));
        overlay.pause().stop().destroy();

        service.destroy();
        service = null;
        // Destroying the service must unregister its screen receiver.
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));
    }

    @Test
    public void chargingOptionDecidesWithChargerState() throws Exception {
        start();
        for (int option = 1; option <= 3; option++) {
            for (boolean charging : new boolean[]{true, false}) {
                prefs.setCharge_options(option);
                prefs.setCharge_noti_status(charging);
                // Option 1 shows in every case, option 2 only while charging and option 3 only
                // when not charging; for example, option 3 with charging true gives (false ==
                // true), so false.
                boolean expected = option == 1 || (option == 2) == charging;
                assertEquals("option " + option + " charging " + charging, expected, showsOnScreenOff());
            }
        }
    }

    @Test
    public void batteryModeNeedsLevelAboveThirty() throws Exception {
        start();
        prefs.setBattery_mode(true);
        // Each row is {level, scale, expected}, and the percentage comes from level/scale: 50/200
        // is 25% and blocked, while 70/200 is 35% and shown; exactly 30% is not tested.
        int[][] cases = {{20, 100, 0}, {29, 100, 0}, {31, 100, 1}, {80, 100, 1}, {50, 200, 0}, {70, 200, 1}};
        for (int[] c : cases) {
            battery(c[0], c[1]);
            assertEquals("level " + c[0] + "/" + c[1], c[2] == 1, showsOnScreenOff());
        }
        prefs.setBattery_mode(false);
        battery(10, 100);
        assertTrue("battery mode off ignores the level", showsOnScreenOff());
    }

    @Test
    public void callProximityAndMainServiceFlagBlock() throws Exception {
        start();
        // Each flag is tested alone and reset before the next one, so each assertFalse comes from
        // a single cause.
        prefs.setIscalling(true);
        assertFalse("call", showsOnScreenOff());
        prefs.setIscalling(false);
        prefs.setSensorLocked(true);
        assertFalse("proximity lock", showsOnScreenOff());
        prefs.setSensorLocked(false);
        prefs.setClock_mainservice(false);
        assertFalse("main service off", showsOnScreenOff());
        prefs.setClock_mainservice(true);
        assertTrue(showsOnScreenOff());
    }

    @Test
    public void securedDeviceWaitsForLockDelay() throws Exception {
        KeyguardManager km = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(km).setIsDeviceSecure(true);
        // A 5000 ms lock timeout on a secure device means the launch is expected at 5000 + 500 ms.
        Settings.Secure.putInt(app.getContentResolver(), "lock_screen_lock_after_timeout", 5000);
        start();

        // At 5400 ms the launch has not fired; after 200 more ms, 5600 in total, it has.
        send(Intent.ACTION_SCREEN_OFF, 5400);
        assertFalse("not before the lock delay", shown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue("after lock delay + 500 ms", shown());

        send(Intent.ACTION_SCREEN_OFF, 2000);
        // Screen-on arrives 2000 ms into the 5500 ms wait, and 10 more seconds pass with no
        // launch.
        send(Intent.ACTION_SCREEN_ON, 10000);
        assertFalse("screen on before the delay ends stops it", shown());

        shadowOf(km).setinRestrictedInputMode(true);
        // With the keyguard already in restricted input mode, the launch happens within the usual
        // 1000 ms.
        assertTrue("already locked shows at once", showsOnScreenOff());

        shadowOf(km).setinRestrictedInputMode(false);
        prefs.setIsScreenLocked(false);
        assertTrue("screen-lock setting off ignores the delay", showsOnScreenOff());
    }
}

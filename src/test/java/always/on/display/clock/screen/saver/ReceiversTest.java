/*
 * Robolectric tests for the broadcast-driven behaviour: charger plug and unplug events, boot
 * completion, and the command broadcasts the notification listener answers. Each test seeds
 * CustomSharedPreference and delivers intents through send(), which drains the main looper so
 * receivers run before the assertions. The assertions then check stored flags, whether an overlay
 * activity is finishing, or which service was started. overlay() builds a real
 * LockedzeeGapScreenActivity and keeps its controller for tearDown(). Both setUp() and tearDown()
 * null the activity's static instance field, so one test's overlay is not seen by the next.
 */
package always.on.display.clock.screen.saver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import always.on.display.clock.screen.saver.Activity.LockedzeeGapScreenActivity;
import always.on.display.clock.screen.saver.Adapters.CustomSharedPreference;
import always.on.display.clock.screen.saver.Services.NotiServiceListner;
import always.on.display.clock.screen.saver.Services.OverlayService;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationListenerService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    /**
     * Custom action whose "command" extra ("list", "clearnoti", "clearallnoti") the listener test
     * drives.
     */
    private static final String NOTI_ACTION = "com.noti.NOTIFICATION_LISTENER_SERVICE";

    private Application app;
    private CustomSharedPreference prefs;
    /**
     * Controllers of every overlay built by overlay(), so tearDown() can run each one through
     * destroy.
     */
    private final List<ActivityController<LockedzeeGapScreenActivity>> overlays = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LockedzeeGapScreenActivity.lockedScreenAkiraActivity_obj = null;
        prefs = new CustomSharedPreference(app);
        // A sticky battery broadcast at level 80 of scale 100, so code that reads the current
        // battery intent finds a value instead of nothing.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
    }

    @After
    public void tearDown() {
        for (ActivityController<LockedzeeGapScreenActivity> c : overlays) {
            c.pause().stop().destroy();
        }
        LockedzeeGapScreenActivity.lockedScreenAkiraActivity_obj = null;
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        // Idling the main looper delivers the broadcast and runs whatever the receivers post, so
        // the assertions see the outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private LockedzeeGapScreenActivity overlay() {
        prefs.setSideClock(true);
        ActivityController<LockedzeeGapScreenActivity> c = Robolectric.buildActivity(LockedzeeGapScreenActivity.class).setup();
        overlays.add(c);
        // Screen status is set after setup, marking the overlay as shown; the charger tests expect
        // it to fall to false when an event closes the overlay.
        prefs.setScreen_status(true);
        return c.get();
    }

    @Test
    public void chargerStoresStateAndClosesOverlay() {
        // Option 2 is "Only while charging" in the settings labels, so plugging in keeps the
        // overlay open and unplugging closes it.
        prefs.setCharge_options(2);
        LockedzeeGapScreenActivity shown = overlay();
        send(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertTrue(prefs.getCharge_noti_status());
        assertFalse(shown.isFinishing());
        send(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        assertFalse(prefs.getCharge_noti_status());
        assertTrue("option 2 closes on unplug", shown.isFinishing());
        assertFalse(prefs.getScreen_status());
    }

    @Test
    public void chargerClosesOnlyWhenOptionNoLongerAllowsAndScreenStatusOn() {
        // Each row is charge option, action, screen status before the event, and whether the
        // overlay must then finish. Only option 3 with a charger connected and screen status on
        // closes it; the same event with status off, and every option 1 or 2 row, leave it open.
        Object[][] cases = {
                {1, Intent.ACTION_POWER_CONNECTED, true, false},
                {1, Intent.ACTION_POWER_DISCONNECTED, true, false},
                {2, Intent.ACTION_POWER_CONNECTED, true, false},
                {3, Intent.ACTION_POWER_DISCONNECTED, true, false},
                {3, Intent.ACTION_POWER_CONNECTED, false, false},
                {3, Intent.ACTION_POWER_CONNECTED, true, true}};
        // One overlay serves every row, and a finished activity cannot reopen, so the single
        // closing row has to come last.
        LockedzeeGapScreenActivity shown = overlay();
        for (Object[] c : cases) {
            String label = "option " + c[0] + " " + c[1] + " screen status " + c[2];
            prefs.setCharge_options((Integer) c[0]);
            prefs.setScreen_status((Boolean) c[2]);
            send(new Intent((String) c[1]));
            assertEquals(label, c[1].equals(Intent.ACTION_POWER_CONNECTED), prefs.getCharge_noti_status());
            assertEquals(label, c[3], shown.isFinishing());
            // Screen status keeps the value set for the row unless the overlay closed; the last
            // row starts true and ends false.
            assertEquals(label, (Boolean) c[2] && !(Boolean) c[3], prefs.getScreen_status());
        }
    }

    @Test
    public void bootRestartsOverlayServiceWhenOn() {
        // No preference is set, so the default clock_mainservice value applies and boot must start
        // OverlayService.
        send(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(OverlayService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void bootStartsNothingWhenOverlayOff() {
        prefs.setClock_mainservice(false);
        send(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void notificationListenerRecordsStateAndClearsNotifications() throws Exception {
        // create() alone must record the listener as enabled in GLANCE_PLUS; destroy() at the end
        // must clear it.
        ServiceController<NotiServiceListner> c = Robolectric.buildService(NotiServiceListner.class).create();
        SharedPreferences glance = app.getSharedPreferences("GLANCE_PLUS", Context.MODE_PRIVATE);
        assertTrue(glance.getBoolean("ENABLE_NOTI", false));

        ShadowNotificationListenerService listener = shadowOf(c.get());
        Notification n = new Notification();
        String first = listener.addActiveNotification("com.example.a", 1, n);
        String second = listener.addActiveNotification("com.example.b", 2, n);
        listener.addActiveNotification("com.example.c", 3, n);

        send(new Intent(NOTI_ACTION).putExtra("command", "list"));
        assertEquals(3, c.get().getActiveNotifications().length);

        // Every posted notification lists the installed apps again; res keeps each one once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Two posts give the duplicate check something to catch. With the executor made inline
        // just above, each background listing completes at once, and idling runs its main-thread
        // step.
        for (int i = 0; i < 2; i++) {
            c.get().onNotificationPosted(c.get().getActiveNotifications()[0]);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // res is private, so it is read by reflection; equal sizes of the list and of its distinct
        // elements mean no app appears twice.
        Field res = NotiServiceListner.class.getDeclaredField("res");
        res.setAccessible(true);
        List<?> apps = (List<?>) res.get(c.get());
        assertEquals(apps.toString(), new HashSet<>(apps).size(), apps.size());

        // clearnoti names one notification by package and key; only "first" may go, leaving two.
        send(new Intent(NOTI_ACTION).putExtra("command", "clearnoti").putExtra("packagerNoti", "com.example.a").putExtra("idNotyRemove", first));
        StatusBarNotification[] left = c.get().getActiveNotifications();
        assertEquals(2, left.length);
        for (StatusBarNotification sbn : left) {
            assertFalse(first.equals(sbn.getKey()));
        }
        // The order of the remaining two is not fixed, so second is looked for in either slot.
        assertTrue(second.equals(left[0].getKey()) || second.equals(left[1].getKey()));

        send(new Intent(NOTI_ACTION).putExtra("command", "clearallnoti"));
        assertEquals(0, c.get().getActiveNotifications().length);

        c.destroy();
        // Reading with a default of true means this passes only if destroy actually stored false.
        assertFalse(glance.getBoolean("ENABLE_NOTI", true));
    }
}

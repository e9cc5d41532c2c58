/*
 * Tests the lock-screen activity LockedzeeGapScreenActivity. It covers which overlay fragment the
 * activity puts in android.R.id.content, the proximity listener and wake lock across the
 * lifecycle, and closing by keys, back and touch gestures. It also checks that
 * ViwePhotoClockActivity follows the same gesture flags. setUp clears static instance fields so no
 * instance carries over from an earlier test, and tearDown destroys every activity opened through
 * open().
 */
package always.on.display.clock.screen.saver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import always.on.display.clock.screen.saver.Activity.LockedzeeGapScreenActivity;
import always.on.display.clock.screen.saver.Activity.ViwePhotoClockActivity;
import always.on.display.clock.screen.saver.Adapters.CustomSharedPreference;
import always.on.display.clock.screen.saver.Fragments.FragmentEdgeClockOverlay;
import always.on.display.clock.screen.saver.Fragments.FragmentOverlay;
import always.on.display.clock.screen.saver.Fragments.FragmentPhotoClockOverlay;

import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockOverlayTest {

    /**
     * Keeps every controller from open(), including finished or abandoned ones, so tearDown can
     * destroy them all.
     */
    private final List<ActivityController<LockedzeeGapScreenActivity>> controllers = new ArrayList<>();
    private Application app;
    private CustomSharedPreference prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = new CustomSharedPreference(app);
        LockedzeeGapScreenActivity.lockedScreenAkiraActivity_obj = null;
        ViwePhotoClockActivity.alwaysOnDisplayActivity_obj = null;
        FragmentOverlay.showClockFragment_obj = null;
    }

    @After
    public void tearDown() {
        for (ActivityController<LockedzeeGapScreenActivity> c : controllers) {
            c.pause().stop().destroy();
        }
        LockedzeeGapScreenActivity.lockedScreenAkiraActivity_obj = null;
    }

    private LockedzeeGapScreenActivity open() {
        ActivityController<LockedzeeGapScreenActivity> c =
                Robolectric.buildActivity(LockedzeeGapScreenActivity.class).setup();
        controllers.add(c);
        // Idles so work posted during setup, such as fragment transactions, finishes before the
        // fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    private static Fragment overlay(LockedzeeGapScreenActivity a) {
        return a.getFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void lockOverlayShowsDefaultOverlayClosesByKeysAndTracksProximity() {
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Supplies a proximity sensor and marks the proximity-screen-off wake-lock level as
        // supported, so the listener and lock asserted below can exist.
        Sensor prox = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(sm).addSensor(prox);
        PowerManager pm = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        shadowOf(pm).setIsWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, true);
        prefs.setScreen_status(true);

        LockedzeeGapScreenActivity a = open();
        assertTrue(overlay(a) instanceof FragmentOverlay);
        assertTrue(overlay(a).getView().isShown());
        assertTrue(shadowOf(sm).hasListener(a, prox));
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        // Stopping must release both the listener and the lock, and restarting must acquire both
        // again.
        controllers.get(0).pause().stop();
        assertFalse("stopped", shadowOf(sm).hasListener(a, prox) || lock.isHeld());
        controllers.get(0).restart().resume();
        assertTrue("restarted", shadowOf(sm).hasListener(a, prox) && lock.isHeld());
        // Each row is {distance, expect locked}: 2.4 and 0 set the sensor-locked flag, while 2.6
        // and 5 clear it, so the threshold lies between 2.4 and 2.6. The rows alternate, so every
        // event must change the stored flag.
        float[][] cases = {{2.4f, 1}, {2.6f, 0}, {0f, 1}, {5f, 0}};
        for (float[] c : cases) {
            shadowOf(sm).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(prox).setValues(new float[]{c[0]}).build());
            assertEquals("distance " + c[0], c[1] == 1, prefs.getSensorLocked());
        }

        // Volume up is consumed and leaves the overlay open. Volume down finishes it, removes all
        // of its sensor listeners, and leaves the screen status true.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertTrue(a.isFinishing());
        assertFalse(shadowOf(sm).hasListener(a));
        assertTrue(prefs.getScreen_status());

        LockedzeeGapScreenActivity b = open();
        assertFalse(b.isFinishing());
        b.onBackPressed();
        assertTrue(b.isFinishing());
    }

    @Test
    public void overlayFragmentFollowsSideAndPictureFlags() {
        // Rows are {side, picture, expected fragment}: the side clock wins whenever it is set, and
        // picture alone gives the photo overlay.
        Object[][] cases = {
                {false, true, FragmentPhotoClockOverlay.class},
                {true, false, FragmentEdgeClockOverlay.class},
                {true, true, FragmentEdgeClockOverlay.class}};
        for (Object[] c : cases) {
            prefs.setSideClock((Boolean) c[0]);
            prefs.setPictureClock((Boolean) c[1]);
            Fragment f = overlay(open());
            assertEquals("side " + c[0] + " picture " + c[1], c[2], f.getClass());
            assertTrue(f.getView().isShown());
        }
    }

    @Test
    public void eachGestureClosesOverlayAndPhotoViewOnlyWhenEnabled() {
        String[] gestures = {"single", "double", "fling"};
        for (String g : gestures) {
            for (boolean on : new boolean[]{true, false}) {
                // In the on pass only the gesture under test is enabled. In the off pass all three
                // flags are false, so the gesture must leave the overlay open.
                prefs.setSingle_tap(g.equals("single") && on);
                prefs.setDouble_tap(g.equals("double") && on);
                prefs.setFling_tap(g.equals("fling") && on);
                prefs.setScreen_status(true);
                LockedzeeGapScreenActivity a = open();
                gesture(g, overlay(a).getView());
                assertEquals(g + " enabled " + on, on, a.isFinishing());
                // A gesture that closes the overlay also clears the stored screen status. When it
                // is disabled, the true status set just before remains.
                assertEquals(g + " enabled " + on, !on, prefs.getScreen_status());

                ActivityController<ViwePhotoClockActivity> view = Robolectric.buildActivity(ViwePhotoClockActivity.class).setup();
                shadowOf(Looper.getMainLooper()).idle();
                // The photo view's fragment is found by the tag "view", and the same flags decide
                // whether it finishes.
                gesture(g, view.get().getFragmentManager().findFragmentByTag("view").getView());
                assertEquals("photo view, " + g + " enabled " + on, on, view.get().isFinishing());
                view.pause().stop().destroy();
            }
        }
    }

    /**
     * Builds touch sequences that share one down time. A fling is a 600-pixel downward drag over
     * 60 ms, a tap is down and up 50 ms apart at one point, and a double tap adds a second tap 150
     * ms after the first down.
     */
    private static void gesture(String g, View root) {
        long t = SystemClock.uptimeMillis();
        if (g.equals("fling")) {
            touch(root, t, 0, MotionEvent.ACTION_DOWN, 200, 100);
            touch(root, t, 20, MotionEvent.ACTION_MOVE, 200, 300);
            touch(root, t, 40, MotionEvent.ACTION_MOVE, 200, 500);
            touch(root, t, 60, MotionEvent.ACTION_UP, 200, 700);
        } else {
            touch(root, t, 0, MotionEvent.ACTION_DOWN, 200, 200);
            touch(root, t, 50, MotionEvent.ACTION_UP, 200, 200);
            if (g.equals("double")) {
                touch(root, t, 150, MotionEvent.ACTION_DOWN, 200, 200);
                touch(root, t, 200, MotionEvent.ACTION_UP, 200, 200);
            }
        }
        // Advances the looper clock by 500 ms so that callbacks the gesture posted with a delay
        // run before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void touch(View root, long down, long dt, int action, float x, float y) {
        // Event time is the shared down time plus the offset. The event is recycled after
        // dispatch.
        MotionEvent e = MotionEvent.obtain(down, down + dt, action, x, y, 0);
        root.dispatchTouchEvent(e);
        e.recycle();
    }
}

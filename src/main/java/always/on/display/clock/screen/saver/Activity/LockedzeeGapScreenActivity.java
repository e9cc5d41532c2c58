/*
 * Shows one of three overlay fragments over the lock screen and pairs it with the proximity
 * sensor. Sensor readings set a near or far flag in CustomSharedPreference, while a proximity wake
 * lock blanks the screen when something covers the sensor. The listener and the lock are taken in
 * onCreate and onRestart and let go in onStop, onDestroy, finish_layout and on volume down. Every
 * release checks isHeld first, so running several of these paths in a row never releases the lock
 * twice.
 */
package always.on.display.clock.screen.saver.Activity;

import always.on.display.clock.screen.saver.Adapters.CustomSharedPreference;
import always.on.display.clock.screen.saver.Fragments.FragmentEdgeClockOverlay;
import always.on.display.clock.screen.saver.Fragments.FragmentOverlay;
import always.on.display.clock.screen.saver.Fragments.FragmentPhotoClockOverlay;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * Full-screen overlay shown over the lock screen. It is closed by volume down or finish_layout;
 * onKeyDown takes the back key too, so onBackPressed is reached only when called directly.
 */
public class LockedzeeGapScreenActivity extends Activity implements SensorEventListener {

    public static LockedzeeGapScreenActivity lockedScreenAkiraActivity_obj;

    PowerManager powerManager;
    /**
     * Returns the most recently created instance, or null before the first onCreate.
     */
    public static LockedzeeGapScreenActivity getLockedScreenAkiraActivity_obj() {
        return lockedScreenAkiraActivity_obj;
    }

    /**
     * Holds the single tag under which the overlay fragment is stored and looked up.
     */
    private enum FragmentType {

        OVERLAY("overlay");

        private String tag;

        FragmentType(String tag) {
            this.tag = tag;
        }

        public String getTag() {
            return tag;
        }

    }

    PowerManager.WakeLock lck;
    SensorManager sm;
    Sensor proxSensor;

    CustomSharedPreference sharedPreference_obj;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sharedPreference_obj = new CustomSharedPreference(LockedzeeGapScreenActivity.this);

        lockedScreenAkiraActivity_obj = this;

        powerManager = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);

        sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        proxSensor = sm.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        if (proxSensor != null)
            sm.registerListener(this, proxSensor, SensorManager.SENSOR_DELAY_NORMAL);

        // PROXIMITY_SCREEN_OFF_WAKE_LOCK turns the screen off while the sensor reports something
        // near and back on when it clears. isWakeLockLevelSupported exists only from Lollipop, so
        // older devices never acquire the lock, and the isHeld checks elsewhere cover that case.
        lck = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "tag:aabbcc");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (powerManager.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
                lck.acquire();
            }
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // hideSystemUi overwrites these flags at the end of onCreate.
        getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN);

        FragmentManager fragmentManager = this.getFragmentManager();

        // After a recreation the fragment manager restores the old overlay under this tag, so it
        // is reused instead of being chosen again.
        Fragment fragment = fragmentManager.findFragmentByTag(FragmentType.OVERLAY.getTag());

        if (fragment == null) {

            // The side-clock flag wins over the picture-clock flag; with neither set, the plain
            // overlay is used.
            if (sharedPreference_obj.getSideClock()) {
                fragment = FragmentEdgeClockOverlay.newInstance();
            }else if (sharedPreference_obj.getPictureClock()) {
                fragment = FragmentPhotoClockOverlay.newInstance();
            }
            else {
                fragment = FragmentOverlay.newInstance();
            }

        }

        fragmentManager.beginTransaction()
                .replace(android.R.id.content, fragment, FragmentType.OVERLAY.getTag())
                .commit();

        hideSystemUi();
    }


    /**
     * IMMERSIVE_STICKY lets a swipe show the bars briefly before they hide again. The LAYOUT flags
     * let the overlay draw where the bars would be, so content does not jump when they appear.
     */
    public void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // values[0] is the distance in centimetres; rounding turns 2.4 into 2 (locked) and 2.6
        // into 3 (not locked).
        if (Math.round(sensorEvent.values[0]) < 3) {
            sharedPreference_obj.setSensorLocked(true);
        } else {
            sharedPreference_obj.setSensorLocked(false);
        }
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * Returning true consumes every key, so only volume down has an effect.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (proxSensor != null)
                    sm.unregisterListener(this);

                if (lck != null && lck.isHeld()) {
                    lck.release();
                }
                finish();
                break;
        }
        return true;
    }

    /**
     * Unlike volume down, this path also clears the screen status flag before closing.
     */
    public void finish_layout() {
        sharedPreference_obj.setScreen_status(false);
        if (proxSensor != null)
            sm.unregisterListener(this);

        if (lck != null && lck.isHeld()) {
            lck.release();
        }
        finish();
    }

    /**
     * Leaving the overlay for home or another app lets go of the proximity lock and sensor;
     * onRestart takes them again when the overlay comes back.
     */
    @Override
    public void onStop() {
        if (proxSensor != null)
            sm.unregisterListener(this);

        if (lck != null && lck.isHeld()) {
            lck.release();
        }
        super.onStop();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (proxSensor != null)
            sm.registerListener(this, proxSensor, SensorManager.SENSOR_DELAY_NORMAL);

        // Takes back the lock that onStop released, under the same version and support checks as
        // onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (powerManager.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
                lck.acquire();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (proxSensor != null)
            sm.unregisterListener(this);

        if (lck != null && lck.isHeld()) {
            lck.release();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


}

/*
 * Shows FragmentPhotoClockOverlay full screen with the screen kept on, and publishes the running
 * instance through a static field and getter. Closing by finish_layout or Back first clears the
 * stored view flag through CustomSharedPreference and then finishes.
 */
package always.on.display.clock.screen.saver.Activity;

import always.on.display.clock.screen.saver.Adapters.CustomSharedPreference;
import always.on.display.clock.screen.saver.Fragments.FragmentPhotoClockOverlay;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

/**
 * Full-screen preview of the photo clock just stored by AdjustPhotoActivity's View button. A tap
 * closes it through finish_layout.
 */
public class ViwePhotoClockActivity extends Activity {

    /**
     * Set in onCreate and cleared in onDestroy, but only by the instance it points to.
     */
    public static ViwePhotoClockActivity alwaysOnDisplayActivity_obj;

    CustomSharedPreference sharedPreference_obj;

    public static ViwePhotoClockActivity getAlwaysOnDisplayActivity_obj() {
        return alwaysOnDisplayActivity_obj;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sharedPreference_obj = new CustomSharedPreference(ViwePhotoClockActivity.this);

        alwaysOnDisplayActivity_obj = this;

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);

        FragmentManager fragmentManager = this.getFragmentManager();
        // After recreation, the fragment manager may already hold the overlay under the "view"
        // tag, so that instance is reused instead of a second one being made.
        Fragment fragment = fragmentManager.findFragmentByTag("view");
        if (fragment == null) {
            fragment = FragmentPhotoClockOverlay.newInstance();
        }
        fragmentManager.beginTransaction()
                .replace(android.R.id.content, fragment, "view")
                .commit();
    }

    /**
     * Clears the view flag so the lock-screen photo overlay goes back to the applied photo clock.
     */
    public void finish_layout() {
        sharedPreference_obj.setIsFromView(false);
        finish();
    }

    @Override
    public void onDestroy() {
        // A newer instance may have replaced the reference before this one is destroyed; checking
        // identity keeps that newer reference intact.
        if (alwaysOnDisplayActivity_obj == this) {
            alwaysOnDisplayActivity_obj = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back skips super, so the view flag is cleared on this exit too, not only on a tap.
        finish_layout();
    }
}

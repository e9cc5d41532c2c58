/*
 * Turns gestures reported by an Android GestureDetector into calls to finish_layout on whichever
 * of two screen activities its static getter currently returns. A confirmed single tap, a double
 * tap and a fling each act only when their own preference flag is on. The flag getters are called
 * at each gesture, not cached in this class. The remaining callbacks only log, and all but two
 * return true.
 */
package always.on.display.clock.screen.saver.Task;

import always.on.display.clock.screen.saver.Activity.LockedzeeGapScreenActivity;
import always.on.display.clock.screen.saver.Activity.ViwePhotoClockActivity;
import always.on.display.clock.screen.saver.Adapters.CustomSharedPreference;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class DetectingGesture implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
    /**
     * Created once in the constructor and read by the three acting callbacks for their single-tap,
     * double-tap and fling flags.
     */
    CustomSharedPreference sharedPreference_obj;

    public DetectingGesture(Context context) {
        sharedPreference_obj = new CustomSharedPreference(context);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // The two activities are checked separately. If both getters return non-null, both get
        // finish_layout, and a null getter just skips that activity.
        if (LockedzeeGapScreenActivity.getLockedScreenAkiraActivity_obj() != null && sharedPreference_obj.getSingle_tap()) {
            LockedzeeGapScreenActivity.getLockedScreenAkiraActivity_obj().finish_layout();
        }
        if (ViwePhotoClockActivity.getAlwaysOnDisplayActivity_obj() != null && sharedPreference_obj.getSingle_tap()) {
            ViwePhotoClockActivity.getAlwaysOnDisplayActivity_obj().finish_layout();
        }

        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        Log.i("iaming", "  onDoubleTap");
        if (LockedzeeGapScreenActivity.getLockedScreenAkiraActivity_obj() != null && sharedPreference_obj.getDouble_tap()) {
            LockedzeeGapScreenActivity.getLockedScreenAkiraActivity_obj().finish_layout();
        }
        if (ViwePhotoClockActivity.getAlwaysOnDisplayActivity_obj() != null && sharedPreference_obj.getDouble_tap()) {
            ViwePhotoClockActivity.getAlwaysOnDisplayActivity_obj().finish_layout();
        }
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        Log.i("iaming", "  onDoubleTapEvent");

        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        Log.i("iaming", "  onDown");
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        Log.i("iaming", "  onShowPress");
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Log.i("iaming", "  onSingleTapUp");
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Log.i("iaming", "  onScroll");
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        if (LockedzeeGapScreenActivity.getLockedScreenAkiraActivity_obj() != null && sharedPreference_obj.getFling_tap()) {
            LockedzeeGapScreenActivity.getLockedScreenAkiraActivity_obj().finish_layout();
        }
        if (ViwePhotoClockActivity.getAlwaysOnDisplayActivity_obj() != null && sharedPreference_obj.getFling_tap()) {
            ViwePhotoClockActivity.getAlwaysOnDisplayActivity_obj().finish_layout();
        }

        Log.i("iaming", "  onFilling");

        return true;
    }

}

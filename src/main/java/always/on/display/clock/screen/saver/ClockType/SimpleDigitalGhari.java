package always.on.display.clock.screen.saver.ClockType;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Plain digital clock: shows the current time as "HH:mm" and sets it again at the start of every
 * second while it is attached to a window.
 */
public class SimpleDigitalGhari extends TextView {

    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            setText(new SimpleDateFormat("HH:mm").format(new Date()));
            postDelayed(this, 1000 - System.currentTimeMillis() % 1000);
        }
    };

    public SimpleDigitalGhari(Context context) {
        this(context, null);
    }

    public SimpleDigitalGhari(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(new SimpleDateFormat("HH:mm").format(new Date()));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(mTicker);
        mTicker.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTicker);
        super.onDetachedFromWindow();
    }
}

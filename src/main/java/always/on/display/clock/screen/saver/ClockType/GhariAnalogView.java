package always.on.display.clock.screen.saver.ClockType;

import always.on.display.clock.screen.saver.Adapters.CustomSharedPreference;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;

/**
 * Analog clock drawn from four drawables: a dial filling the square view and three hands turned
 * about the centre to the current time. Draws nothing until setClock_drawables is called.
 */
public class GhariAnalogView extends View {

    /**
     * While set, setClock_drawables tints the dial with the stored clock colour.
     */
    public static boolean isAnalogClockColor;

    public Drawable mDial;
    Drawable mHourHand, mMinuteHand, mSecondHand;

    /**
     * Redraws and posts itself again at the start of the next second.
     */
    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            invalidate();
            postDelayed(this, 1000 - System.currentTimeMillis() % 1000);
        }
    };

    public GhariAnalogView(Context context) {
        this(context, null);
    }

    public GhariAnalogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The dial is mutated, so a colour filter set on it does not reach other views using the
     * same drawable.
     */
    public void setClock_drawables(int dial, int hour, int minute, int second) {
        mDial = getResources().getDrawable(dial).mutate();
        mHourHand = getResources().getDrawable(hour);
        mMinuteHand = getResources().getDrawable(minute);
        mSecondHand = getResources().getDrawable(second);
        if (isAnalogClockColor) {
            mDial.setColorFilter(new PorterDuffColorFilter(new CustomSharedPreference(getContext()).getClock_color_value(), PorterDuff.Mode.MULTIPLY));
        }
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(mTicker);
        postDelayed(mTicker, 1000 - System.currentTimeMillis() % 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTicker);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // An unbounded side follows the other one.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = height;
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = width;
        }
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDial == null) {
            return;
        }
        int size = Math.min(getWidth(), getHeight());
        int radius = size / 2;
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;
        mDial.setBounds(cx - radius, cy - radius, cx + radius, cy + radius);
        mDial.draw(canvas);

        Calendar calendar = Calendar.getInstance();
        float second = calendar.get(Calendar.SECOND);
        float minute = calendar.get(Calendar.MINUTE) + second / 60f;
        float hour = calendar.get(Calendar.HOUR) + minute / 60f;
        drawHand(canvas, mHourHand, hour * 30f, radius * 50 / 100, cx, cy, size);
        drawHand(canvas, mMinuteHand, minute * 6f, radius * 75 / 100, cx, cy, size);
        drawHand(canvas, mSecondHand, second * 6f, radius * 90 / 100, cx, cy, size);
    }

    /**
     * Draws a hand as a narrow rectangle from the centre towards 12, turned by angle degrees.
     */
    private void drawHand(Canvas canvas, Drawable hand, float angle, int length, int cx, int cy, int size) {
        int width = hand.getIntrinsicWidth() > 0 ? hand.getIntrinsicWidth() : size / 20;
        canvas.save();
        canvas.rotate(angle, cx, cy);
        hand.setBounds(cx - width / 2, cy - length, cx - width / 2 + width, cy);
        hand.draw(canvas);
        canvas.restore();
    }
}

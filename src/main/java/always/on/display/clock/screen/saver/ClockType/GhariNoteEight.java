package always.on.display.clock.screen.saver.ClockType;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Note 8 style clock: the time above a one-line date. Both texts are built here,
 * not from a layout.
 */
public class GhariNoteEight extends LinearLayout {

    TextView tvTime, tvDate;

    public GhariNoteEight(Context context) {
        this(context, null);
    }

    public GhariNoteEight(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        tvTime = new TextView(context);
        tvTime.setGravity(Gravity.CENTER);
        tvDate = new TextView(context);
        tvDate.setGravity(Gravity.CENTER);
        addView(tvTime);
        addView(tvDate);
    }

    /**
     * The date takes the same colour at half the time's size.
     */
    public void set_newdigital_clock(Typeface typeface, int size, int color) {
        tvTime.setTypeface(typeface);
        tvTime.setTextSize(size);
        tvTime.setTextColor(color);
        tvDate.setTextSize(size / 2f);
        tvDate.setTextColor(color);
    }

    public void new_digital_date(String date) {
        tvDate.setText(date);
    }

    public void new_digital_refresh() {
        tvTime.setText(new SimpleDateFormat("HH:mm").format(new Date()));
    }
}

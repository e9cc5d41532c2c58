package always.on.display.clock.screen.saver.ClockType;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextClock;

/**
 * Plain digital clock. TextClock keeps the text on the current time; both formats are "HH:mm",
 * so it shows 24-hour time whatever the system setting.
 */
public class SimpleDigitalGhari extends TextClock {

    public SimpleDigitalGhari(Context context) {
        this(context, null);
    }

    public SimpleDigitalGhari(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFormat12Hour("HH:mm");
        setFormat24Hour("HH:mm");
    }
}

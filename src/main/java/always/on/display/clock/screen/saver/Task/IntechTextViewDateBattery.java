/*
 * Gives a TextView the AGENCYR.TTF asset font from construction, so layouts that use this view
 * need no typeface code.
 */
package always.on.display.clock.screen.saver.Task;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Sets your custom font to TextView.
 */
public class IntechTextViewDateBattery extends TextView {

    /**
     * Static, so the first instance built loads the font and every later instance reuses it for
     * the rest of the process.
     */
    private static Typeface mTypeface;

    public IntechTextViewDateBattery(final Context context) {
        this(context, null);
    }

    public IntechTextViewDateBattery(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IntechTextViewDateBattery(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        // Because of the null check, the first view's Context supplies the assets and the font is
        // loaded only once.
        if (mTypeface == null) {
            mTypeface = Typeface.createFromAsset(context.getAssets(), "AGENCYR.TTF");
        }

        setTypeface(mTypeface);
    }

}

package always.on.display.clock.screen.saver.ClockType;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Note 8 style clock: the time above a one-line date. It is built and styled as GhariNoteSeven;
 * only the date it is given differs.
 */
public class GhariNoteEight extends GhariNoteSeven {

    public GhariNoteEight(Context context) {
        this(context, null);
    }

    public GhariNoteEight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

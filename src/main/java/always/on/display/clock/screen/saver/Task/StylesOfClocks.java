/*
 * Maps a clock-style font position to a Typeface. Positions 0 to 5 load the same asset files as
 * FontSettings, but there is no case for 26, so 26 and every other value give monospace.
 */
package always.on.display.clock.screen.saver.Task;

import android.content.Context;
import android.graphics.Typeface;

public class StylesOfClocks {

    public StylesOfClocks() {
    }

    /**
     * Each call goes back to createFromAsset and nothing is stored, so callers that need the face
     * again must either keep it or call again.
     */
    public Typeface set_fonts_list(Context context, int pos){

        if (pos == 0) {
            return    Typeface.createFromAsset(context.getAssets(), "main_font.ttf");
        } else if (pos == 1) {

            return    Typeface.createFromAsset(context.getAssets(), "DS-DIGII.TTF");
        } else if (pos == 2) {

            return    Typeface.createFromAsset(context.getAssets(), "bugfast.otf");
        } else if (pos == 3) {

            return   Typeface.createFromAsset(context.getAssets(), "astana.otf");

        } else if (pos == 4) {

            return  Typeface.createFromAsset(context.getAssets(), "impact.ttf");

        } else if (pos == 5) {

            return   Typeface.createFromAsset(context.getAssets(), "AGENCYR.TTF");
        }
        return Typeface.MONOSPACE;

    }
}

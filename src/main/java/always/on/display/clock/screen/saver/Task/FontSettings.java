/*
 * Maps a font position to a Typeface. Positions 0 to 5 load bundled asset files, 26 gives the
 * system default face, and every other value, including 6 to 25, gives the monospace face.
 */
package always.on.display.clock.screen.saver.Task;

import android.content.Context;
import android.graphics.Typeface;

public class FontSettings {

    public FontSettings() {
    }

    /**
     * The Context is used only for its AssetManager. No Typeface is kept here, so each call goes
     * back to createFromAsset, which throws if the named asset is missing.
     */
    public Typeface set_fonts_list(Context context, int pos){

        if (pos == 0) {
            return Typeface.createFromAsset(context.getAssets(), "main_font.ttf");
        } else if (pos == 1) {

            return Typeface.createFromAsset(context.getAssets(), "DS-DIGII.TTF");
        } else if (pos == 2) {

            return Typeface.createFromAsset(context.getAssets(), "bugfast.otf");
        } else if (pos == 3) {

            return Typeface.createFromAsset(context.getAssets(), "astana.otf");

        } else if (pos == 4) {

            return Typeface.createFromAsset(context.getAssets(), "impact.ttf");

        } else if (pos == 5) {

            return Typeface.createFromAsset(context.getAssets(), "AGENCYR.TTF");
        } else if (pos == 26) {

            return Typeface.DEFAULT;

        }
        return Typeface.MONOSPACE;

    }
}

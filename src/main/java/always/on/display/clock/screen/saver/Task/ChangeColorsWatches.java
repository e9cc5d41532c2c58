/*
 * Maps a palette position to an ARGB color int by parsing a fixed hex string for each of positions
 * 0 to 13. Any other position, including a negative one, falls back to the same string as position
 * 0.
 */
package always.on.display.clock.screen.saver.Task;

import android.content.Context;
import android.graphics.Color;

public class ChangeColorsWatches {

    public ChangeColorsWatches() {
    }

    /**
     * Nothing is cached, so every call parses its string again. The position 4 string has eight
     * hex digits, which Color.parseColor reads as #AARRGGBB, so it is the only entry with its own
     * alpha byte.
     */
    public int set_color_list(Context context, int pos){

        if (pos == 0) {
            return  Color.parseColor("#ffffff");
        } else if (pos == 1) {
            return Color.parseColor("#df14ed");
        } else if (pos == 2) {
            return Color.parseColor("#FF4081");
        } else if (pos == 3) {
            return Color.parseColor("#0984ed");
        } else if (pos == 4) {
            return Color.parseColor("#d6acabab");
        } else if (pos == 5) {
            return Color.parseColor("#4caf50");
        } else if (pos == 6) {
            return Color.parseColor("#0dca8b");
        } else if (pos == 7) {
            return Color.parseColor("#ca0d5f");
        } else if (pos == 8) {
            return Color.parseColor("#17dade");
        } else if (pos == 9) {
            return Color.parseColor("#694cf1");
        } else if (pos == 10) {
            return Color.parseColor("#ecf14c");
        } else if (pos == 11) {
            return Color.parseColor("#7f8307");
        } else if (pos == 12) {
            return Color.parseColor("#df7b5d");
        } else if (pos == 13) {
            return Color.parseColor("#8c2608");
        }

        return Color.parseColor("#ffffff");
    }

}

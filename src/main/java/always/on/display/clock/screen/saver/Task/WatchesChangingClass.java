/*
 * Switches a clock container to one of eight styles. For each style it hides the other clock
 * views, shows one view and styles it. The font comes from StylesOfClocks, and the size and color
 * come from preferences. Styles 1 and 2 use the two date-showing clock views: they receive a
 * weekday-and-date string and are then refreshed. The other six styles show the plain digital
 * clock in a chosen font through setDigitalClocks. The getters return the last views looked up, so
 * callers can keep updating the visible clock.
 */
package always.on.display.clock.screen.saver.Task;

import always.on.display.clock.screen.saver.Adapters.CustomSharedPreference;
import always.on.display.clock.screen.saver.ClockType.GhariNoteEight;
import always.on.display.clock.screen.saver.ClockType.GhariNoteSeven;
import always.on.display.clock.screen.saver.ClockType.SimpleDigitalGhari;
import always.on.display.clock.screen.saver.R;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Calendar;

public class WatchesChangingClass {

    /**
     * Set only by setDigitalClocks and used there just for its typeface.
     */
    SimpleDigitalGhari digitalClock;
    /**
     * Assigned by positions 1 and 2 and by setDigitalClocks, so any handled position leaves it
     * set.
     */
    GhariNoteEight s8Clock;
    /**
     * Not assigned by position 1. On a fresh instance whose first call is position 1,
     * getNewStyleClock returns null.
     */
    GhariNoteSeven newStyleClock;

    CustomSharedPreference sharedPreference_obj;
    StylesOfClocks digitalClockStyleSettings_obj;

    public WatchesChangingClass() {
    }

    /**
     * Recreates the preference and font helpers on each call, so setDigitalClocks must not run
     * before this method. Positions outside 0 to 7 change nothing.
     */
    public void set_clocks_list(int pos, LinearLayout timepieces, Context context) {

        sharedPreference_obj = new CustomSharedPreference(context);
        digitalClockStyleSettings_obj = new StylesOfClocks();

        if (pos == 0) {
            Log.i("iaminf", " path digi=== " + sharedPreference_obj.getImage_Path());
            setDigitalClocks(timepieces, 0, context);
        }


        if (pos == 1) {


            // Position 1 hides four views but leaves ll_battery alone. Position 2 hides
            // ll_battery, so the battery row keeps whatever visibility it had before.
            timepieces.findViewById(R.id.new_digital_clock).setVisibility(View.GONE);
            timepieces.findViewById(R.id.digitalClock_show2).setVisibility(View.GONE);
            timepieces.findViewById(R.id.clock).setVisibility(View.GONE);
            timepieces.findViewById(R.id.DigitalClock01).setVisibility(View.GONE);


            s8Clock = timepieces.findViewById(R.id.new_digital_S8clock);
            s8Clock.setVisibility(View.VISIBLE);
            // Font position 0 is fixed here, while clock size and color are read from preferences
            // at each call.
            s8Clock.set_newdigital_clock(digitalClockStyleSettings_obj.set_fonts_list(context, 0),sharedPreference_obj.getClockSize(),sharedPreference_obj.getClock_color_value());
            // The first half asks only for the abbreviated weekday, and the second asks for the
            // abbreviated month and day without a year. A comma joins them here, and a newline
            // joins them for position 2. Both halves read the current time separately.
            String formattedDate = DateUtils.formatDateTime(context, Calendar.getInstance().getTime().getTime(), DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY)
                    + "," + DateUtils.formatDateTime(context, Calendar.getInstance().getTime().getTime(), DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE);
            s8Clock.new_digital_date(formattedDate);
            // Refresh runs after the font, size, color and date are set, so the view redraws with
            // all of them.
            s8Clock.new_digital_refresh();


        }
        if (pos == 2) {

            timepieces.findViewById(R.id.clock).setVisibility(View.GONE);
            timepieces.findViewById(R.id.digitalClock_show2).setVisibility(View.GONE);
            timepieces.findViewById(R.id.DigitalClock01).setVisibility(View.GONE);
            timepieces.findViewById(R.id.ll_battery).setVisibility(View.GONE);

            s8Clock = timepieces.findViewById(R.id.new_digital_S8clock);
            s8Clock.setVisibility(View.GONE);

            newStyleClock = timepieces.findViewById(R.id.new_digital_clock);
            newStyleClock.setVisibility(View.VISIBLE);


            // Same fixed font 0 as position 1. Only the view and the date separator differ.
            newStyleClock.set_newdigital_clock(digitalClockStyleSettings_obj.set_fonts_list(context, 0),sharedPreference_obj.getClockSize(),sharedPreference_obj.getClock_color_value());
            String formattedDate = DateUtils.formatDateTime(context, Calendar.getInstance().getTime().getTime(), DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY)
                    + "\n" + DateUtils.formatDateTime(context, Calendar.getInstance().getTime().getTime(), DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE);
            newStyleClock.new_digital_date(formattedDate);
            newStyleClock.new_digital_refresh();


        }

        // Positions 3 to 7 map to fonts 1, 3, 4, 5 and 2, not in order. For example, position 4
        // calls setDigitalClocks with 3 and shows the bugfast asset's neighbour astana.otf, which
        // is StylesOfClocks font 3.
        if (pos == 3) {
            setDigitalClocks(timepieces, 1, context);

        }
        if (pos == 4) {
            setDigitalClocks(timepieces, 3, context);

        }
        if (pos == 5) {

            setDigitalClocks(timepieces, 4, context);


        }
        if (pos == 6) {

            setDigitalClocks(timepieces, 5, context);

        }
        if (pos == 7) {

            setDigitalClocks(timepieces, 2, context);

            Log.i("iaminf", " path === " + sharedPreference_obj.getImage_Path());


        }


    }

    /**
     * Hides the date clock views, DigitalClock01 and the analog clock, then shows
     * digitalClock_show2. It changes only that view's typeface and leaves its color and size as
     * they were. A font_number outside 0 to 5 gives monospace. It needs
     * digitalClockStyleSettings_obj, so on a fresh instance it fails until set_clocks_list has
     * run.
     */
    public void setDigitalClocks(LinearLayout timepieces, int font_number, Context context) {
        timepieces.findViewById(R.id.DigitalClock01).setVisibility(View.GONE);
        timepieces.findViewById(R.id.new_digital_clock).setVisibility(View.GONE);
        timepieces.findViewById(R.id.clock).setVisibility(View.GONE);
        s8Clock = timepieces.findViewById(R.id.new_digital_S8clock);
        s8Clock.setVisibility(View.GONE);
        newStyleClock = timepieces.findViewById(R.id.new_digital_clock);
        newStyleClock.setVisibility(View.GONE);
        digitalClock = timepieces.findViewById(R.id.digitalClock_show2);
        digitalClock.setVisibility(View.VISIBLE);

        digitalClock.setTypeface(digitalClockStyleSettings_obj.set_fonts_list(context, font_number));
    }

    /**
     * Returns the view from the most recent lookup, or null if no call has looked it up yet.
     */
    public GhariNoteSeven getNewStyleClock() {
        return newStyleClock;
    }

    public GhariNoteEight getS8Clock() {
        return s8Clock;
    }


}

/*
 * Switches a clock container among fourteen styles, positions 0 to 13, using the stored font
 * number through FontSettings. Positions 4 to 7, 12 and 13 show the analog clock with one of six
 * dials. Positions 0, 1, 2 and 10 configure a specific digital view in place. Positions 3, 8, 9
 * and 11 go through setDigitalClocks with a fixed font. Each call rebuilds the preference and
 * helper objects and then runs every if block that matches the position. The getters return the
 * last date-clock views looked up.
 */
package always.on.display.clock.screen.saver.Task;

import always.on.display.clock.screen.saver.Adapters.CustomSharedPreference;
import always.on.display.clock.screen.saver.ClockType.GhariAnalogView;
import always.on.display.clock.screen.saver.ClockType.GhariNoteEight;
import always.on.display.clock.screen.saver.ClockType.GhariNoteSeven;
import always.on.display.clock.screen.saver.ClockType.SimpleDigitalGhari;
import always.on.display.clock.screen.saver.R;
import always.on.display.clock.screen.saver.variable_constants;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Calendar;

public class WatchesSetting implements variable_constants {

    /**
     * Assigned only by the analog positions and not exposed by any getter.
     */
    GhariAnalogView analog_clock_obj;

    FontSettings fontSettings_obj;
    DigitalClockSizes sizeSettings_obj;

    SimpleDigitalGhari digitalClock;
    GhariNoteEight s8Clock;
    GhariNoteSeven newStyleClock;

    CustomSharedPreference sharedPreference_obj;

    public WatchesSetting() {
    }

    /**
     * The helpers are created before any branch because the branches and setDigitalClocks read
     * them. The blocks are separate ifs, not else-ifs, so an analog position runs two blocks in
     * order: the shared visibility block, then its dial block. A position outside 0 to 13 creates
     * the helpers and changes no view.
     */
    public void set_clocks_list(int pos, LinearLayout timepieces, Context context) {


        sharedPreference_obj = new CustomSharedPreference(context);
        fontSettings_obj = new FontSettings();
        sizeSettings_obj = new DigitalClockSizes();


        if (pos == 0) {
            timepieces.findViewById(R.id.clock).setVisibility(View.GONE);
            timepieces.findViewById(R.id.digitalClock_show2).setVisibility(View.GONE);
            timepieces.findViewById(R.id.DigitalClock01).setVisibility(View.GONE);
            s8Clock = timepieces.findViewById(R.id.new_digital_S8clock);
            s8Clock.setVisibility(View.GONE);
            newStyleClock = timepieces.findViewById(R.id.new_digital_clock);
            newStyleClock.setVisibility(View.VISIBLE);
            // The stored font number passes through FontSettings. A stored 26 gives the default
            // face, and 6 to 25 give monospace.
            newStyleClock.set_newdigital_clock(fontSettings_obj.set_fonts_list(context, sharedPreference_obj.getClock_font_number()), sharedPreference_obj.getClockSize(), sharedPreference_obj.getClock_color_value());

            String formattedDate = DateUtils.formatDateTime(context, Calendar.getInstance().getTime().getTime(), DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY)
                    + "\n" + DateUtils.formatDateTime(context, Calendar.getInstance().getTime().getTime(), DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE);

            newStyleClock.new_digital_date(formattedDate);
            newStyleClock.new_digital_refresh();

        }
        // Like position 0 but on the S8 view. Its size comes from the _20sdp dimension instead of
        // the stored clock size, and ll_battery is not touched.
        if (pos == 1) {


            timepieces.findViewById(R.id.new_digital_clock).setVisibility(View.GONE);
            timepieces.findViewById(R.id.digitalClock_show2).setVisibility(View.GONE);
            timepieces.findViewById(R.id.clock).setVisibility(View.GONE);
            timepieces.findViewById(R.id.DigitalClock01).setVisibility(View.GONE);


            s8Clock = timepieces.findViewById(R.id.new_digital_S8clock);
            s8Clock.setVisibility(View.VISIBLE);
            // getDimensionPixelSize turns the dimension resource into whole pixels for the current
            // display density.
            s8Clock.set_newdigital_clock(fontSettings_obj.set_fonts_list(context, sharedPreference_obj.getClock_font_number()), context.getResources().getDimensionPixelSize(R.dimen._20sdp), sharedPreference_obj.getClock_color_value());
            String formattedDate = DateUtils.formatDateTime(context, Calendar.getInstance().getTime().getTime(), DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY)
                    + "," + DateUtils.formatDateTime(context, Calendar.getInstance().getTime().getTime(), DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE);
            s8Clock.new_digital_date(formattedDate);
            s8Clock.new_digital_refresh();

        }
        // Uses DigitalClock01, the only style that applies size and color directly to a plain
        // digital clock.
        if (pos == 2) {
            timepieces.findViewById(R.id.new_digital_clock).setVisibility(View.GONE);
            timepieces.findViewById(R.id.digitalClock_show2).setVisibility(View.GONE);
            timepieces.findViewById(R.id.clock).setVisibility(View.GONE);
            s8Clock = timepieces.findViewById(R.id.new_digital_S8clock);
            s8Clock.setVisibility(View.GONE);
            newStyleClock = timepieces.findViewById(R.id.new_digital_clock);
            newStyleClock.setVisibility(View.GONE);
            // Unlike setDigitalClocks, this uses DigitalClock01, not digitalClock_show2, and also
            // applies the stored color.
            digitalClock = timepieces.findViewById(R.id.DigitalClock01);
            digitalClock.setVisibility(View.VISIBLE);
            digitalClock.setTextColor(sharedPreference_obj.getClock_color_value());
            digitalClock.setTextSize(context.getResources().getDimensionPixelSize(R.dimen._15sdp));
            digitalClock.setTypeface(fontSettings_obj.set_fonts_list(context, sharedPreference_obj.getClock_font_number()));

        }

        // The plain digital positions map to fonts as follows: 3 to 3, 8 to 0, 9 to 2 and 11 to 4.
        // For example, position 9 shows digitalClock_show2 in bugfast.otf.
        if (pos == 3) {
            setDigitalClocks(timepieces, 3, context);

        }
        // Positions 4 to 7, 12 and 13 show the analog clock and hide the digital ones, then each
        // swaps the dial drawable (clock1 to clock6); they share the same hands and second needle.
        if (pos == 4 || pos == 5 || pos == 6 || pos == 7 || pos == 12 || pos == 13) {
            // This block hides the S8 view and digitalClock_show2, and each dial block below hides
            // new_digital_clock and DigitalClock01. Together they cover all four digital views, so
            // removing either half leaves a digital clock showing over the dial.
            timepieces.findViewById(R.id.new_digital_S8clock).setVisibility(View.GONE);
            timepieces.findViewById(R.id.digitalClock_show2).setVisibility(View.GONE);
            timepieces.findViewById(R.id.clock).setVisibility(View.VISIBLE);
        }
        if (pos == 4) {
            timepieces.findViewById(R.id.new_digital_clock).setVisibility(View.GONE);
            timepieces.findViewById(R.id.DigitalClock01).setVisibility(View.GONE);
            analog_clock_obj = timepieces.findViewById(R.id.clock);
            // Only the first drawable changes between the six dial positions. The hour hand,
            // minute hand and second needle are the same for all six.
            analog_clock_obj.setClock_drawables(R.drawable.clock1, R.drawable.hour_hand, R.drawable.minute_hand, R.drawable.clock_sec_needle);


        }
        if (pos == 5) {
            timepieces.findViewById(R.id.new_digital_clock).setVisibility(View.GONE);
            timepieces.findViewById(R.id.DigitalClock01).setVisibility(View.GONE);
            analog_clock_obj = timepieces.findViewById(R.id.clock);
            analog_clock_obj.setClock_drawables(R.drawable.clock2, R.drawable.hour_hand, R.drawable.minute_hand, R.drawable.clock_sec_needle);


        }
        if (pos == 6) {
            timepieces.findViewById(R.id.new_digital_clock).setVisibility(View.GONE);
            timepieces.findViewById(R.id.DigitalClock01).setVisibility(View.GONE);
            analog_clock_obj = timepieces.findViewById(R.id.clock);
            analog_clock_obj.setClock_drawables(R.drawable.clock3, R.drawable.hour_hand, R.drawable.minute_hand, R.drawable.clock_sec_needle);


        }
        if (pos == 7) {
            timepieces.findViewById(R.id.new_digital_clock).setVisibility(View.GONE);
            timepieces.findViewById(R.id.DigitalClock01).setVisibility(View.GONE);
            analog_clock_obj = timepieces.findViewById(R.id.clock);
            analog_clock_obj.setClock_drawables(R.drawable.clock4, R.drawable.hour_hand, R.drawable.minute_hand, R.drawable.clock_sec_needle);

        }
        if (pos == 12) {
            timepieces.findViewById(R.id.new_digital_clock).setVisibility(View.GONE);
            timepieces.findViewById(R.id.DigitalClock01).setVisibility(View.GONE);
            analog_clock_obj = timepieces.findViewById(R.id.clock);
            analog_clock_obj.setClock_drawables(R.drawable.clock5, R.drawable.hour_hand, R.drawable.minute_hand, R.drawable.clock_sec_needle);

        }
        if (pos == 13) {
            timepieces.findViewById(R.id.new_digital_clock).setVisibility(View.GONE);
            timepieces.findViewById(R.id.DigitalClock01).setVisibility(View.GONE);
            analog_clock_obj = timepieces.findViewById(R.id.clock);
            analog_clock_obj.setClock_drawables(R.drawable.clock6, R.drawable.hour_hand, R.drawable.minute_hand, R.drawable.clock_sec_needle);

        }
        // Font 0 with digitalClock_show2. Unlike position 0, it ignores the stored font number.
        if (pos == 8) {
            setDigitalClocks(timepieces, 0, context);

        }
        if (pos == 9) {
            setDigitalClocks(timepieces, 2, context);

        }
        // Same layout and size as position 1 but with font position 2 fixed, so the stored font
        // number has no effect here.
        if (pos == 10) {


            timepieces.findViewById(R.id.new_digital_clock).setVisibility(View.GONE);
            timepieces.findViewById(R.id.digitalClock_show2).setVisibility(View.GONE);
            timepieces.findViewById(R.id.clock).setVisibility(View.GONE);
            timepieces.findViewById(R.id.DigitalClock01).setVisibility(View.GONE);


            s8Clock = timepieces.findViewById(R.id.new_digital_S8clock);
            s8Clock.setVisibility(View.VISIBLE);
            s8Clock.set_newdigital_clock(fontSettings_obj.set_fonts_list(context, 2), context.getResources().getDimensionPixelSize(R.dimen._20sdp), sharedPreference_obj.getClock_color_value());
            String formattedDate = DateUtils.formatDateTime(context, Calendar.getInstance().getTime().getTime(), DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY)
                    + "," + DateUtils.formatDateTime(context, Calendar.getInstance().getTime().getTime(), DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE);
            s8Clock.new_digital_date(formattedDate);
            s8Clock.new_digital_refresh();

        }
        // Font 4 loads impact.ttf through FontSettings.
        if (pos == 11) {
            setDigitalClocks(timepieces, 4, context);
        }

    }

    /**
     * Hides the other digital views and the analog clock, then shows digitalClock_show2 in the
     * given font without changing its color or size. The font comes from FontSettings, so a
     * font_number of 26 gives the default face. On a fresh instance it fails until set_clocks_list
     * has created fontSettings_obj.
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

        digitalClock.setTypeface(fontSettings_obj.set_fonts_list(context, font_number));
    }

    /**
     * Assigned only by positions 0 and 2 and by setDigitalClocks. After an analog position or
     * position 1 or 10, it still holds the earlier view, or null if none was looked up.
     */
    public GhariNoteSeven getNewStyleClock() {
        return newStyleClock;
    }

    /**
     * Not assigned by the analog positions. After a call with one of them, it returns the view
     * from an earlier call, or null on a fresh instance.
     */
    public GhariNoteEight getS8Clock() {
        return s8Clock;
    }
}

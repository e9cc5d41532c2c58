/*
 * Robolectric tests that drive the digital, analog and edge clock screens through clicks and check
 * what they show and what they store in CustomSharedPreference. The helpers click a view and then
 * idle the main looper, read background drawables back to their resource IDs, and find the one
 * visible clock in a container. Static state of the activities and of GhariAnalogView is reset
 * before and after each test. Tests that open a screen end by pausing, stopping and destroying it.
 * Two tests call WatchesSetting and WatchesChangingClass directly on freshly inflated clock
 * layouts.
 */
package always.on.display.clock.screen.saver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import always.on.display.clock.screen.saver.Activity.AnalogClockActivity;
import always.on.display.clock.screen.saver.Activity.DigitalClockActivity;
import always.on.display.clock.screen.saver.Activity.EdgeClockActivity;
import always.on.display.clock.screen.saver.Adapters.CustomSharedPreference;
import always.on.display.clock.screen.saver.ClockType.GhariAnalogView;
import always.on.display.clock.screen.saver.Task.ChangeColorsWatches;
import always.on.display.clock.screen.saver.Task.WatchesChangingClass;
import always.on.display.clock.screen.saver.Task.WatchesSetting;

@RunWith(RobolectricTestRunner.class)
public class ClockScreensTest {
    /**
     * The five clock views the shared clock layouts contain; shownClock checks that exactly one of
     * them is visible.
     */
    private static final int[] CLOCKS = {R.id.clock, R.id.DigitalClock01, R.id.digitalClock_show2,
            R.id.new_digital_clock, R.id.new_digital_S8clock};
    private Application app;
    private CustomSharedPreference pref;

    @Before
    public void setUp() {
        // Static fields outlive an activity, so a value left by an earlier test in the same JVM
        // would leak in; reset therefore runs before each test as well as after it.
        reset();
        app = RuntimeEnvironment.getApplication();
        pref = new CustomSharedPreference(app);
    }

    @After
    public void reset() {
        DigitalClockActivity.digitalClocksActivity_obj = null;
        // Puts font_num back to the value each test expects at the start.
        DigitalClockActivity.font_num = 26;
        AnalogClockActivity.analogClockActivity_obj = null;
        EdgeClockActivity.sidebarClockActivity_obj = null;
        GhariAnalogView.isAnalogClockColor = false;
    }

    private static void idle() {
        // Runs queued main-thread work, so posted UI updates and delivered broadcasts land before
        // the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private static void tapSwatch(Activity a, int pos) {
        GridView grid = a.findViewById(R.id.gv_color);
        // A GridView has children only for rows it has laid out; when row pos has none, the
        // adapter builds it instead.
        View row = grid.getChildAt(pos) != null ? grid.getChildAt(pos) : grid.getAdapter().getView(pos, null, grid);
        // The click target is the swatch image inside the row, not the row itself.
        row.findViewById(R.id.iv_fontstyle).performClick();
        idle();
    }

    private static String txt(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int bgRes(View v) {
        // Robolectric records which resource a drawable was inflated from, so tests can compare
        // backgrounds by ID.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    private static int shownClock(View container, int[] ids) {
        int shown = 0, count = 0;
        for (int id : ids) {
            if (container.findViewById(id).getVisibility() == View.VISIBLE) {
                shown = id;
                count++;
            }
        }
        // Fails when no clock or several clocks are visible, so a screen that leaves the previous
        // clock showing is caught.
        assertEquals("exactly one clock shown", 1, count);
        return shown;
    }

    @Test
    public void digitalClockStylesColourApply() {
        // Both flags are set beforehand so the Apply step can show that it clears them.
        pref.setSideClock(true);
        pref.setPictureClock(true);
        ActivityController<DigitalClockActivity> c = Robolectric.buildActivity(DigitalClockActivity.class).setup();
        DigitalClockActivity a = c.get();
        View clocks = a.findViewById(R.id.linear_clock);
        int[] tiles = {R.id.rel_s7, R.id.rel_s8, R.id.rel_digi_blue, R.id.rel_digitalclock1,
                R.id.rel_digitalclock2, R.id.rel_digitalclock3, R.id.rel_digitalclock4, R.id.rel_digi};
        // faces[i] is the clock that tile i must show; for example, tile 3 (rel_digitalclock1)
        // shows digitalClock_show2 and the last tile shows DigitalClock01.
        int[] faces = {R.id.new_digital_clock, R.id.new_digital_S8clock, R.id.digitalClock_show2, R.id.digitalClock_show2,
                R.id.digitalClock_show2, R.id.new_digital_S8clock, R.id.digitalClock_show2, R.id.DigitalClock01};
        for (int i = 0; i < tiles.length; i++) {
            click(a, tiles[i]);
            assertEquals("tile " + i, faces[i], shownClock(clocks, CLOCKS));
            for (int t : tiles) {
                // Only the clicked tile may carry the selected shadow.
                assertEquals(t == tiles[i] ? R.drawable.shadow_new_sel : R.drawable.shadow_new, bgRes(a.findViewById(t)));
            }
            // The date line is hidden only for the first tile, rel_s7.
            assertEquals(i == 0 ? View.GONE : View.VISIBLE, a.findViewById(R.id.tv_date).getVisibility());
        }
        click(a, R.id.li_digitalclock_color);
        // Opening the colour panel hides the style list.
        assertEquals(View.GONE, a.findViewById(R.id.ll_sub_digitalclocks).getVisibility());
        GridView grid = a.findViewById(R.id.gv_color);
        assertEquals(14, grid.getAdapter().getCount());
        // Every row is built before any is checked: a shared drawable state shows only once later rows recolour it.
        View[] swatches = new View[14];
        for (int i = 0; i < 14; i++) {
            swatches[i] = grid.getAdapter().getView(i, null, grid).findViewById(R.id.iv_fontstyle);
        }
        for (int i = 0; i < 14; i++) {
            // Each swatch must be filled with the colour ChangeColorsWatches gives for its index,
            // for all 14.
            assertEquals("swatch " + i, new ChangeColorsWatches().set_color_list(app, i),
                    ((GradientDrawable) swatches[i].getBackground()).getColor().getDefaultColor());
        }
        // Swatch 3 must store #0984ed at once and recolour DigitalClock01, the clock still shown
        // from the last tile.
        tapSwatch(a, 3);
        int blue = Color.parseColor("#0984ed");
        assertEquals(blue, pref.getClock_color_value());
        assertEquals(blue, ((TextView) clocks.findViewById(R.id.DigitalClock01)).getCurrentTextColor());

        click(a, R.id.li_digiclockApply);
        // Apply stores 2 for the last tile, rel_digi, clears the side and picture clock flags, and
        // finishes.
        assertEquals(2, pref.getClock_selected_number());
        assertFalse(pref.getSideClock() || pref.getPictureClock());
        assertTrue(a.isFinishing());
        c.pause().stop().destroy();
    }

    @Test
    public void analogClockFacesTintApply() {
        pref.setSideClock(true);
        pref.setPictureClock(true);
        ActivityController<AnalogClockActivity> c = Robolectric.buildActivity(AnalogClockActivity.class).setup();
        AnalogClockActivity a = c.get();
        int[] tiles = {R.id.analogclock1, R.id.analogclock2, R.id.analogclock3, R.id.analogclock4, R.id.analogclock5, R.id.analogclock6};
        int[] faces = {R.id.clock7, R.id.clock5, R.id.clock6, R.id.clock4, R.id.clock12, R.id.clock13};
        // With only these flags stored, clock5 is the face shown first.
        assertEquals(R.id.clock5, shownClock(a.getWindow().getDecorView(), faces));
        for (int i = 0; i < tiles.length; i++) {
            click(a, tiles[i]);
            assertEquals("tile " + i, faces[i], shownClock(a.getWindow().getDecorView(), faces));
            for (int t : tiles) {
                assertEquals(t == tiles[i] ? R.drawable.shadow_new_sel : R.drawable.shadow_new, bgRes(a.findViewById(t)));
            }
        }
        click(a, R.id.li_analogclock_color);
        // Swatch 5 stores #4caf50, and every face, shown or not, gets its dial multiplied by that
        // colour.
        tapSwatch(a, 5);
        int green = Color.parseColor("#4caf50");
        assertEquals(green, pref.getClock_color_value());
        for (int f : faces) {
            assertEquals(new PorterDuffColorFilter(green, PorterDuff.Mode.MULTIPLY),
                    ((GhariAnalogView) a.findViewById(f)).mDial.getColorFilter());
        }
        click(a, R.id.li_analogclockApply);
        // The sixth tile is stored as number 13.
        assertEquals(13, pref.getClock_selected_number());
        assertFalse(pref.getSideClock() || pref.getPictureClock());
        assertTrue(a.isFinishing());
        c.pause().stop().destroy();

        // A second screen opened after Apply must read 13 back, showing clock13 and highlighting
        // the sixth tile.
        ActivityController<AnalogClockActivity> again = Robolectric.buildActivity(AnalogClockActivity.class).setup();
        assertEquals(R.id.clock13, shownClock(again.get().getWindow().getDecorView(), faces));
        assertEquals(R.drawable.shadow_new_sel, bgRes(again.get().findViewById(R.id.analogclock6)));
        again.pause().stop().destroy();
    }

    @Test
    public void edgeClockSideColourBatteryApply() {
        // Sent sticky before the screen opens, so the battery state is already there when it
        // starts; 80 on a scale of 100 shows as 80% on both sides.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
        ActivityController<EdgeClockActivity> c = Robolectric.buildActivity(EdgeClockActivity.class).setup();
        EdgeClockActivity a = c.get();
        idle();
        assertEquals("80%|80%", txt(a, R.id.txt_batteryl) + "|" + txt(a, R.id.txt_battery));
        // With the default side stored, the right-hand clock stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.ll_right).getVisibility());

        click(a, R.id.ll_edgepos);
        click(a, R.id.li_right);
        // Choosing right stores position 1 immediately, hides the left clock and marks the right
        // option checked.
        assertEquals(1, pref.getSideClock_Pos());
        assertEquals(View.GONE, a.findViewById(R.id.ll_left).getVisibility());
        assertEquals(R.drawable.ic_checked, bgRes(a.findViewById(R.id.img_right_check)));

        click(a, R.id.li_edgeclock_color);
        // Swatch 7, #ca0d5f, colours both side clocks.
        tapSwatch(a, 7);
        int red = Color.parseColor("#ca0d5f");
        assertEquals(red, pref.getClock_color_value());
        assertEquals(red, ((TextView) a.findViewById(R.id.DigitalClockr)).getCurrentTextColor());
        assertEquals(red, ((TextView) a.findViewById(R.id.DigitalClockl)).getCurrentTextColor());

        click(a, R.id.li_edgeclockApply);
        // Apply turns the side clock on.
        assertTrue(pref.getSideClock());
        assertTrue(a.isFinishing());
        c.pause().stop().destroy();
    }

    @Test
    public void edgeSideStoredAtOnceCancelKeepsItBatteryFollowsBroadcast() {
        // Position 1 stored before opening means the left clock starts hidden.
        pref.setSideClock_Pos(1);
        pref.setClock_color_value(Color.RED);
        ActivityController<EdgeClockActivity> c = Robolectric.buildActivity(EdgeClockActivity.class).setup();
        EdgeClockActivity a = c.get();
        assertEquals(View.GONE, a.findViewById(R.id.ll_left).getVisibility());
        // A plain broadcast after start updates both labels; 55 of 100 shows 55%.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 55).putExtra("scale", 100));
        idle();
        assertEquals("55%|55%", txt(a, R.id.txt_batteryl) + "|" + txt(a, R.id.txt_battery));

        click(a, R.id.li_left);
        assertEquals(0, pref.getSideClock_Pos());
        click(a, R.id.li_edgeclock_color);
        tapSwatch(a, 1);
        assertEquals(Color.parseColor("#df14ed"), pref.getClock_color_value());
        // Cancel restores the colour found on opening, red here, but leaves the side chosen on
        // screen, 0, and keeps the side clock off.
        click(a, R.id.li_edgeclockcancel);
        assertEquals(0, pref.getSideClock_Pos());
        assertEquals(Color.RED, pref.getClock_color_value());
        assertFalse(pref.getSideClock());
        assertTrue(a.isFinishing());
        c.pause().stop().destroy();
    }

    @Test
    public void digitalAndAnalogCancelAndBackRestoreColour() {
        // Runs four cases: the digital and analog screens, each left once by Cancel and once by
        // Back.
        for (int screen = 0; screen < 2; screen++) {
            for (boolean back : new boolean[]{false, true}) {
                String name = (screen == 0 ? "digital" : "analog") + (back ? " back" : " cancel");
                pref.setClock_color_value(Color.YELLOW);
                pref.setClock_font_number(3);
                pref.setClock_selected_number(screen == 0 ? 1 : 4);
                Class<? extends Activity> cls = screen == 0 ? DigitalClockActivity.class : AnalogClockActivity.class;
                ActivityController<? extends Activity> c = Robolectric.buildActivity(cls).setup();
                Activity a = c.get();
                // Style and colour are both changed before leaving, so the checks show that the
                // stored style and font are rolled back as well as the colour.
                click(a, screen == 0 ? R.id.rel_digitalclock3 : R.id.analogclock5);
                click(a, screen == 0 ? R.id.li_digitalclock_color : R.id.li_analogclock_color);
                tapSwatch(a, 9);
                assertEquals(name, Color.parseColor("#694cf1"), pref.getClock_color_value());
                if (back) {
                    a.onBackPressed();
                } else {
                    click(a, screen == 0 ? R.id.li_digiclockcancel : R.id.li_analogclockcancel);
                }
                // Back is called directly rather than through click, so queued work is run here
                // before the checks.
                idle();
                assertEquals(name, Color.YELLOW, pref.getClock_color_value());
                assertEquals(name, 3, pref.getClock_font_number());
                assertEquals(name, screen == 0 ? 1 : 4, pref.getClock_selected_number());
                assertTrue(name, a.isFinishing());
                c.pause().stop().destroy();
            }
        }
    }

    @Test
    public void digitalScreenReopensOnStoredStyleAndApplyKeepsStyleAndFont() {
        // Stored numbers 8 to 11 belong to the four rel_digitalclock tiles, in order.
        int[] styles = {8, 9, 10, 11};
        int[] tiles = {R.id.rel_digitalclock1, R.id.rel_digitalclock2, R.id.rel_digitalclock3, R.id.rel_digitalclock4};
        for (int i = 0; i < styles.length; i++) {
            pref.setClock_selected_number(styles[i]);
            pref.setClock_font_number(0);
            ActivityController<DigitalClockActivity> c = Robolectric.buildActivity(DigitalClockActivity.class).setup();
            assertEquals("style " + styles[i], R.drawable.shadow_new_sel, bgRes(c.get().findViewById(tiles[i])));
            click(c.get(), R.id.li_digiclockApply);
            assertEquals(styles[i], pref.getClock_selected_number());
            // Apply must keep the stored font 0 rather than replace it.
            assertEquals("style " + styles[i], 0, pref.getClock_font_number());
            c.pause().stop().destroy();
        }
    }

    private LinearLayout freshClocks() {
        LinearLayout host = new LinearLayout(app);
        // Attaches the inflated clocks to a new host, so each call yields untouched views.
        LayoutInflater.from(app).inflate(R.layout.include_clocks, host, true);
        return host;
    }

    @Test
    public void watchesSettingShowsOneClockPerPosition() {
        int show2 = R.id.digitalClock_show2, s8 = R.id.new_digital_S8clock, analog = R.id.clock;
        // expected[pos] is the clock that position pos must show; for example, 2 shows
        // DigitalClock01 and 4 to 7 show the analog view.
        int[] expected = {R.id.new_digital_clock, s8, R.id.DigitalClock01, show2, analog, analog, analog, analog,
                show2, show2, s8, show2, analog, analog};
        // Zeros mark positions with no analog view; only analog positions are checked against
        // these dials, so position 12 must use clock5.
        int[] dials = {0, 0, 0, 0, R.drawable.clock1, R.drawable.clock2, R.drawable.clock3, R.drawable.clock4,
                0, 0, 0, 0, R.drawable.clock5, R.drawable.clock6};
        LinearLayout reused = freshClocks();
        for (int pos = 0; pos <= 13; pos++) {
            LinearLayout clocks = freshClocks();
            new WatchesSetting().set_clocks_list(pos, clocks, app);
            assertEquals("position " + pos, expected[pos], shownClock(clocks, CLOCKS));
            // Setting every position on the same container in turn checks that the previous
            // position's clock is hidden again.
            new WatchesSetting().set_clocks_list(pos, reused, app);
            assertEquals("reused, position " + pos, expected[pos], shownClock(reused, CLOCKS));
            if (expected[pos] == analog) {
                assertEquals("dial " + pos, dials[pos],
                        shadowOf(((GhariAnalogView) clocks.findViewById(analog)).mDial).getCreatedFromResId());
            }
        }
    }

    @Test
    public void watchesChangingClassShowsOneClockPerPosition() {
        int show2 = R.id.digitalClock_show2;
        int[] expected = {show2, R.id.new_digital_S8clock, R.id.new_digital_clock, show2, show2, show2, show2, show2};
        for (int pos = 0; pos <= 7; pos++) {
            View row = LayoutInflater.from(app).inflate(R.layout.item_photoclock, null);
            LinearLayout clocks = row.findViewById(R.id.linear_clocklist);
            new WatchesChangingClass().set_clocks_list(pos, clocks, app);
            assertEquals("position " + pos, expected[pos], shownClock(clocks, CLOCKS));
            // Only position 2 hides the battery row.
            assertEquals("battery " + pos, pos == 2 ? View.GONE : View.VISIBLE,
                    clocks.findViewById(R.id.ll_battery).getVisibility());
        }
    }
}

/*
 * Checks what the overlay fragments in LockedzeeGapScreenActivity display. This covers which of
 * the clock views in CLOCKS is visible per stored style, the memo and its size, date and battery
 * labels, media buttons, edge-side placement and the photo background. Tests write preferences
 * through CustomSharedPreference, and open() builds the activity in stages and returns the content
 * fragment's root view. Battery levels are fed as ACTION_BATTERY_CHANGED broadcasts, and media
 * buttons are observed as ACTION_MEDIA_BUTTON broadcasts recorded by the shadow application. Loop
 * tests call closeAll after each case, so only one overlay is live at a time.
 */
package always.on.display.clock.screen.saver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import always.on.display.clock.screen.saver.Activity.LockedzeeGapScreenActivity;
import always.on.display.clock.screen.saver.Activity.ViwePhotoClockActivity;
import always.on.display.clock.screen.saver.Adapters.CustomSharedPreference;
import always.on.display.clock.screen.saver.ClockType.GhariAnalogView;
import always.on.display.clock.screen.saver.Fragments.FragmentOverlay;
import always.on.display.clock.screen.saver.Fragments.FragmentPhotoClockOverlay;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class OverlayFragmentsTest {

    /**
     * The clock containers; assertOnlyClock requires exactly the expected one to be visible.
     */
    private static final int[] CLOCKS = {R.id.clock, R.id.DigitalClock01, R.id.digitalClock_show2,
            R.id.new_digital_clock, R.id.new_digital_S8clock};
    private final List<ActivityController<LockedzeeGapScreenActivity>> controllers = new ArrayList<>();
    private Application app;
    private CustomSharedPreference prefs;
    private LockedzeeGapScreenActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = new CustomSharedPreference(app);
        LockedzeeGapScreenActivity.lockedScreenAkiraActivity_obj = null;
        ViwePhotoClockActivity.alwaysOnDisplayActivity_obj = null;
        FragmentOverlay.showClockFragment_obj = null;
        FragmentPhotoClockOverlay.mainFragment_ApplyingImage_obj = null;
        GhariAnalogView.isAnalogClockColor = false;
    }

    @After
    public void closeAll() {
        for (ActivityController<LockedzeeGapScreenActivity> c : controllers) {
            c.pause().stop().destroy();
        }
        controllers.clear();
        LockedzeeGapScreenActivity.lockedScreenAkiraActivity_obj = null;
    }

    /** clearTimes empties the digital time texts before the refresh thread's first post runs. */
    private View open(boolean clearTimes) {
        // Runs create() alone first, so the fragment view exists before start and resume. Any time
        // text present afterwards on a blanked clock must then come from a refresh.
        ActivityController<LockedzeeGapScreenActivity> c = Robolectric.buildActivity(LockedzeeGapScreenActivity.class).create();
        controllers.add(c);
        activity = c.get();
        View root = activity.getFragmentManager().findFragmentById(android.R.id.content).getView();
        if (clearTimes) {
            time(root, R.id.new_digital_clock).setText("");
            time(root, R.id.new_digital_S8clock).setText("");
        }
        c.start().postCreate(null).resume().visible();
        idle();
        return root;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView time(View root, int clockId) {
        // The time text is taken to be the first child of the clock container.
        return (TextView) ((ViewGroup) root.findViewById(clockId)).getChildAt(0);
    }

    private static void awaitRefresh(TextView tv) throws InterruptedException {
        // Polls at most 300 times with 10 ms sleeps, about three seconds, idling after each sleep
        // so a refresh posted from another thread is handled. The text must then look like
        // "09:41".
        for (int i = 0; i < 300 && tv.getText().length() == 0; i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue("refreshed time: '" + tv.getText() + "'", tv.getText().toString().matches("\\d\\d:\\d\\d"));
    }

    /**
     * Visibility must match whether the id is the expected one; INVISIBLE and GONE both count as
     * not shown.
     */
    private static void assertOnlyClock(View root, int shownId, String what) {
        for (int id : CLOCKS) {
            assertEquals(what + " clock " + id, id == shownId, root.findViewById(id).getVisibility() == View.VISIBLE);
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String today(String dayPattern, String datePattern) {
        Date now = new Date();
        // A null day pattern drops the day part. Otherwise the day name and the date are joined by
        // a comma with no space.
        return (dayPattern == null ? "" : new SimpleDateFormat(dayPattern).format(now) + ",")
                + new SimpleDateFormat(datePattern).format(now);
    }

    private void battery(int level) {
        // A scale of 100 makes the percentage equal the level, so 80 gives "80%".
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", 100));
        idle();
    }

    private List<String> mediaKeys() {
        List<String> out = new ArrayList<>();
        // Each media-button broadcast becomes the key name plus "+" for a down event or "-" for an
        // up event, in broadcast order.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_BUTTON.equals(i.getAction())) {
                KeyEvent k = i.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                out.add(KeyEvent.keyCodeToString(k.getKeyCode()) + (k.getAction() == KeyEvent.ACTION_DOWN ? "+" : "-"));
            }
        }
        return out;
    }

    /**
     * Each code expands to a down entry then an up entry, in the same format as mediaKeys.
     */
    private static List<String> presses(int... codes) {
        List<String> out = new ArrayList<>();
        for (int code : codes) {
            out.add(KeyEvent.keyCodeToString(code) + "+");
            out.add(KeyEvent.keyCodeToString(code) + "-");
        }
        return out;
    }

    private static int bgRes(View root, int id) {
        return shadowOf(root.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private void musicActive(boolean active) {
        shadowOf((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(active);
    }

    private float sp(int size) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, app.getResources().getDisplayMetrics());
    }

    private File photo(String name, int width) throws Exception {
        File f = new File(app.getFilesDir(), name);
        // A blank image 30 pixels high whose width identifies which file the overlay loaded.
        ImageIO.write(new BufferedImage(width, 30, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    private static int wallpaperWidth(View root) {
        return ((BitmapDrawable) ((ImageView) root.findViewById(R.id.img_wallpaper)).getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void defaultOverlayShowsClockMemoDateBatteryAndSendsMediaKeys() throws Exception {
        prefs.setClock_selected_number(1);
        prefs.setClock_memo_text("Dentist 9:30");
        prefs.setClock_memo_size(40);
        // Style 1 with blanked times, so awaitRefresh proves the S8 clock is being refreshed.
        View root = open(true);

        assertTrue(activity.getFragmentManager().findFragmentById(android.R.id.content) instanceof FragmentOverlay);
        assertOnlyClock(root, R.id.new_digital_S8clock, "style 1");
        awaitRefresh(time(root, R.id.new_digital_S8clock));
        assertEquals("Dentist 9:30", text(root, R.id.txt_memo));
        assertEquals(sp(40), ((TextView) root.findViewById(R.id.txt_memo)).getTextSize(), 0.01f);
        assertEquals(today("EE", "dd MMMM"), text(root, R.id.tv_date));
        assertTrue(root.findViewById(R.id.rel_batteryo).isShown());
        battery(80);
        assertEquals("80%", text(root, R.id.txt_battery));
        assertEquals(80, prefs.getBatteryLevel());
        assertFalse(activity.isFinishing());

        assertEquals(R.drawable.ic_play, bgRes(root, R.id.btn_play));
        // With music inactive, previous and forward send nothing. Play then sends PLAY and
        // switches to the pause icon.
        root.findViewById(R.id.btn_previous).performClick();
        root.findViewById(R.id.btn_farward).performClick();
        assertTrue(mediaKeys().isEmpty());
        root.findViewById(R.id.btn_play).performClick();
        assertEquals(presses(KeyEvent.KEYCODE_MEDIA_PLAY), mediaKeys());
        assertEquals(R.drawable.ic_pause, bgRes(root, R.id.btn_play));
        // Once music is reported active, play sends PAUSE and restores the play icon, and previous
        // and forward send their keys.
        musicActive(true);
        root.findViewById(R.id.btn_play).performClick();
        root.findViewById(R.id.btn_previous).performClick();
        root.findViewById(R.id.btn_farward).performClick();
        assertEquals(presses(KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent.KEYCODE_MEDIA_PAUSE,
                KeyEvent.KEYCODE_MEDIA_PREVIOUS, KeyEvent.KEYCODE_MEDIA_NEXT), mediaKeys());
        assertEquals(R.drawable.ic_play, bgRes(root, R.id.btn_play));
    }

    @Test
    public void defaultOverlayShowsTheClockOfEachStoredStyle() throws Exception {
        // shown[style] is the visible clock for styles 0 to 13. dials is indexed by style minus 4,
        // so style 12 reads dials[8], clock5. Its zeros fall on styles 8 to 11, which have no
        // analog clock.
        int[] shown = {R.id.new_digital_clock, R.id.new_digital_S8clock, R.id.DigitalClock01, R.id.digitalClock_show2,
                R.id.clock, R.id.clock, R.id.clock, R.id.clock, R.id.digitalClock_show2, R.id.digitalClock_show2,
                R.id.new_digital_S8clock, R.id.digitalClock_show2, R.id.clock, R.id.clock};
        int[] dials = {R.drawable.clock1, R.drawable.clock2, R.drawable.clock3, R.drawable.clock4, 0, 0, 0, 0,
                R.drawable.clock5, R.drawable.clock6};
        // Battery display is off for every style, so rel_batteryo must be GONE in each.
        prefs.setBattery_status(false);
        for (int style = 0; style <= 13; style++) {
            prefs.setClock_selected_number(style);
            // Only styles 0, 1 and 10 show a refreshed digital text, so only their times are
            // blanked and awaited.
            boolean refreshed = style <= 1 || style == 10;
            View root = open(refreshed);
            String what = "style " + style;
            assertOnlyClock(root, shown[style], what);
            if (shown[style] == R.id.clock) {
                GhariAnalogView analog = root.findViewById(R.id.clock);
                assertEquals(what, dials[style - 4], shadowOf(analog.mDial).getCreatedFromResId());
            }
            if (refreshed) {
                awaitRefresh(time(root, shown[style]));
            }
            if (style == 0) {
                assertEquals("stored clock size", sp(prefs.getClockSize()), time(root, shown[0]).getTextSize(), 0.01f);
            }
            // The digital background image appears only for style 3, and the date is hidden only
            // for style 0.
            assertEquals(what, style == 3, root.findViewById(R.id.iv_digi_back).getVisibility() == View.VISIBLE);
            assertEquals(what, style != 0, root.findViewById(R.id.tv_date).getVisibility() == View.VISIBLE);
            assertEquals(what, View.GONE, root.findViewById(R.id.rel_batteryo).getVisibility());
            closeAll();
        }
    }

    @Test
    public void memoSizeIsCappedAt70AndDisabledMemoIsBlank() {
        prefs.setClock_selected_number(2);
        prefs.setClock_memo_text("Call home");
        // Rows are {memo enabled, stored size, expected sp}: 80 is capped to 70 and 70 stays. A
        // disabled memo shows blank text, so its size is not checked.
        int[][] cases = {{1, 80, 70}, {1, 70, 70}, {0, 40, 0}};
        for (int[] c : cases) {
            prefs.setMemoenable(c[0] == 1);
            prefs.setClock_memo_size(c[1]);
            TextView memo = open(false).findViewById(R.id.txt_memo);
            assertEquals(c[0] == 1 ? "Call home" : "", memo.getText().toString());
            if (c[0] == 1) {
                assertEquals("size " + c[1], sp(c[2]), memo.getTextSize(), 0.01f);
            }
            closeAll();
        }
    }

    @Test
    public void batteryModeClosesOverlayOnlyBelow30() {
        prefs.setClock_selected_number(2);
        // Rows are {battery mode, level, expect close}. With the mode on, 29 closes the overlay
        // and clears the screen status while 30 does not. With the mode off, even 10 keeps it
        // open, and the label updates in every case.
        int[][] cases = {{1, 29, 1}, {1, 30, 0}, {0, 10, 0}};
        for (int[] c : cases) {
            prefs.setBattery_mode(c[0] == 1);
            prefs.setScreen_status(true);
            View root = open(false);
            battery(c[1]);
            String what = "mode " + c[0] + " level " + c[1];
            assertEquals(c[1] + "%", text(root, R.id.txt_battery));
            assertEquals(what, c[2] == 1, activity.isFinishing());
            assertEquals(what, c[2] == 0, prefs.getScreen_status());
            closeAll();
        }
    }

    @Test
    public void edgeOverlayShowsClockOnStoredSideWithDateAndBattery() {
        prefs.setSideClock(true);
        String date = today(null, "dd,MMM,yyyy");
        // Position 0 shows only the left column and 1 only the right, yet both date and battery
        // labels are filled. The levels 57 and 58 differ so a value left over from the previous
        // case would fail.
        for (int pos = 0; pos <= 1; pos++) {
            prefs.setSideClock_Pos(pos);
            View root = open(false);
            assertEquals("pos " + pos, pos == 0, root.findViewById(R.id.ll_left).isShown());
            assertEquals("pos " + pos, pos == 1, root.findViewById(R.id.ll_right).isShown());
            assertEquals(date, text(root, R.id.tv_datel));
            assertEquals(date, text(root, R.id.tv_dater));
            battery(57 + pos);
            assertEquals((57 + pos) + "%", text(root, R.id.txt_batteryl));
            assertEquals((57 + pos) + "%", text(root, R.id.txt_battery));
            closeAll();
        }
    }

    @Test
    public void photoOverlayShowsSavedPhotoClockDateBatteryAndMusic() throws Exception {
        prefs.setPictureClock(true);
        prefs.setClockNumber(3);
        prefs.setImage_Path(photo("apply.png", 40).getPath());
        // The stored level 64 must appear before any battery broadcast arrives.
        prefs.setBatteryLevel(64);
        View root = open(false);

        assertTrue(activity.getFragmentManager().findFragmentById(android.R.id.content) instanceof FragmentPhotoClockOverlay);
        assertOnlyClock(root, R.id.digitalClock_show2, "photo clock 3");
        assertEquals(40, wallpaperWidth(root));
        assertEquals(today("EE", "dd MMMM"), text(root, R.id.tv_date));
        assertEquals("64%", text(root, R.id.txt_battery));
        assertTrue(root.findViewById(R.id.ll_battery).isShown());
        // Forward before play, with music inactive, sends nothing. Play sends PLAY, and forward
        // after music becomes active sends NEXT.
        root.findViewById(R.id.btn_farward).performClick();
        root.findViewById(R.id.btn_play).performClick();
        assertEquals(R.drawable.ic_pause, bgRes(root, R.id.btn_play));
        musicActive(true);
        root.findViewById(R.id.btn_farward).performClick();
        assertEquals(presses(KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent.KEYCODE_MEDIA_NEXT), mediaKeys());
        closeAll();

        // With the from-view flag set, the view clock number and image path replace the stored
        // ones: clock 1 and the 20-pixel image instead of clock 3 and the 40-pixel one.
        prefs.setIsFromView(true);
        prefs.setViewClockNumber(1);
        prefs.setViewImage_Path(photo("view.png", 20).getPath());
        root = open(false);
        assertOnlyClock(root, R.id.new_digital_S8clock, "view clock 1");
        assertEquals(20, wallpaperWidth(root));
    }

    @Test
    public void photoOverlayRefreshesThePhotoClockItShows() throws Exception {
        prefs.setPictureClock(true);
        // The photo clock number, not the selected style, decides the visible clock: 1 gives the
        // S8 clock and 2 the new digital clock. The refresh must follow the clock actually shown.
        prefs.setClockNumber(1);
        prefs.setClock_selected_number(1);
        View root = open(true);
        assertOnlyClock(root, R.id.new_digital_S8clock, "photo clock 1");
        awaitRefresh(time(root, R.id.new_digital_S8clock));
        closeAll();

        prefs.setClockNumber(2);
        prefs.setClock_selected_number(3);
        root = open(true);
        assertOnlyClock(root, R.id.new_digital_clock, "photo clock 2");
        assertFalse(root.findViewById(R.id.ll_battery).isShown());
        awaitRefresh(time(root, R.id.new_digital_clock));
    }
}

/*
 * Robolectric tests covering the photo-clock list, the adjust screen, the full-screen view and the
 * memo editor. The list opens AdjustPhotoActivity with a "pos" extra, and that position picks both
 * the clock face and the background. Apply and View ask for storage permission, write apply.jpg or
 * view.jpg under AmoledData on external storage, then record paths and clock numbers in
 * CustomSharedPreference. ViwePhotoClockActivity and the overlay read those values back. A stub
 * media provider answers gallery picks. The static activity references are cleared before and
 * after each test.
 */
package always.on.display.clock.screen.saver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import always.on.display.clock.screen.saver.Activity.AdjustPhotoActivity;
import always.on.display.clock.screen.saver.Activity.LockedzeeGapScreenActivity;
import always.on.display.clock.screen.saver.Activity.MemoActivity;
import always.on.display.clock.screen.saver.Activity.PhotoClockActivity;
import always.on.display.clock.screen.saver.Activity.ViwePhotoClockActivity;
import always.on.display.clock.screen.saver.Adapters.CustomSharedPreference;

@RunWith(RobolectricTestRunner.class)
public class PhotoMemoTest {
    /**
     * The five clock views; shownClock requires exactly one of them to be visible in any layout it
     * inspects.
     */
    private static final int[] CLOCKS = {R.id.clock, R.id.DigitalClock01, R.id.digitalClock_show2,
            R.id.new_digital_clock, R.id.new_digital_S8clock};
    /**
     * Backgrounds in grid order, so position 3 maps to bg4.
     */
    private static final int[] BGS = {R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg4,
            R.drawable.bg5, R.drawable.bg6, R.drawable.bg7, R.drawable.bg8};
    private Application app;
    private CustomSharedPreference pref;

    /**
     * Fake media provider registered under the "media" authority; query returns an empty cursor
     * while path is null, otherwise one row holding the path. The row carries one value, so it
     * only fits a projection of exactly one column.
     */
    public static class Gallery extends ContentProvider {
        /**
         * Static because the provider instance is created by Robolectric; the test changes it
         * between delivered results.
         */
        static String path;

        @Override public boolean onCreate() { return true; }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (path != null) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        // Also run before each test so static references left behind by another test class are
        // cleared first.
        reset();
        app = RuntimeEnvironment.getApplication();
        pref = new CustomSharedPreference(app);
    }

    @After
    public void reset() {
        LockedzeeGapScreenActivity.lockedScreenAkiraActivity_obj = null;
        ViwePhotoClockActivity.alwaysOnDisplayActivity_obj = null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles after the click so any work the click handler posts has run before the assertions.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /**
     * Fails unless exactly one clock is visible, then returns that clock's id so callers can
     * compare faces.
     */
    private static int shownClock(View container) {
        int shown = 0, count = 0;
        for (int id : CLOCKS) {
            if (container.findViewById(id).getVisibility() == View.VISIBLE) {
                shown = id;
                count++;
            }
        }
        assertEquals("exactly one clock shown", 1, count);
        return shown;
    }

    private static String txt(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Bitmap wallpaper(View root) {
        // Assumes the wallpaper ImageView holds a BitmapDrawable; Robolectric's shadow of the
        // bitmap then tells which resource or file it came from.
        return ((BitmapDrawable) ((ImageView) root.findViewById(R.id.img_wallpaper)).getDrawable()).getBitmap();
    }

    private void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Robolectric records a permission request as a started activity; feeding back a result with
     * the permission names and grant codes delivers the user's answer to the activity.
     */
    private static void answerPermission(Activity a, int result) {
        Intent request = shadowOf(a).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
        idle();
    }

    @Test
    public void photoClockListPreviewsAndOpensAdjust() {
        // Battery level 64 is expected to appear as "64%" in every row and in the adjust screen.
        pref.setBatteryLevel(64);
        ActivityController<PhotoClockActivity> c = Robolectric.buildActivity(PhotoClockActivity.class).setup();
        idle();
        GridView grid = c.get().findViewById(R.id.grid_photoclock);
        assertEquals(8, grid.getAdapter().getCount());
        int show2 = R.id.digitalClock_show2;
        // Expected clock per position: 1 and 2 have their own faces, and every other position uses
        // digitalClock_show2.
        int[] faces = {show2, R.id.new_digital_S8clock, R.id.new_digital_clock, show2, show2, show2, show2, show2};
        for (int pos = 0; pos < 8; pos++) {
            View row = grid.getAdapter().getView(pos, null, grid);
            assertEquals("row " + pos, faces[pos], shownClock(row.findViewById(R.id.linear_clocklist)));
            assertEquals("row " + pos, BGS[pos], shadowOf(row.findViewById(R.id.iv_digital_bg).getBackground()).getCreatedFromResId());
            assertEquals("64%", txt(row, R.id.txt_battery));
            assertTrue(txt(row, R.id.tv_date).contains(","));
        }
        assertNotNull(grid.getChildAt(3));
        // Clicking position 3 must open the adjust screen with pos 3, which then shows show2 on
        // bg4 (BGS[3]).
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(AdjustPhotoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("pos", -1));

        ActivityController<AdjustPhotoActivity> adjust = Robolectric.buildActivity(AdjustPhotoActivity.class, next).setup();
        View root = adjust.get().getWindow().getDecorView();
        assertEquals(show2, shownClock(root.findViewById(R.id.linear_clock)));
        assertEquals(R.drawable.bg4, shadowOf(wallpaper(root)).getCreatedFromResId());
        assertEquals("64%", txt(root, R.id.txt_battery));
        adjust.pause().stop().destroy();
        c.pause().stop().destroy();
    }

    @Test
    public void adjustPhotoPermissionGalleryApplyDone() throws Exception {
        // Side clock starts on so the test can check that Done turns it off.
        pref.setSideClock(true);
        ActivityController<AdjustPhotoActivity> c = Robolectric.buildActivity(AdjustPhotoActivity.class,
                new Intent(app, AdjustPhotoActivity.class).putExtra("pos", 6)).setup();
        AdjustPhotoActivity a = c.get();
        idle();
        // Without the permission, tapping photo select asks for storage access instead of opening
        // the gallery.
        click(a, R.id.li_photoselect);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // The permission is granted before the answer arrives, so the activity's own permission
        // check passes and the gallery pick opens.
        grantStorage();
        answerPermission(a, PackageManager.PERMISSION_GRANTED);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        File photo = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Drawable before = ((ImageView) a.findViewById(R.id.img_wallpaper)).getDrawable();
        Gallery.path = null;
        Robolectric.buildContentProvider(Gallery.class).create("media");
        // An unknown authority, then the stub provider with no path, both leave the wallpaper
        // drawable unchanged.
        for (String uri : new String[]{"content://nowhere/7", MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/7"}) {
            shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
            idle();
            assertSame(uri, before, ((ImageView) a.findViewById(R.id.img_wallpaper)).getDrawable());
        }
        // With a path set, the wallpaper must be decoded from that file.
        Gallery.path = photo.getAbsolutePath();
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        idle();
        assertEquals(photo.getAbsolutePath(), shadowOf(wallpaper(a.getWindow().getDecorView())).getCreatedFromPath());

        // Apply must write apply.jpg, store its path and position 6, clear the view flag and show
        // a dialog, while the picture-clock flag stays off until Done.
        click(a, R.id.li_photoclockApply);
        File applied = new File(Environment.getExternalStorageDirectory(), "AmoledData/apply.jpg");
        assertTrue(applied.length() > 0);
        assertEquals(applied.getAbsolutePath(), pref.getImage_Path());
        assertEquals(6, pref.getClockNumber());
        assertFalse(pref.getIsFromView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(pref.getPictureClock());
        // Done turns picture clock on, turns side clock off and closes the dialog.
        dialog.findViewById(R.id.li_done).performClick();
        idle();
        assertTrue(pref.getPictureClock());
        assertFalse(pref.getSideClock());
        assertFalse(dialog.isShowing());
        c.pause().stop().destroy();
    }

    @Test
    public void adjustPhotoWithoutPermissionStoresNothing() {
        ActivityController<AdjustPhotoActivity> c = Robolectric.buildActivity(AdjustPhotoActivity.class,
                new Intent(app, AdjustPhotoActivity.class).putExtra("pos", 5)).setup();
        AdjustPhotoActivity a = c.get();
        // Apply and View each ask for permission again, and each denial shows the same toast.
        for (int id : new int[]{R.id.li_photoclockApply, R.id.li_view}) {
            click(a, id);
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
            answerPermission(a, PackageManager.PERMISSION_DENIED);
            assertEquals("Permission is needed before", ShadowToast.getTextOfLatestToast());
        }
        // Granting after an Apply request does not carry the action on: nothing starts, no dialog
        // appears, the prefs keep their defaults (1, "no", "no", false) and no file is written.
        click(a, R.id.li_photoclockApply);
        grantStorage();
        answerPermission(a, PackageManager.PERMISSION_GRANTED);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("1|no|no|false", pref.getClockNumber() + "|" + pref.getImage_Path() + "|" + pref.getViewImage_Path() + "|" + pref.getIsFromView());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "AmoledData/apply.jpg").exists());
        c.pause().stop().destroy();
    }

    @Test
    public void viewPhotoOpensPreviewAndTapClosesIt() {
        grantStorage();
        ActivityController<AdjustPhotoActivity> c = Robolectric.buildActivity(AdjustPhotoActivity.class,
                new Intent(app, AdjustPhotoActivity.class).putExtra("pos", 4)).setup();
        AdjustPhotoActivity a = c.get();
        idle();
        click(a, R.id.li_view);
        // View must write view.jpg, store its path with position 4, set the view flag and set the
        // clock size to 70.
        File viewed = new File(Environment.getExternalStorageDirectory(), "AmoledData/view.jpg");
        assertTrue(viewed.length() > 0);
        assertEquals(viewed.getAbsolutePath(), pref.getViewImage_Path());
        assertTrue(pref.getIsFromView());
        assertEquals(4, pref.getViewClockNumber());
        assertEquals(70, pref.getClockSize());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ViwePhotoClockActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<ViwePhotoClockActivity> v = Robolectric.buildActivity(ViwePhotoClockActivity.class, next).setup();
        idle();
        // The preview content lives in a fragment tagged "view".
        View root = v.get().getFragmentManager().findFragmentByTag("view").getView();
        assertEquals(R.id.digitalClock_show2, shownClock(root.findViewById(R.id.linear_clock)));
        assertEquals(viewed.getAbsolutePath(), shadowOf(wallpaper(root)).getCreatedFromPath());
        long t = SystemClock.uptimeMillis();
        // A down/up pair counts as a tap; the activity does not finish at once but is finishing by
        // 400 ms, and the view flag is cleared.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        assertFalse(v.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(v.get().isFinishing());
        assertFalse(pref.getIsFromView());
        v.pause().stop().destroy();
        c.pause().stop().destroy();
        // Once both activities are destroyed, the clock size reads 30 again instead of the 70 set
        // for the view.
        assertEquals(30, pref.getClockSize());
    }

    /**
     * Joins memo text, size and enabled flag so one assertion checks all three stored values.
     */
    private String stored() {
        return pref.getClock_memo_text() + "|" + pref.getClock_memo_size() + "|" + pref.getMemoenable();
    }

    @Test
    public void memoSavesWhatTheOverlayReadsCancelKeepsIt() {
        ActivityController<MemoActivity> c = Robolectric.buildActivity(MemoActivity.class).setup();
        MemoActivity a = c.get();
        EditText text = a.findViewById(R.id.edt_memo);
        SeekBar size = a.findViewById(R.id.seekbar_memo_size);
        CheckBox show = a.findViewById(R.id.chk_memo_show);
        TextView sizeLabel = a.findViewById(R.id.txt_memo_size);
        // Defaults: text "write memo text", bar at 30, label "30", show box checked.
        assertEquals("write memo text|30|30|true", text.getText() + "|" + size.getProgress() + "|" + sizeLabel.getText() + "|" + show.isChecked());

        text.setText("Dentist at 9");
        size.setProgress(90);
        // The label is not the raw progress: 90 reads "70" while 30 reads "30", and 70 is the size
        // that gets saved.
        assertEquals("70", sizeLabel.getText().toString());
        // Clicking toggles the checked-by-default box off, so memo display is saved as false.
        show.performClick();
        click(a, R.id.li_memosave);
        assertEquals("Dentist at 9|70|false", stored());
        assertTrue(a.isFinishing());
        c.pause().stop().destroy();

        ActivityController<MemoActivity> again = Robolectric.buildActivity(MemoActivity.class).setup();
        MemoActivity b = again.get();
        text = b.findViewById(R.id.edt_memo);
        size = b.findViewById(R.id.seekbar_memo_size);
        show = b.findViewById(R.id.chk_memo_show);
        // A new instance loads the saved text, size 70 and unchecked box.
        assertEquals("Dentist at 9|70|false", text.getText() + "|" + size.getProgress() + "|" + show.isChecked());
        text.setText("Other");
        size.setProgress(12);
        show.performClick();
        click(b, R.id.li_memocancel);
        // Cancel finishes the activity without overwriting the saved memo.
        assertEquals("Dentist at 9|70|false", stored());
        assertTrue(b.isFinishing());
        again.pause().stop().destroy();
    }
}

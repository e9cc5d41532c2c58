/*
 * Persists the clock screen's settings as typed values in one private SharedPreferences store
 * named "BlockerPrefrences", with one get/set pair per setting. Every accessor fetches the store
 * again through the static _context, so all instances share the context, store and editor of
 * whichever instance was built last. Most setters open an editor, put one value and then either
 * apply() it, which writes in the background, or commit() it, which writes before returning; the
 * photo clock settings near the end use commit(). Getters return a fixed default when a key was
 * never written.
 */
package always.on.display.clock.screen.saver.Adapters;

import android.content.Context;
import android.content.SharedPreferences;

public class CustomSharedPreference {
   /**
    * Shared by all instances and reassigned by every accessor, so code that reads it directly gets
    * the store fetched by the most recent call.
    */
   public static SharedPreferences pref;
   /**
    * Static although the constructor sets it, so the Context passed to the newest instance is the
    * one every existing instance uses.
    */
   private static Context _context;
   /**
    * Holds the editor left by the latest setter and is replaced on each write.
    */
   private static SharedPreferences.Editor editor;
   /**
    * This is passed as the file mode. MODE_PRIVATE lets only this app read the file. The field is
    * not final, so reassigning it changes every later lookup.
    */
   public static int PRIVATE_MODE = Context.MODE_PRIVATE;
    /**
     * These are the preference keys, and the stored strings differ from the field names. The
     * fields are public and not final, so reassigning one makes its getter and setter use a
     * different entry. All the strings here are distinct from each other and from the literal keys
     * further down, so no two settings overwrite one another.
     */
    public static String  clock_memo_text="u_code";
    public static String  clock_color_value="u_id";
    public static String  battery_status="u_organid";
    public static String  amoled_screen_brightness="u_firstname";
    public static String  charge_noti_status="charging_status";
    public static String  screen_status="u_msgcode";
    public static String  single_tap="login";
    public static String iscalling="ishaalarm";
    public static String islocked="islocked";
    public static String  clock_selected_number="lastmsgid";
    public static String  fling_tap="duhurtime";
    public static String  clock_memo_size="asrtime";
    public static String  clock_font_number="totalsendsms";
    public static String  charge_options="charg_optios";
    public static String  clock_mainservice="tddownloadsms";
    public static String  noti_service="tdsendsms";
    public static String  music_control="music_control";
    public static String  side_clock="charg_service";
    public static String  double_tap="duhuralarm";
    public static String  side_clock_pos="errorstatus";
 public static String  memo_id="memo_id";
 public static String  battery_level="battery_level";
 public static String  mode_id="mode_id";
 public static String  battery_mode="u_batt_mode";
    /**
     * Fetches the store once so that pref and editor are set; each accessor fetches it again
     * anyway.
     */
    public CustomSharedPreference(Context context) {

        this._context = context;
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        editor = pref.edit();
    }
    /**
     * Under Editor.putString, a null text removes the key, after which the getter returns its
     * default "write memo text".
     */
    public void setClock_memo_text(String text) {
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        editor = pref.edit();
        editor.putString(clock_memo_text, text);
        editor.apply();
    }
    public String  getClock_memo_text() {
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        return pref.getString(clock_memo_text, "write memo text");
    }
    public void setScreen_status(boolean bool) {
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        editor = pref.edit();
        editor.putBoolean(screen_status, bool);
        editor.apply();
    }
    /**
     * getBoolean returns a primitive, so this boxed result is never null; it is false when the key
     * was never set.
     */
    public Boolean getScreen_status() {
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        return pref.getBoolean(screen_status, false);
    }
    public void setClock_color_value(int value) {
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        editor = pref.edit();
        editor.putInt(clock_color_value, value);
        editor.apply();
    }
    /**
     * Returns -1 when no colour was saved. SelectColorAdapter compares this value with each row's
     * colour to decide which row to mark.
     */
    public int getClock_color_value() {
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        return pref.getInt(clock_color_value, -1);
    }
    /**
     * A null argument throws NullPointerException when it is unboxed for putBoolean, and the same
     * holds for every setter here that takes a Boolean.
     */
    public void setBattery_status(Boolean value) {
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        editor = pref.edit();
        editor.putBoolean(battery_status, value);
        editor.apply();
    }
    /**
     * Defaults to true, while getBattery_mode below defaults to false.
     */
    public boolean getBattery_status() {
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        return pref.getBoolean(battery_status, true);
    }
public void setBattery_mode(Boolean value) {
    pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
    editor = pref.edit();
    editor.putBoolean(battery_mode, value);
    editor.apply();
}
    public boolean getBattery_mode() {
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        return pref.getBoolean(battery_mode, false);
    }
    public void setAmoled_screen_brightness(int value) {
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        editor = pref.edit();
        editor.putInt(amoled_screen_brightness, value);
        editor.apply();
    }
    /**
     * Defaults to 1. The setter stores any int without a range check.
     */
    public int getAmoled_screen_brightness() {
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        return pref.getInt(amoled_screen_brightness, 1);
    }

    public void setCharge_noti_status(boolean value) {
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        editor = pref.edit();
        editor.putBoolean(charge_noti_status, value);
        editor.apply();
    }
    public Boolean getCharge_noti_status() {
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        return pref.getBoolean(charge_noti_status, false);
    }

    public void setSingle_tap(boolean bool) {
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        editor = pref.edit();
        editor.putBoolean(single_tap, bool);
        editor.apply();
    }
    /**
     * Defaults to true, as getDouble_tap does, while getFling_tap defaults to false.
     */
    public boolean getSingle_tap()
    {
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        return pref.getBoolean(single_tap, true);
    }

    public void setIscalling(boolean value) {
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        editor = pref.edit();
        editor.putBoolean(iscalling, value);
        editor.apply();
    }

    public boolean getIscalling() {
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        return pref.getBoolean(iscalling, false);
    }


    public void setIsScreenLocked(boolean value) {
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        editor = pref.edit();
        editor.putBoolean(islocked, value);
        editor.apply();
    }

    /**
     * Reads as locked (true) until something writes false.
     */
    public boolean getIsScreenLocked() {
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        return pref.getBoolean(islocked, true);
    }


    public void setClock_selected_number(int value) {
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        editor = pref.edit();
        editor.putInt(clock_selected_number, value);
        editor.apply();
    }

    /**
     * Returns 0 when nothing was saved.
     */
    public int getClock_selected_number() {
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        return pref.getInt(clock_selected_number, 0);
    }

    public void setFling_tap(boolean value) {
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        editor = pref.edit();
        editor.putBoolean(fling_tap, value);
        editor.apply();
    }
    public Boolean getFling_tap() {
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        return pref.getBoolean(fling_tap, false);
    }



    public void setClock_memo_size(int value) {
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        editor = pref.edit();
        editor.putInt(clock_memo_size, value);
        editor.apply();
    }
    /**
     * Defaults to 30, the same default as getClockSize, which is kept under its own key.
     */
    public int getClock_memo_size() {
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        return pref.getInt(clock_memo_size, 30);
    }

    public void setClock_font_number(int value) {
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        editor = pref.edit();
        editor.putInt(clock_font_number, value);
        editor.apply();
    }
    /**
     * Defaults to 0 when no font was chosen.
     */
    public int getClock_font_number() {
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        return pref.getInt(clock_font_number, 0);
    }


    public void setCharge_options(int value) {
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        editor = pref.edit();
        editor.putInt(charge_options, value);
        editor.apply();
    }
    /**
     * Defaults to 1 when nothing was saved.
     */
    public int getCharge_options() {
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        return pref.getInt(charge_options, 1);
    }


    public void setClock_mainservice(Boolean bool) {
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        editor = pref.edit();
        editor.putBoolean(clock_mainservice, bool);
        editor.apply();
    }
    /**
     * Defaults to true, so this reads as on until it is set to false, unlike getNoti_service,
     * which starts false.
     */
    public Boolean getClock_mainservice() {
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        return pref.getBoolean(clock_mainservice, true);
    }
    public void setNoti_service(Boolean bool) {
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        editor = pref.edit();
        editor.putBoolean(noti_service, bool);
        editor.apply();
    }
    public Boolean getNoti_service() {
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        return pref.getBoolean(noti_service, false);
    }

    public void setMusic_control(Boolean bool) {
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        editor = pref.edit();
        editor.putBoolean(music_control, bool);
        editor.apply();
    }
    public Boolean getMusic_control() {
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        return pref.getBoolean(music_control, false);
    }

    /**
     * Side clock on/off is kept under the side_clock key "charg_service", and its position
     * under the side_clock_pos key "errorstatus" further down. Any other writer of those keys
     * changes the side clock.
     */
    public void setSideClock(Boolean bool) {
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        editor = pref.edit();
        editor.putBoolean(side_clock, bool);
        editor.apply();
    }
    public Boolean getSideClock() {
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        return pref.getBoolean(side_clock, false);
    }

    public void setDouble_tap(Boolean bool) {
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        editor = pref.edit();
        editor.putBoolean(double_tap, bool);
        editor.apply();
    }
    public Boolean getDouble_tap() {
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        return pref.getBoolean(double_tap, true);
    }



    public void setSideClock_Pos(int value) {
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        editor = pref.edit();
        editor.putInt(side_clock_pos, value);
        editor.apply();
    }

    /**
     * Defaults to 0, and setSideClock_Pos stores any int without bounds.
     */
    public int getSideClock_Pos() {
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        return pref.getInt(side_clock_pos, 0);
    }

    public void setMemoenable(boolean s1) {
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        editor = pref.edit();
        editor.putBoolean(memo_id, s1);
        editor.apply();
    }

    /**
     * Defaults to true, so the memo counts as enabled until it is turned off.
     */
    public Boolean getMemoenable() {
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        return pref.getBoolean(memo_id, true);
    }

    public void setBatteryLevel(int level) {
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        editor = pref.edit();
        editor.putInt(battery_level, level);
        editor.apply();
    }

    /**
     * Defaults to 50 until setBatteryLevel is first called. PhotoClockAdapter shows this value
     * followed by "%".
     */
    public int getBatteryLevel() {
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        return pref.getInt(battery_level, 50);
    }






    public void setSensorLocked(boolean bool) {
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        editor.putBoolean("setsensorlocked", bool);
        editor.apply();
    }
    /**
     * The key is a literal rather than one of the static key fields, so reassigning those fields
     * cannot move it.
     */
    public boolean getSensorLocked() {
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        return pref.getBoolean("setsensorlocked", false);
    }

    /**
     * commit() writes to disk before returning and returns a success flag, which is ignored here;
     * the apply() setters above return at once.
     */
    public void setViewImage_Path(String value) {
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        editor = pref.edit();
        editor.putString("view_image_path", value);
        editor.commit();
    }
    /**
     * Returns the string "no" when no path has been saved, so a missing path reads as "no" rather
     * than null.
     */
    public String getViewImage_Path() {
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        return pref.getString("view_image_path", "no");
    }
    public void setIsFromView(boolean bool) {
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        editor = pref.edit();
        editor.putBoolean("IsFromView", bool);
        editor.commit();
    }
    public Boolean getIsFromView() {
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        return pref.getBoolean("IsFromView", false);
    }

    /**
     * Written with commit() like the other photo clock setters, so the value is on disk when the
     * call returns.
     */
    public void setClockNumber(int value) {
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        editor = pref.edit();
        editor.putInt("photoClockNumber", value);
        editor.commit();
    }
    /**
     * getClockNumber and getViewClockNumber default to 1, while getClock_selected_number defaults
     * to 0. All three are kept under separate keys.
     */
    public int getClockNumber() {
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        return pref.getInt("photoClockNumber", 1);
    }

    public void setClockSize(int value) {
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        editor = pref.edit();
        editor.putInt("clock_photo_size", value);
        editor.commit();
    }
    public int getClockSize() {
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        return pref.getInt("clock_photo_size", 30);
    }
    public void setViewClockNumber(int value) {
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        editor = pref.edit();
        editor.putInt("photoViewClockNumber", value);
        editor.commit();
    }
    public int getViewClockNumber() {
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        return pref.getInt("photoViewClockNumber", 1);
    }

    public void setNoteSevenSmall(boolean bool) {
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        editor = pref.edit();
        editor.putBoolean("photoNoteSevenSmall", bool);
        editor.commit();
    }
    /**
     * Defaults to false when the key was never written.
     */
    public Boolean getNoteSevenSmall() {
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        return pref.getBoolean("photoNoteSevenSmall", false);
    }

    public void setImage_Path(String value) {
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        editor = pref.edit();
        editor.putString("photimage_path", value);
        editor.commit();
    }
    /**
     * Like getViewImage_Path, this returns "no" when unset, but it reads the separate key
     * "photimage_path".
     */
    public String getImage_Path() {
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        return pref.getString("photimage_path", "no");
    }
    public void setPictureClock(Boolean bool) {
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        editor = pref.edit();
        editor.putBoolean("photopicture_clock", bool);
        editor.commit();
    }
    /**
     * Defaults to false, so the picture clock reads as off until setPictureClock(true) is called.
     */
    public Boolean getPictureClock() {
        pref = _context.getSharedPreferences("BlockerPrefrences", PRIVATE_MODE);
        return pref.getBoolean("photopicture_clock", false);
    }
}

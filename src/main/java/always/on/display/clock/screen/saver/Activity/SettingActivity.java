/*
 * Settings screen for the display features. It shows one on/off toggle per stored option, two
 * fold-out panels (screen brightness and charging-screen choice), an optional banner ad, and a
 * menu with rate, contact, share, privacy and consent actions. onCreate finds the views and builds
 * the CustomSharedPreference wrapper. check_conditions then paints every toggle from the stored
 * values before any toggle listener is attached, and each later tap flips the stored value and the
 * toggle's drawable together. The notification and music toggles depend on the app's notification
 * listener service running; without it they open the system listener settings and set a flag that
 * onResume reads on return. The two panels track their open state in boolean fields, and each
 * opening looks up the panel's views and attaches its listeners again.
 */
package always.on.display.clock.screen.saver.Activity;

import always.on.display.clock.screen.saver.Adapters.CustomSharedPreference;
import always.on.display.clock.screen.saver.R;
import always.on.display.clock.screen.saver.Services.NotiServiceListner;
import always.on.display.clock.screen.saver.common.ChangeConsent_Activity;
import always.on.display.clock.screen.saver.common.Privacy_Policy_activity;
import always.on.display.clock.screen.saver.common.PurpleClubINC_Const;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * All persistent settings go through sharedPreference_obj. The fields below only hold views, panel
 * state and values cached while a panel is open.
 */
public class SettingActivity extends AppCompatActivity {

    /**
     * Toggle buttons whose background drawable (toggle_on or toggle_off) is the only on-screen
     * sign of the stored value. Each is found in onCreate and must be set before check_conditions
     * or clicks_buttons touches it, or those calls hit a null reference.
     */
    Button btnNoti, btnSingle, btnDouble, btnFling, btnBattery, btnMusicControll,
            btnLocked, btnBatteryMode, btnBrightness, btnChargOpt;

    /**
     * Created in onCreate before check_conditions, because every toggle reads and writes through
     * it.
     */
    CustomSharedPreference sharedPreference_obj;
    /**
     * relBrightness and relChargOpt are the fold-out panels, switched between View.VISIBLE and
     * View.GONE. relBrightnessCont and relChargOptCont are header rows whose taps do the same as
     * the arrow buttons.
     */
    RelativeLayout relBrightness, relBrightnessCont, relChargOpt, relChargOptCont;
    SeekBar seekbar_seeting_bright;
    TextView txtPerc;
    /**
     * Captured when the brightness panel opens, so the slider listener can write the system
     * setting and the window attribute without looking them up again.
     */
    public ContentResolver cResolver;
    public Window window;
    /**
     * Brightness on the system 0–255 scale. It is loaded from the system setting when the panel
     * opens, and the slider listener keeps it at 20 or above.
     */
    public int brightness;
    Context context;
    /**
     * Brightness as a percentage (0–100). Each opening of the panel sets it to the current
     * brightness, and the slider listener changes it.
     */
    int seekbar_val = 50;
    Toolbar animtoolbar;
    /**
     * Each panel's toggle method reads its flag to choose between folding and opening, and the
     * panel's OK and Cancel rows reset it to false.
     */
    boolean isBrightVisible = false, isChargOpt = false;
    /**
     * Set when the user is sent to the notification listener settings, so onResume knows to check
     * on return whether access was granted: isNotiAllow for the notification toggle, isMusicAllow
     * for music control.
     */
    boolean isNotiAllow = false, isMusicAllow = false;
    /**
     * The charging option the user picked (1–3). Each opening of the panel loads it from the
     * stored option, so OK without tapping a row saves the row shown checked.
     */
    int num =1;
    //ads
    RelativeLayout layout;
    /**
     * Read from the "pref_ads" preferences with a default of 0. A value of 0 builds a standard ad
     * request; any other value builds a request carrying the non-personalized extras.
     */
    int ads_const;
    SharedPreferences spref;
    /**
     * An "npa" extra set to "1" is how an AdMob request asks for non-personalized ads. The bundle
     * is attached through AdMobAdapter in onCreate only when ads_const is not 0.
     */
    public Bundle getNonPersonalizedAdsBundle()
    {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }
    /**
     * Converts the screen width from pixels to density-independent units for an anchored adaptive
     * banner. For example, 1080 px at density 3.0 gives 360, and the int cast drops any fraction.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // setStatusBarColor exists only from Lollipop on, so older devices keep the theme's status
        // bar. The added flag lets the window draw the bar background itself, which the color
        // needs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.main_status));
        }

        context = this;
        // toolbar
        animtoolbar = findViewById(R.id.toolbar);
        setSupportActionBar(animtoolbar);
        // Shows the up arrow. Its tap arrives in onOptionsItemSelected as android.R.id.home and
        // finishes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        //Shared
        spref = getSharedPreferences("pref_ads", MODE_PRIVATE);
        ads_const = spref.getInt("ads_const", 0);

        //ads
        layout = findViewById(R.id.adView);
        // When the AdMob switch is off, no ad view is created and the container stays empty. Both
        // inner branches build the same view and differ only in the request they load.
        if(PurpleClubINC_Const.isActive_adMob) {
            if (ads_const == 0) {
                AdView adView = new AdView(SettingActivity.this);
                adView.setAdSize(getAdSize());
                adView.setAdUnitId(PurpleClubINC_Const.BANNER_AD_PUB_ID);
                layout.addView(adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            } else {
                AdView adView = new AdView(SettingActivity.this);
                adView.setAdSize(getAdSize());
                adView.setAdUnitId(PurpleClubINC_Const.BANNER_AD_PUB_ID);
                layout.addView(adView);
                // Same banner, but the request carries the npa bundle for the AdMob adapter.
                AdRequest adRequest = new
                        AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle()).build();
                adView.loadAd(adRequest);
            }
        }

        // ADD Buttons
        btnNoti = findViewById(R.id.btn_noti);
        btnSingle = findViewById(R.id.btn_single_tap);
        btnDouble = findViewById(R.id.btn_double_tap);
        btnFling = findViewById(R.id.btn_filing);
        btnBattery = findViewById(R.id.btn_battery);
        btnMusicControll = findViewById(R.id.btn_music_controll);
        btnBatteryMode = findViewById(R.id.btn_batterymod);
        btnLocked = findViewById(R.id.btn_locked);
        btnBrightness = findViewById(R.id.btn_brightness);
        btnChargOpt = findViewById(R.id.btn_charg_opt);
        relChargOpt = findViewById(R.id.rel_charg_opt);
        relChargOptCont = findViewById(R.id.rel_charg_cont);
        relBrightnessCont = findViewById(R.id.rel_bright_cont);
        relBrightness = findViewById(R.id.rel_brightness);

        // Object of preferences
        sharedPreference_obj = new CustomSharedPreference(this);

        // check conditions
        check_conditions();

        // Without the listener running, the tap only opens the system listener settings and arms
        // isNotiAllow; the stored flag is left unchanged. With it running, the tap flips the
        // stored flag and the drawable together.
        btnNoti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNLServiceRunning())
                {
                    startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                    isNotiAllow = true;

                }
                else {
                    if (sharedPreference_obj.getNoti_service()) {
                        sharedPreference_obj.setNoti_service(false);
                        btnNoti.setBackgroundResource(R.drawable.toggle_off);
                    } else {
                        sharedPreference_obj.setNoti_service(true);
                        btnNoti.setBackgroundResource(R.drawable.toggle_on);
                    }
                }


            }
        });

        // The header row and the arrow button both call AdjustBrightness, so either one opens or
        // folds the same panel.
        relBrightnessCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AdjustBrightness();

            }
        });

        btnBrightness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdjustBrightness();
            }
        });

        // Same pairing for the charging panel, through SelChargOpt.
        relChargOptCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SelChargOpt();


            }
        });

        btnChargOpt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelChargOpt();
            }
        });

        // The remaining toggle listeners are attached last, after check_conditions has set each
        // toggle's starting look.
        clicks_buttons();

    }


    // Check whether the notification listener service is running
    public boolean isNLServiceRunning() {
        // Compares each service the system reports as running against the listener's fully
        // qualified class name. Integer.MAX_VALUE lifts the cap on how many entries come back, and
        // an empty list gives false.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (NotiServiceListner.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    // Click on bottuns
    public void clicks_buttons() {

        // Each of the six plain toggles follows one pattern: read the stored flag, show the
        // opposite drawable, store the opposite value. Unlike the notification and music toggles,
        // none needs the listener service. For example, a stored false single tap becomes
        // toggle_on and true.
        btnSingle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPreference_obj.getSingle_tap()) {
                    btnSingle.setBackgroundResource(R.drawable.toggle_off);
                    sharedPreference_obj.setSingle_tap(false);
                } else {
                    btnSingle.setBackgroundResource(R.drawable.toggle_on);
                    sharedPreference_obj.setSingle_tap(true);
                }

            }
        });

        btnDouble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPreference_obj.getDouble_tap()) {
                    btnDouble.setBackgroundResource(R.drawable.toggle_off);
                    sharedPreference_obj.setDouble_tap(false);
                } else {
                    btnDouble.setBackgroundResource(R.drawable.toggle_on);
                    sharedPreference_obj.setDouble_tap(true);
                }

            }
        });

        btnFling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPreference_obj.getFling_tap()) {
                    btnFling.setBackgroundResource(R.drawable.toggle_off);
                    sharedPreference_obj.setFling_tap(false);
                } else {
                    btnFling.setBackgroundResource(R.drawable.toggle_on);
                    sharedPreference_obj.setFling_tap(true);
                }

            }
        });

        btnBattery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPreference_obj.getBattery_status()) {
                    btnBattery.setBackgroundResource(R.drawable.toggle_off);
                    sharedPreference_obj.setBattery_status(false);
                } else {
                    btnBattery.setBackgroundResource(R.drawable.toggle_on);
                    sharedPreference_obj.setBattery_status(true);
                }

            }
        });

        btnBatteryMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (sharedPreference_obj.getBattery_mode()) {
                    btnBatteryMode.setBackgroundResource(R.drawable.toggle_off);
                    sharedPreference_obj.setBattery_mode(false);
                } else {
                    btnBatteryMode.setBackgroundResource(R.drawable.toggle_on);
                    sharedPreference_obj.setBattery_mode(true);
                }

            }
        });

        btnLocked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPreference_obj.getIsScreenLocked()) {
                    btnLocked.setBackgroundResource(R.drawable.toggle_off);
                    sharedPreference_obj.setIsScreenLocked(false);
                } else {
                    btnLocked.setBackgroundResource(R.drawable.toggle_on);
                    sharedPreference_obj.setIsScreenLocked(true);
                }

            }
        });

        btnMusicControll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same access gate as the notification toggle. onResume then switches on music
                // control.
                if (!isNLServiceRunning())
                {
                    startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                    isMusicAllow = true;
                }
                else {
                    // With access present, music control flips exactly as the notification toggle
                    // flips its own flag.
                    if (sharedPreference_obj.getMusic_control()) {
                        sharedPreference_obj.setMusic_control(false);
                        btnMusicControll.setBackgroundResource(R.drawable.toggle_off);
                    } else {
                        sharedPreference_obj.setMusic_control(true);
                        btnMusicControll.setBackgroundResource(R.drawable.toggle_on);
                    }
                }

            }
        });

    }

    // check  condition for switch on off
    public void check_conditions() {

        // If the listener service is not running, the notification and music flags are written
        // back as false, not just shown off. The stored values therefore never claim those
        // features while access is missing when this screen opens.
        if (isNLServiceRunning())
        {

            if (sharedPreference_obj.getNoti_service()) {
                btnNoti.setBackgroundResource(R.drawable.toggle_on);
            } else {
                btnNoti.setBackgroundResource(R.drawable.toggle_off);
            }
            if (sharedPreference_obj.getMusic_control()) {
                btnMusicControll.setBackgroundResource(R.drawable.toggle_on);
            } else {
                btnMusicControll.setBackgroundResource(R.drawable.toggle_off);
            }

        }
        else
        {
            btnNoti.setBackgroundResource(R.drawable.toggle_off);
            sharedPreference_obj.setNoti_service(false);

            btnMusicControll.setBackgroundResource(R.drawable.toggle_off);
            sharedPreference_obj.setMusic_control(false);
        }


        // The remaining toggles only mirror their stored values; nothing is written here.
        if (sharedPreference_obj.getSingle_tap()) {
            btnSingle.setBackgroundResource(R.drawable.toggle_on);
        } else {
            btnSingle.setBackgroundResource(R.drawable.toggle_off);
        }

        if (sharedPreference_obj.getDouble_tap()) {
            btnDouble.setBackgroundResource(R.drawable.toggle_on);
        } else {
            btnDouble.setBackgroundResource(R.drawable.toggle_off);
        }

        if (sharedPreference_obj.getFling_tap()) {
            btnFling.setBackgroundResource(R.drawable.toggle_on);
        } else {
            btnFling.setBackgroundResource(R.drawable.toggle_off);
        }

        if (sharedPreference_obj.getBattery_status()) {
            btnBattery.setBackgroundResource(R.drawable.toggle_on);
        } else {
            btnBattery.setBackgroundResource(R.drawable.toggle_off);
        }

        if (sharedPreference_obj.getBattery_mode()) {
            btnBatteryMode.setBackgroundResource(R.drawable.toggle_on);
        } else {
            btnBatteryMode.setBackgroundResource(R.drawable.toggle_off);
        }

        if (sharedPreference_obj.getIsScreenLocked()) {
            btnLocked.setBackgroundResource(R.drawable.toggle_on);
        } else {
            btnLocked.setBackgroundResource(R.drawable.toggle_off);
        }

    }


    // Method use for brightness
    public void AdjustBrightness() {

        // Folding needs no permission check; only opening does.
        if (isBrightVisible) {
            relBrightness.setVisibility(View.GONE);
            btnBrightness.setBackgroundResource(R.drawable.ic_down);
            isBrightVisible = false;
        } else {

            // Settings.System.canWrite exists only from API 23, so older versions open the panel
            // directly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                relBrightness.setVisibility(View.VISIBLE);
                btnBrightness.setBackgroundResource(R.drawable.ic_up);
                isBrightVisible = true;
                brightness_dialog_new();
            } else {

                if (Settings.System.canWrite(getApplicationContext())) {
                    relBrightness.setVisibility(View.VISIBLE);
                    btnBrightness.setBackgroundResource(R.drawable.ic_up);
                    isBrightVisible = true;
                    brightness_dialog_new();
                } else {
                    // Without write-settings access, the panel stays closed and isBrightVisible
                    // stays false. Nothing reopens it on return, so the user taps again after
                    // granting access. The "package:" data points the system screen at this app's
                    // own entry.
                    startActivity(new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS).
                            setData(Uri.parse("package:"
                                    + getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }

            }
        }


    }

    // Brightness panel
    public void brightness_dialog_new() {

        // Runs on every opening, so the views are looked up again and the listeners below replace
        // those from the previous opening.
        LinearLayout layoutBrightOk = findViewById(R.id.li_bright_ok);
        LinearLayout layoutBrightCancel = findViewById(R.id.li_bright_cancel);
        seekbar_seeting_bright = findViewById(R.id.seekbar_seeting_bright);
        txtPerc = findViewById(R.id.txtPercentage);
        // Shows the last known percentage first; the text is overwritten a few lines down once the
        // system value is read.
        txtPerc.setText(seekbar_val + " %");
        cResolver = getContentResolver();
        window = getWindow();
        // Matches the 0–255 range of Settings.System.SCREEN_BRIGHTNESS, so slider progress and
        // system brightness share one scale.
        seekbar_seeting_bright.setMax(255);
        seekbar_seeting_bright.setKeyProgressIncrement(1);

        // If the setting is missing, brightness keeps its previous value (0 on the first opening)
        // and the slider starts there.
        try {
            brightness = Settings.System.getInt(cResolver,
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            Log.e("Error", "Cannot access system brightness");
            e.printStackTrace();
        }

        seekbar_seeting_bright.setProgress(brightness);
        // Float division keeps the fraction until the cast truncates. For example, 128 gives
        // 128/255 ≈ 0.502, times 100 ≈ 50.2, shown as 50 %.
        seekbar_val = (int) ((brightness/255.0f)*100);
        txtPerc.setText(seekbar_val + " %");
        seekbar_seeting_bright
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                        // The system setting and the window are written only when the finger
                        // lifts. Dragging only updates the label, so each release applies one
                        // value.
                        Settings.System.putInt(cResolver,
                                Settings.System.SCREEN_BRIGHTNESS, brightness);
                        WindowManager.LayoutParams layoutpars = window
                                .getAttributes();
                        // Window brightness runs from 0.0 to 1.0, so the 0–255 value is divided by
                        // 255. For example, 255 gives 1.0 and 20 gives about 0.078.
                        layoutpars.screenBrightness = brightness / (float) 255;
                        window.setAttributes(layoutpars);

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {

                        // Progress at or below 20 is clamped to 20, so the slider can't take the
                        // screen fully dark. For example, progress 5 stores 20, and the label
                        // shows (20/255)*100 ≈ 7.8, truncated to 7 %. The thumb itself is not
                        // moved back.
                        if (progress <= 20) {
                            brightness = 20;
                        } else {
                            brightness = progress;
                        }
                        // Computed from the clamped value, so the label and the brightness to be
                        // applied agree even when the thumb sits below 20.
                        seekbar_val = (int)((brightness/255.0f)*100);
                        txtPerc.setText(seekbar_val + " %");

                    }
                });

        layoutBrightCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancel only folds the panel. Brightness already applied on a slider release
                // stays in effect, and the stored percentage keeps its old value.
                relBrightness.setVisibility(View.GONE);
                btnBrightness.setBackgroundResource(R.drawable.ic_down);
                isBrightVisible = false;


            }
        });


        layoutBrightOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Saves the percentage, not the 0–255 value. OK without moving the slider saves
                // the percentage the panel opened with.
                sharedPreference_obj.setAmoled_screen_brightness(seekbar_val);
                // After saving, OK folds the panel the same way Cancel does.
                relBrightness.setVisibility(View.GONE);
                btnBrightness.setBackgroundResource(R.drawable.ic_down);
                isBrightVisible = false;


            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();

        // Each runs only after a trip to the listener settings from its own toggle. If access is
        // still missing, the flag stays set and the check repeats on the next resume.
        if (isNotiAllow)
        {
            if (isNLServiceRunning())
            {
                sharedPreference_obj.setNoti_service(true);
                btnNoti.setBackgroundResource(R.drawable.toggle_on);
                isNotiAllow = false;
            }

        }
        if (isMusicAllow && isNLServiceRunning()) {
            sharedPreference_obj.setMusic_control(true);
            btnMusicControll.setBackgroundResource(R.drawable.toggle_on);
            isMusicAllow = false;
        }

    }

    @Override
    public void onPause() {
        super.onPause();

    }


    // Method use for charging screen
    public void SelChargOpt() {
        // Only the opening branch calls ChargingOption, so the row listeners are first attached
        // when the panel opens.
        if (isChargOpt) {
            relChargOpt.setVisibility(View.GONE);
            btnChargOpt.setBackgroundResource(R.drawable.ic_down);
            isChargOpt = false;
        } else {
            relChargOpt.setVisibility(View.VISIBLE);
            btnChargOpt.setBackgroundResource(R.drawable.ic_up);
            isChargOpt = true;
            ChargingOption();
        }

    }


    /**
     * Highlights the stored row and wires the panel. Every row state pairs the checked drawable
     * and one text color for the picked row with the disabled drawable and another color for the
     * other two. The stored-value branches and the three row listeners all paint that same
     * pattern.
     */
    public void ChargingOption() {
        Button btnCharge1 = findViewById(R.id.btn_charge1);
        Button btnCharge2 = findViewById(R.id.btn_charge2);
        Button btnCharge3 = findViewById(R.id.btn_charge3);
        LinearLayout layoutChargCancel = findViewById(R.id.li_charg_cancel);
        LinearLayout layoutChargOk = findViewById(R.id.li_charg_ok);
        TextView txtCharg1 = findViewById(R.id.txt_charg1);
        TextView txtCharg2 = findViewById(R.id.txt_charg2);
        TextView txtCharg3 = findViewById(R.id.txt_charg3);
        RelativeLayout relCharge1 = findViewById(R.id.rel_charge1);
        RelativeLayout relCharge2 = findViewById(R.id.rel_charge2);
        RelativeLayout relCharge3 = findViewById(R.id.rel_charge3);

        num = sharedPreference_obj.getCharge_options();
        // A stored value outside 1–3 matches no branch. The rows then keep the look they already
        // had, num holds that value, and OK stores it back unchanged.
        if (sharedPreference_obj.getCharge_options() == 1) {

            btnCharge1.setBackgroundResource(R.drawable.ic_checked);
            btnCharge2.setBackgroundResource(R.drawable.ic_check_disable);
            btnCharge3.setBackgroundResource(R.drawable.ic_check_disable);

            txtCharg1.setTextColor(Color.parseColor("#6fe56f"));
            txtCharg2.setTextColor(Color.parseColor("#acb0c0"));
            txtCharg3.setTextColor(Color.parseColor("#acb0c0"));


        } else if (sharedPreference_obj.getCharge_options() == 2) {

            btnCharge1.setBackgroundResource(R.drawable.ic_check_disable);
            txtCharg1.setTextColor(Color.parseColor("#acb0c0"));
            txtCharg2.setTextColor(Color.parseColor("#6fe56f"));
            txtCharg3.setTextColor(Color.parseColor("#acb0c0"));
            btnCharge2.setBackgroundResource(R.drawable.ic_checked);
            btnCharge3.setBackgroundResource(R.drawable.ic_check_disable);


        } else if (sharedPreference_obj.getCharge_options() == 3) {

            btnCharge1.setBackgroundResource(R.drawable.ic_check_disable);
            btnCharge2.setBackgroundResource(R.drawable.ic_check_disable);
            btnCharge3.setBackgroundResource(R.drawable.ic_checked);

            txtCharg1.setTextColor(Color.parseColor("#acb0c0"));
            txtCharg2.setTextColor(Color.parseColor("#acb0c0"));
            txtCharg3.setTextColor(Color.parseColor("#6fe56f"));


        }


        // A row tap only updates num and the highlight; nothing is stored until OK.
        relCharge1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                num = 1;
                btnCharge1.setBackgroundResource(R.drawable.ic_checked);
                btnCharge2.setBackgroundResource(R.drawable.ic_check_disable);
                btnCharge3.setBackgroundResource(R.drawable.ic_check_disable);

                txtCharg1.setTextColor(Color.parseColor("#6fe56f"));
                txtCharg2.setTextColor(Color.parseColor("#acb0c0"));
                txtCharg3.setTextColor(Color.parseColor("#acb0c0"));


            }
        });

        relCharge2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                num = 2;
                btnCharge1.setBackgroundResource(R.drawable.ic_check_disable);
                btnCharge2.setBackgroundResource(R.drawable.ic_checked);
                btnCharge3.setBackgroundResource(R.drawable.ic_check_disable);

                txtCharg1.setTextColor(Color.parseColor("#acb0c0"));
                txtCharg2.setTextColor(Color.parseColor("#6fe56f"));
                txtCharg3.setTextColor(Color.parseColor("#acb0c0"));


            }
        });

        relCharge3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                num = 3;
                btnCharge1.setBackgroundResource(R.drawable.ic_check_disable);
                btnCharge2.setBackgroundResource(R.drawable.ic_check_disable);
                btnCharge3.setBackgroundResource(R.drawable.ic_checked);

                txtCharg1.setTextColor(Color.parseColor("#acb0c0"));
                txtCharg2.setTextColor(Color.parseColor("#acb0c0"));
                txtCharg3.setTextColor(Color.parseColor("#6fe56f"));


            }
        });

        layoutChargOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stores num. Cancel just hides the panel, and the next opening loads num again
                // from the stored option.
                sharedPreference_obj.setCharge_options(num);
                relChargOpt.setVisibility(View.GONE);
                btnChargOpt.setBackgroundResource(R.drawable.ic_down);
                isChargOpt = false;


            }
        });


        layoutChargCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                relChargOpt.setVisibility(View.GONE);
                btnChargOpt.setBackgroundResource(R.drawable.ic_down);
                isChargOpt = false;


            }
        });


    }


    @Override
    public void onBackPressed() {

        super.onBackPressed();
        finish();

    }

    // options menu


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the main menu; its home, rate, contact, privacy, change_consent and share items
        // are handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns true to mark the event consumed; any other id falls through to
        // the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:

                finish();

                return true;

            case R.id.rate:
                // Offline, the store page is not opened and a short centered toast is shown
                // instead. NEW_TASK lets the store page open in a task of its own.
                if (isOnline()) {
                    Intent launchNewIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + getPackageName()));
                    launchNewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    launchNewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(launchNewIntent);
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return true;

            case R.id.contact:
                // The message/rfc822 type narrows the chooser to apps that handle mail, and
                // subject and body start empty. If no app can take it, the exception is caught and
                // the tap does nothing.
                Intent email = new Intent(Intent.ACTION_SEND);
                email.setType("message/rfc822");
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{
                        "support@mail.example"});
                email.putExtra(Intent.EXTRA_SUBJECT, "");
                email.putExtra(Intent.EXTRA_TEXT, "");
                try {
                    startActivity(Intent.createChooser(email, "Send mail..."));
                } catch (ActivityNotFoundException ex) {

                }
                return true;

            case R.id.privacy:
                // If that activity is already in the task, CLEAR_TOP closes the activities above
                // it instead of stacking another copy; the consent screen below is launched the
                // same way.
                Intent intent = new Intent(getApplicationContext(), Privacy_Policy_activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return true;

            case R.id.change_consent:
                Intent intent1 = new Intent(getApplicationContext(), ChangeConsent_Activity.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent1);
                return true;

            case R.id.share:
                // Shares plain text ending with a store link built from this package's name.
                // Offline, it shows the same toast as rate.
                if (isOnline()) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Hi! I'm using a Always on display and clock screen saver" +
                            " Application. Check it out:" +
                            "http://play.google.com/store/apps/details?id=" + getPackageName());
                    sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    sendIntent.setType("text/plain");
                    startActivity(Intent.createChooser(sendIntent, "Share with Friends"));
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public boolean isOnline() {
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline. A network that is still connecting already counts as online.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }


}

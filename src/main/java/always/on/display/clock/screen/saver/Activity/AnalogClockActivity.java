/*
 * Lets the user pick one of six analog clock faces and a dial color, previewing one face at a time
 * and saving the choice through CustomSharedPreference. onCreate looks up the views, gives each
 * GhariAnalogView its face drawables, then calls check_selection to highlight the stored choice.
 * Tile taps update clock_num_ana and swap the visible preview. Apply writes clock_num_ana as the
 * selected clock number. Cancel and back write color_value__previous back, undoing any color
 * change stored while the screen was open.
 */
package always.on.display.clock.screen.saver.Activity;

import always.on.display.clock.screen.saver.Adapters.CustomSharedPreference;
import always.on.display.clock.screen.saver.Adapters.SelectColorAdapter;
import always.on.display.clock.screen.saver.ClockType.GhariAnalogView;
import always.on.display.clock.screen.saver.R;
import always.on.display.clock.screen.saver.Task.WatchesSetting;
import always.on.display.clock.screen.saver.common.PurpleClubINC_Const;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AnalogClockActivity extends AppCompatActivity {

    /**
     * Six selectable tiles. Each click handler pairs a tile with one stored clock number: tile 1
     * with 7, tile 2 with 5, tile 3 with 6, tile 4 with 4, tile 5 with 12 and tile 6 with 13.
     */
    LinearLayout relAnalogClock1, relAnalogClock2, relAnalogClock3,
            relAnalogClock4, relAnalogClock5, relAnalogClock6;

    /**
     * Preview clocks named after the stored clock number each one stands for. hide_clocks and a
     * tile handler together leave exactly one of them visible.
     */
    GhariAnalogView analog_clock_obj4, analog_clock_obj5, analog_clock_obj6, analog_clock_obj7,analog_clock_obj12, analog_clock_obj13;


    TextView txt_analogclockstyle, txt_analogclockcolor,tvDate;
    LinearLayout li_analogclock_style, li_analogclock_color, li_subanalogclock_color, ll_sub_analogclocks;
    LinearLayout li_analogclockApply, li_analogclockcancel;

    SharedPreferences spref;
    /**
     * Read from the "pref_ads" preferences in onCreate. Zero selects a standard ad request; any
     * other value requests non-personalized ads.
     */
    int ads_const;
    RelativeLayout layout;

    CustomSharedPreference sharedPreference_obj;
    WatchesSetting clocksSetting_obj;

    /**
     * Clock color value stored when the screen opened. Cancel and back write it back. Apply leaves
     * whatever value is stored at that moment.
     */
    int color_value__previous = -1;
    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy. It is null
     * whenever no instance is alive.
     */
    public static AnalogClockActivity analogClockActivity_obj;

    /**
     * Clock number that Apply will save. check_selection overwrites this initial 6 in every
     * branch, so the starting value never reaches Apply.
     */
    int clock_num_ana =6;
    LinearLayout linearLayout_clock;

    SelectColorAdapter colorAdapter_obj;

    /**
     * AdMob extras bundle with "npa" set to "1", which asks the ad network for non-personalized
     * ads.
     */
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    /**
     * Builds an anchored adaptive banner size from the screen width in density-independent pixels.
     * For example, 1080 px at density 2.75 gives 392.7, which the int cast truncates to 392.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analog_clock);
        // Colors the status bar only on Lollipop and later, since setStatusBarColor exists only
        // from that level. Translucent status must be cleared for the color to show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.main_status1));
        }
        // Published before any view setup so other code can reach this screen through
        // getAnalogClockActivity_obj while it is alive.
        analogClockActivity_obj = this;

        spref = getSharedPreferences("pref_ads", MODE_PRIVATE);
        ads_const = spref.getInt("ads_const", 0);

        layout = findViewById(R.id.adView);
        // The banner is added only when the AdMob flag is on. The two branches differ only in
        // whether the request carries the non-personalized extras.
        if (PurpleClubINC_Const.isActive_adMob) {
            if (ads_const == 0) {
                AdView adView = new AdView(this);
                adView.setAdSize(getAdSize());
                adView.setAdUnitId(PurpleClubINC_Const.BANNER_AD_PUB_ID);
                layout.addView(adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            } else {
                AdView adView = new AdView(this);
                adView.setAdSize(getAdSize());
                adView.setAdUnitId(PurpleClubINC_Const.BANNER_AD_PUB_ID);
                layout.addView(adView);
                AdRequest adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
                        .build();
                adView.loadAd(adRequest);
            }
        }

        li_analogclockApply = findViewById(R.id.li_analogclockApply);
        li_analogclockcancel = findViewById(R.id.li_analogclockcancel);

        relAnalogClock1 = findViewById(R.id.analogclock1);
        relAnalogClock2 = findViewById(R.id.analogclock2);
        relAnalogClock3 = findViewById(R.id.analogclock3);
        relAnalogClock4 = findViewById(R.id.analogclock4);
        relAnalogClock5 = findViewById(R.id.analogclock5);
        relAnalogClock6 = findViewById(R.id.analogclock6);
        linearLayout_clock = findViewById(R.id.linear_clock);

        tvDate = findViewById(R.id.tv_date);

        txt_analogclockstyle = findViewById(R.id.txt_analogclockstyle);
        txt_analogclockcolor = findViewById(R.id.txt_analogclockcolor);

        li_analogclock_style = findViewById(R.id.li_analogclock_style);
        li_analogclock_color = findViewById(R.id.li_analogclock_color);
        li_subanalogclock_color = findViewById(R.id.li_subanalogclock_color);
        ll_sub_analogclocks = findViewById(R.id.ll_sub_analogclocks);

        // The preference wrapper must exist before color_value__previous and check_selection read
        // from it below.
        sharedPreference_obj = new CustomSharedPreference(this);

        clocksSetting_obj = new WatchesSetting();

        analog_clock_obj4 = findViewById(R.id.clock4);
        analog_clock_obj5 = findViewById(R.id.clock5);
        analog_clock_obj6 = findViewById(R.id.clock6);
        analog_clock_obj7 = findViewById(R.id.clock7);
        analog_clock_obj12 = findViewById(R.id.clock12);
        analog_clock_obj13 = findViewById(R.id.clock13);

        analog_clock_obj4.setClock_drawables(R.drawable.clock1, R.drawable.hour_hand, R.drawable.minute_hand, R.drawable.clock_sec_needle);
        analog_clock_obj5.setClock_drawables(R.drawable.clock2, R.drawable.hour_hand, R.drawable.minute_hand, R.drawable.clock_sec_needle);
        analog_clock_obj6.setClock_drawables(R.drawable.clock3, R.drawable.hour_hand, R.drawable.minute_hand, R.drawable.clock_sec_needle);
        analog_clock_obj7.setClock_drawables(R.drawable.clock4, R.drawable.hour_hand, R.drawable.minute_hand, R.drawable.clock_sec_needle);
        analog_clock_obj12.setClock_drawables(R.drawable.clock5, R.drawable.hour_hand, R.drawable.minute_hand, R.drawable.clock_sec_needle);
        analog_clock_obj13.setClock_drawables(R.drawable.clock6, R.drawable.hour_hand, R.drawable.minute_hand, R.drawable.clock_sec_needle);

        // Captured before any color can change on this screen, so Cancel and back can restore it.
        color_value__previous = sharedPreference_obj.getClock_color_value();

        // Runs after every clock view, tile and preference wrapper above is assigned, because it
        // hides and shows clocks, resets tiles and reads stored values.
        check_selection();

        color_setting();

        set_date();

        li_analogclockApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are cleared before the number is saved, so this analog choice is
                // stored without those two flags set. finish then closes the screen.
                sharedPreference_obj.setPictureClock(false);
                sharedPreference_obj.setSideClock(false);
                apply_clock();
                finish();
            }
        });

        li_analogclockcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the color is rolled back. The stored clock number is untouched because
                // apply_clock is never called on this path.
                sharedPreference_obj.setClock_color_value(color_value__previous);
                finish();
            }
        });

        li_analogclock_style.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Style tab: black text with the active background on this tab, grey text with the
                // disabled background on the color tab. Shows the clock list and hides the color
                // grid.
                txt_analogclockstyle.setTextColor(Color.parseColor("#000000"));
                li_analogclock_style.setBackgroundResource(R.drawable.bg_left);
                txt_analogclockcolor.setTextColor(Color.parseColor("#acb0c0"));
                li_analogclock_color.setBackgroundResource(R.drawable.bg_right_disable);
                ll_sub_analogclocks.setVisibility(View.VISIBLE);
                li_subanalogclock_color.setVisibility(View.GONE);
            }
        });

        li_analogclock_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the style tab handler: makes the color tab active and shows the color
                // grid in place of the clock list.
                txt_analogclockcolor.setTextColor(Color.parseColor("#000000"));
                li_analogclock_color.setBackgroundResource(R.drawable.bg_right);
                txt_analogclockstyle.setTextColor(Color.parseColor("#acb0c0"));
                li_analogclock_style.setBackgroundResource(R.drawable.bg_left_disable);
                ll_sub_analogclocks.setVisibility(View.GONE);
                li_subanalogclock_color.setVisibility(View.VISIBLE);
            }
        });


        // Every tile handler follows the same order: clear all tile highlights, highlight this
        // tile, record its clock number, hide all previews, then show the matching one.
        relAnalogClock1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRelBack();
                relAnalogClock1.setBackgroundResource(R.drawable.shadow_new_sel);

                clock_num_ana = 7;

                hide_clocks();
                analog_clock_obj7.setVisibility(View.VISIBLE);

            }
        });

        relAnalogClock2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRelBack();
                relAnalogClock2.setBackgroundResource(R.drawable.shadow_new_sel);

                clock_num_ana = 5;

                hide_clocks();
                analog_clock_obj5.setVisibility(View.VISIBLE);

            }
        });

        relAnalogClock3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRelBack();
                relAnalogClock3.setBackgroundResource(R.drawable.shadow_new_sel);

                clock_num_ana = 6;

                hide_clocks();
                analog_clock_obj6.setVisibility(View.VISIBLE);


            }
        });

        relAnalogClock4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRelBack();
                relAnalogClock4.setBackgroundResource(R.drawable.shadow_new_sel);

                clock_num_ana = 4;

                hide_clocks();
                analog_clock_obj4.setVisibility(View.VISIBLE);
            }
        });

        relAnalogClock5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRelBack();
                relAnalogClock5.setBackgroundResource(R.drawable.shadow_new_sel);

                clock_num_ana = 12;

                hide_clocks();
                analog_clock_obj12.setVisibility(View.VISIBLE);
            }
        });

        relAnalogClock6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRelBack();
                relAnalogClock6.setBackgroundResource(R.drawable.shadow_new_sel);

                clock_num_ana = 13;

                hide_clocks();
                analog_clock_obj13.setVisibility(View.VISIBLE);
            }
        });
    }
    /**
     * Shows the day and date as the weekday abbreviation, a comma with no space, then the day and
     * full month. For example "Mon,05 March" in an English default locale. The font is loaded from
     * assets on every call.
     */
    public void  set_date(){
        Date today = Calendar.getInstance().getTime();

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM");
        String date = dateFormat.format(today);

        SimpleDateFormat dayFormat = new SimpleDateFormat("EE");
        String day = dayFormat.format(new Date());

        tvDate.setText(day+","+date);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "date_font.otf");
        tvDate.setTypeface(typeface);
    }
    /**
     * Restores the stored selection. Each branch hides all previews, shows the stored clock,
     * highlights its tile and sets clock_num_ana. Any stored number other than 4, 6, 7, 12 or 13
     * (for example 0) falls to the last branch and selects clock 5 on tile 2. Each branch tints
     * only the visible dial.
     */
    public void check_selection() {
        if (sharedPreference_obj.getClock_selected_number() == 4) {
            hide_clocks();

            analog_clock_obj4.setVisibility(View.VISIBLE);
            setRelBack();
            relAnalogClock4.setBackgroundResource(R.drawable.shadow_new_sel);
            clock_num_ana = 4;

            // Tinting happens only while the static GhariAnalogView.isAnalogClockColor flag is
            // true. Otherwise the dial keeps its drawable colors even if a color value is stored.
            if (GhariAnalogView.isAnalogClockColor) {
                PorterDuffColorFilter mColorFilter = new PorterDuffColorFilter(sharedPreference_obj.getClock_color_value(), PorterDuff.Mode.MULTIPLY);
                analog_clock_obj4.mDial.setColorFilter(mColorFilter);
            }
        } else if (sharedPreference_obj.getClock_selected_number() == 6) {
            hide_clocks();

            analog_clock_obj6.setVisibility(View.VISIBLE);
            setRelBack();
            relAnalogClock3.setBackgroundResource(R.drawable.shadow_new_sel);
            clock_num_ana = 6;
            if (GhariAnalogView.isAnalogClockColor) {
                PorterDuffColorFilter mColorFilter = new PorterDuffColorFilter(sharedPreference_obj.getClock_color_value(), PorterDuff.Mode.MULTIPLY);
                analog_clock_obj6.mDial.setColorFilter(mColorFilter);
            }
        } else if (sharedPreference_obj.getClock_selected_number() == 7) {
            // Only numbers 7, 12 and 13 pass their number, the clock container and this activity
            // to WatchesSetting.set_clocks_list. The branches for 4, 6 and the fallback do not.
            clocksSetting_obj.set_clocks_list(7, linearLayout_clock, this);
            hide_clocks();

            analog_clock_obj7.setVisibility(View.VISIBLE);
            setRelBack();
            relAnalogClock1.setBackgroundResource(R.drawable.shadow_new_sel);
            clock_num_ana = 7;
            if (GhariAnalogView.isAnalogClockColor) {
                PorterDuffColorFilter mColorFilter = new PorterDuffColorFilter(sharedPreference_obj.getClock_color_value(), PorterDuff.Mode.MULTIPLY);
                analog_clock_obj7.mDial.setColorFilter(mColorFilter);
            }
        }else if (sharedPreference_obj.getClock_selected_number() == 12) {
            clocksSetting_obj.set_clocks_list(12, linearLayout_clock, this);
            hide_clocks();

            analog_clock_obj12.setVisibility(View.VISIBLE);
            setRelBack();
            relAnalogClock5.setBackgroundResource(R.drawable.shadow_new_sel);
            clock_num_ana = 12;
            if (GhariAnalogView.isAnalogClockColor) {
                PorterDuffColorFilter mColorFilter = new PorterDuffColorFilter(sharedPreference_obj.getClock_color_value(), PorterDuff.Mode.MULTIPLY);
                analog_clock_obj12.mDial.setColorFilter(mColorFilter);
            }
        } else if (sharedPreference_obj.getClock_selected_number() == 13) {
            clocksSetting_obj.set_clocks_list(13, linearLayout_clock, this);
            hide_clocks();

            analog_clock_obj13.setVisibility(View.VISIBLE);
            setRelBack();
            relAnalogClock6.setBackgroundResource(R.drawable.shadow_new_sel);
            clock_num_ana = 13;
            if (GhariAnalogView.isAnalogClockColor) {
                PorterDuffColorFilter mColorFilter = new PorterDuffColorFilter(sharedPreference_obj.getClock_color_value(), PorterDuff.Mode.MULTIPLY);
                analog_clock_obj13.mDial.setColorFilter(mColorFilter);
            }
        } else {
            hide_clocks();
            analog_clock_obj5.setVisibility(View.VISIBLE);
            setRelBack();
            relAnalogClock2.setBackgroundResource(R.drawable.shadow_new_sel);
            clock_num_ana = 5;
            if (GhariAnalogView.isAnalogClockColor) {
                PorterDuffColorFilter mColorFilter = new PorterDuffColorFilter(sharedPreference_obj.getClock_color_value(), PorterDuff.Mode.MULTIPLY);
                analog_clock_obj5.mDial.setColorFilter(mColorFilter);
            }
        }
    }
    /**
     * Tints all six dials with the stored color, not just the visible one, so switching tiles
     * afterwards shows the same color. MULTIPLY scales each channel by the color: a white dial
     * pixel takes the chosen color and a black pixel stays black. Nothing happens while
     * isAnalogClockColor is false.
     */
    public void apply_color() {
        if (GhariAnalogView.isAnalogClockColor) {
            PorterDuffColorFilter mColorFilter = new
                    PorterDuffColorFilter(sharedPreference_obj.getClock_color_value(), PorterDuff.Mode.MULTIPLY);
            analog_clock_obj4.mDial.setColorFilter(mColorFilter);
            analog_clock_obj5.mDial.setColorFilter(mColorFilter);
            analog_clock_obj6.mDial.setColorFilter(mColorFilter);
            analog_clock_obj7.mDial.setColorFilter(mColorFilter);
            analog_clock_obj12.mDial.setColorFilter(mColorFilter);
            analog_clock_obj13.mDial.setColorFilter(mColorFilter);
        }
    }

    /**
     * Attaches a SelectColorAdapter, built with this activity and the arguments 14 and 2, to the
     * color grid.
     */
    public void color_setting() {
        colorAdapter_obj = new SelectColorAdapter(this, 14, 2);
        GridView gv_colorSelect = findViewById(R.id.gv_color);
        gv_colorSelect.setAdapter(colorAdapter_obj);
        gv_colorSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

    }

    /**
     * Resets all six tiles to the unselected background. Callers call it before highlighting one
     * tile, so at most one tile stays highlighted.
     */
    public void setRelBack() {
        relAnalogClock1.setBackgroundResource(R.drawable.shadow_new);
        relAnalogClock2.setBackgroundResource(R.drawable.shadow_new);
        relAnalogClock3.setBackgroundResource(R.drawable.shadow_new);
        relAnalogClock4.setBackgroundResource(R.drawable.shadow_new);
        relAnalogClock5.setBackgroundResource(R.drawable.shadow_new);
        relAnalogClock6.setBackgroundResource(R.drawable.shadow_new);

    }

    /**
     * Returns null after onDestroy or before the first onCreate, so callers must check for null.
     */
    public static AnalogClockActivity getAnalogClockActivity_obj() {
        return analogClockActivity_obj;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the static reference so the destroyed activity is no longer reachable through
        // getAnalogClockActivity_obj.
        analogClockActivity_obj = null;
    }

    /**
     * Stores only the clock number. The color is not written here. Whatever value is in
     * preferences at Apply time simply stays.
     */
    public void apply_clock() {
        sharedPreference_obj.setClock_selected_number(clock_num_ana);
    }
    /**
     * Same rollback as Cancel. The restore runs after super.onBackPressed has already started
     * finishing the activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        sharedPreference_obj.setClock_color_value(color_value__previous);
        finish();
    }
    /**
     * Sets every preview to GONE rather than INVISIBLE, so hidden clocks take no layout space and
     * the one made visible afterwards fills the preview area.
     */
    public void hide_clocks() {
        analog_clock_obj4.setVisibility(View.GONE);
        analog_clock_obj5.setVisibility(View.GONE);
        analog_clock_obj6.setVisibility(View.GONE);
        analog_clock_obj7.setVisibility(View.GONE);
        analog_clock_obj12.setVisibility(View.GONE);
        analog_clock_obj13.setVisibility(View.GONE);
    }
}

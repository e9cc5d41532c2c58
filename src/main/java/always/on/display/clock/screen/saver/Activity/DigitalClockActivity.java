/*
 * Lets the user pick one of eight digital clock styles and preview it with the stored colour,
 * battery level and date. onCreate loads a banner ad, binds the views and wires the tabs and
 * tiles. It then restores the saved style through check_selection and captures the colour and font
 * number that Cancel and Back write back. Each style tile clears all highlights through
 * setRelBack, marks itself, may write a font number to CustomSharedPreference while font_num is
 * 26, and asks WatchesSetting to rebuild the preview in linear_clock for its style number. Apply
 * stores clock_num as the selected style and closes; Cancel and Back leave the stored selection as
 * it was.
 */
package always.on.display.clock.screen.saver.Activity;

import always.on.display.clock.screen.saver.Adapters.CustomSharedPreference;
import always.on.display.clock.screen.saver.Adapters.SelectColorAdapter;
import always.on.display.clock.screen.saver.R;
import always.on.display.clock.screen.saver.Task.FontSettings;
import always.on.display.clock.screen.saver.Task.WatchesSetting;
import always.on.display.clock.screen.saver.common.PurpleClubINC_Const;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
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

public class DigitalClockActivity extends AppCompatActivity {
    LinearLayout relDigitalclock1, relDigitalclock2, relDigitalclock3, relDigitalclock4;
    RelativeLayout relDigiColor, relBattery;
    LinearLayout relS8, relS7;
    LinearLayout relDigi, relDigiBlue;
    CustomSharedPreference sharedPreference_obj;
    SelectColorAdapter colorAdapter_obj;

    WatchesSetting clocksSetting_obj;
    TextView tvDate;
    LinearLayout ll_sub_digitalclocks, li_subclock_color, linearLayout_clock;
    LinearLayout li_digitalclock_style, li_digitalclock_color, li_digiclockApply, li_digiclockcancel;
    /**
     * Set to the running instance in onCreate and not cleared anywhere in this class, so the
     * accessor returns null until the first onCreate has run.
     */
    public static DigitalClockActivity digitalClocksActivity_obj;
    TextView txt_digitalclockstyle, txt_digitalclockcolor;
    public static DigitalClockActivity getDigitalClocksActivity_obj() {
        return digitalClocksActivity_obj;
    }

    /**
     * The style currently previewed and the value Apply saves. It stays 1 until check_selection or
     * a tile changes it, so a stored number outside 0 to 3 and 8 to 11 makes Apply save style 1.
     */
    int clock_num = 1;

    /**
     * This class only reads it. While it holds 26, choosing a style also writes that style's font
     * number (0, 1 or 4), and the end of onCreate calls reset_fonts instead of change_fonts.
     */
    public static int font_num = 26;
    /**
     * Network extras with npa set to 1, the AdMob key for non-personalised ads; onCreate uses this
     * bundle only when ads_const is not 0.
     */
    public Bundle getNonPersonalizedAdsBundle()
    {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    /**
     * Converts the screen width from pixels to density-independent pixels before asking for an
     * anchored adaptive banner. For example, 1080 px at density 3.0 gives an ad width of 360.
     */
    private AdSize getAdSize()
    {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    RelativeLayout layout;
    /**
     * Until onCreate captures the stored values, color_value__previous holds -1 and
     * font_value__previous holds the int default 0.
     */
    int ads_const,color_value__previous=-1,font_value__previous;
    SharedPreferences spref;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_digital_clock);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.main_status1));
        }

        // A missing ads_const key reads as 0, which leads to the plain ad request; any other
        // stored value adds the non-personalised extras.
        spref = getSharedPreferences("pref_ads", Context.MODE_PRIVATE);
        ads_const=spref.getInt("ads_const",0);
        layout = findViewById(R.id.adView);
        // When isActive_adMob is false, no AdView is created and nothing is added to the adView
        // container.
        if(PurpleClubINC_Const.isActive_adMob){


        if (ads_const==0) {
            AdView adView = new AdView(this);
            adView.setAdSize(getAdSize());
            adView.setAdUnitId(PurpleClubINC_Const.BANNER_AD_PUB_ID);

            layout.addView(adView);

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        else
        {
            AdView adView = new AdView(this);
            adView.setAdSize(getAdSize());
            adView.setAdUnitId(PurpleClubINC_Const.BANNER_AD_PUB_ID);

            layout.addView(adView);

            AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class,getNonPersonalizedAdsBundle()).build();
            adView.loadAd(adRequest);

        }
    }

        relDigitalclock1 = findViewById(R.id.rel_digitalclock1);
        relDigitalclock2 = findViewById(R.id.rel_digitalclock2);
        relDigitalclock3 = findViewById(R.id.rel_digitalclock3);
        relDigitalclock4 = findViewById(R.id.rel_digitalclock4);
        relS8 = findViewById(R.id.rel_s8);
        relDigi = findViewById(R.id.rel_digi);
        relS7 = findViewById(R.id.rel_s7);
        relDigiBlue = findViewById(R.id.rel_digi_blue);
        li_digiclockApply=findViewById(R.id.li_digiclockApply);
        li_digiclockcancel=findViewById(R.id.li_digiclockcancel);
        txt_digitalclockstyle=findViewById(R.id.txt_digitalclockstyle);
        txt_digitalclockcolor=findViewById(R.id.txt_digitalclockcolor);

        li_digitalclock_style = findViewById(R.id.li_digitalclock_style);

        ll_sub_digitalclocks = findViewById(R.id.ll_sub_digitalclocks);
        li_digitalclock_color = findViewById(R.id.li_digitalclock_color);
        li_subclock_color = findViewById(R.id.li_subclock_color);
        relDigiColor = findViewById(R.id.rel_digi_col);
        relBattery = findViewById(R.id.rel_battery);
        linearLayout_clock = findViewById(R.id.linear_clock);
        tvDate = findViewById(R.id.tv_date);

        // Apply clears the side-clock and picture-clock flags, stores clock_num as the selected
        // style and closes. Unlike Cancel, it leaves the colour and font number as the tiles last
        // wrote them.
        li_digiclockApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharedPreference_obj.setSideClock(false);
                sharedPreference_obj.setPictureClock(false);

                apply_clock();
                finish();
            }
        });
        li_digiclockcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel does not save clock_num. It only writes back the colour and the font
                // number captured at startup, which a style tile may have changed.
                sharedPreference_obj.setClock_color_value(color_value__previous);
                sharedPreference_obj.setClock_font_number(font_value__previous);
                finish();
            }
        });

        // Created after the listeners are registered, which works because they read it only when
        // tapped. It must still exist before check_selection, check_s7 and the value captures
        // below, which read it at once.
        sharedPreference_obj = new CustomSharedPreference(this);


        clocksSetting_obj = new WatchesSetting();
        // Published before check_selection builds the first preview.
        digitalClocksActivity_obj = this;
        check_selection();
        color_setting();
        set_date();
        // Taken after color_setting and check_selection so Cancel and Back can restore them.
        // Until this line the colour is -1.
        color_value__previous=sharedPreference_obj.getClock_color_value();
        font_value__previous=sharedPreference_obj.getClock_font_number();
        check_s7();


        // Style tab: darkens its own label, dims the colour tab and shows the style grid in place
        // of the colour grid. The colour tab listener below does the mirror image.
        li_digitalclock_style.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                txt_digitalclockstyle.setTextColor(Color.parseColor("#000000"));
                li_digitalclock_style.setBackgroundResource(R.drawable.bg_left);

                txt_digitalclockcolor.setTextColor(Color.parseColor("#acb0c0"));
                li_digitalclock_color.setBackgroundResource(R.drawable.bg_right_disable);

                ll_sub_digitalclocks.setVisibility(View.VISIBLE);
                li_subclock_color.setVisibility(View.GONE);
            }
        });

        li_digitalclock_color.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                txt_digitalclockcolor.setTextColor(Color.parseColor("#000000"));
                li_digitalclock_color.setBackgroundResource(R.drawable.bg_right);

                txt_digitalclockstyle.setTextColor(Color.parseColor("#acb0c0"));
                li_digitalclock_style.setBackgroundResource(R.drawable.bg_left_disable);

                ll_sub_digitalclocks.setVisibility(View.GONE);
                li_subclock_color.setVisibility(View.VISIBLE);
            }
        });
        // Style 8 tile. Like the S8 tile, it calls new_digital_refresh on the S8 clock after
        // set_clocks_list, and it writes font 0 while font_num is 26.
        relDigitalclock1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                setRelBack();
                relDigitalclock1.setBackgroundResource(R.drawable.shadow_new_sel);

                if (font_num == 26){
                    sharedPreference_obj.setClock_font_number(0);
                }
                clocksSetting_obj.set_clocks_list(8, linearLayout_clock, DigitalClockActivity.this);
                clocksSetting_obj.getS8Clock().new_digital_refresh();
                clock_num = 8;
                relBattery.setVisibility(View.VISIBLE);
                tvDate.setVisibility(View.VISIBLE);

            }
        });

        // The tiles for styles 9 to 11 delegate to digitalClocksClicks and then set their own
        // highlight, because that method clears every highlight first.
        relDigitalclock2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                digitalClocksClicks(9);
                relDigitalclock2.setBackgroundResource(R.drawable.shadow_new_sel);
            }
        });

        relDigitalclock3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                digitalClocksClicks(10);
                relDigitalclock3.setBackgroundResource(R.drawable.shadow_new_sel);
            }
        });

        relDigitalclock4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                digitalClocksClicks(11);
                relDigitalclock4.setBackgroundResource(R.drawable.shadow_new_sel);
            }
        });

        // Style 3 tile, the only one that writes font 4. Battery and date rows are shown again in
        // case style 0 had hidden them.
        relDigiBlue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                setRelBack();
                relDigiBlue.setBackgroundResource(R.drawable.shadow_new_sel);
                if (font_num == 26){
                    sharedPreference_obj.setClock_font_number(4);
                }
                clock_num = 3;

                clocksSetting_obj.set_clocks_list(3, linearLayout_clock, DigitalClockActivity.this);
                relBattery.setVisibility(View.VISIBLE);
                tvDate.setVisibility(View.VISIBLE);

            }
        });

        // Style 2 tile, the only one that writes font 1.
        relDigi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                setRelBack();
                relDigi.setBackgroundResource(R.drawable.shadow_new_sel);
                if (font_num == 26){
                    sharedPreference_obj.setClock_font_number(1);
                }
                clock_num = 2;

                clocksSetting_obj.set_clocks_list(2, linearLayout_clock, DigitalClockActivity.this);
                relBattery.setVisibility(View.VISIBLE);
                tvDate.setVisibility(View.VISIBLE);

            }
        });


        // Style 0 tile, the only style that hides the battery and date rows, matching check_s7. It
        // refreshes the clock from getNewStyleClock rather than the S8 one.
        relS7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                setRelBack();
                relS7.setBackgroundResource(R.drawable.shadow_new_sel);
                if (font_num == 26){
                    sharedPreference_obj.setClock_font_number(0);
                }
                clock_num = 0;

                clocksSetting_obj.set_clocks_list(0, linearLayout_clock, DigitalClockActivity.this);
                clocksSetting_obj.getNewStyleClock().new_digital_refresh();
                relBattery.setVisibility(View.GONE);
                tvDate.setVisibility(View.GONE);

            }
        });


        // Style 1 tile, matching the default clock_num; it writes font 0 while font_num is 26 and
        // refreshes the S8 clock.
        relS8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                setRelBack();
                relS8.setBackgroundResource(R.drawable.shadow_new_sel);
                if (font_num == 26){
                    sharedPreference_obj.setClock_font_number(0);
                }
                clocksSetting_obj.set_clocks_list(1, linearLayout_clock, DigitalClockActivity.this);
                clocksSetting_obj.getS8Clock().new_digital_refresh();
                clock_num = 1;
                relBattery.setVisibility(View.VISIBLE);
                tvDate.setVisibility(View.VISIBLE);

            }
        });
        // Runs once at the end of setup. With font_num still at 26 this calls reset_fonts, whose
        // body is empty; any other value calls change_fonts.
        if (font_num == 26) {
            reset_fonts();
        }
        else change_fonts();
    }
    /**
     * Shared by the style tiles for 9, 10 and 11, and by check_selection for those stored styles.
     * It clears every highlight first, so the caller sets its own tile's highlight afterwards.
     */
    public void digitalClocksClicks(int clock_number) {
        setRelBack();
        if (font_num == 26){
            sharedPreference_obj.setClock_font_number(0);
        }
        clocksSetting_obj.set_clocks_list(clock_number, linearLayout_clock, DigitalClockActivity.this);
        clock_num = clock_number;
        relBattery.setVisibility(View.VISIBLE);
        tvDate.setVisibility(View.VISIBLE);
    }
    /**
     * Builds text such as Mon,05 March: the abbreviated weekday from EE, a comma with no space,
     * then the two-digit day and full month name from dd MMMM, both in the default locale. The
     * typeface is loaded from the date_font.otf asset on every call.
     */
    public void set_date() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMMM");
        String date = simpleDateFormat.format(Calendar.getInstance().getTime());


        SimpleDateFormat dateFormat = new SimpleDateFormat("EE");
        Date mydate = new Date();
        String day = dateFormat.format(mydate);
        tvDate.setText(day + "," + date);
        Typeface myfont = Typeface.createFromAsset(getAssets(), "date_font.otf");
        tvDate.setTypeface(myfont);
    }


    public void check_selection() {
        // Stored numbers 0 to 3 and 8 to 11 are restored here. Any other value leaves clock_num
        // at 1, builds no preview and highlights no tile.
        if (sharedPreference_obj.getClock_selected_number() == 0) {
            // Styles 0 and 1 refresh their clock after building it but write no font number.
            // Styles 2 and 3 write fonts 1 and 4, matching their tiles.
            clocksSetting_obj.set_clocks_list(0, linearLayout_clock, DigitalClockActivity.this);
            clocksSetting_obj.getNewStyleClock().new_digital_refresh();

            setRelBack();
            relS7.setBackgroundResource(R.drawable.shadow_new_sel);
            clock_num = 0;

        } else if (sharedPreference_obj.getClock_selected_number() == 1) {
            clocksSetting_obj.set_clocks_list(1, linearLayout_clock, DigitalClockActivity.this);
            clocksSetting_obj.getS8Clock().new_digital_refresh();

            setRelBack();
            relS8.setBackgroundResource(R.drawable.shadow_new_sel);
            clock_num = 1;


        } else if (sharedPreference_obj.getClock_selected_number() == 2) {
            if (font_num == 26){
                sharedPreference_obj.setClock_font_number(1);
            }
            clocksSetting_obj.set_clocks_list(2, linearLayout_clock, DigitalClockActivity.this);

            setRelBack();
            relDigi.setBackgroundResource(R.drawable.shadow_new_sel);
            clock_num = 2;

        } else if (sharedPreference_obj.getClock_selected_number() == 3) {
            if (font_num == 26){
                sharedPreference_obj.setClock_font_number(4);
            }
            clocksSetting_obj.set_clocks_list(3, linearLayout_clock, DigitalClockActivity.this);

            setRelBack();
            relDigiBlue.setBackgroundResource(R.drawable.shadow_new_sel);
            clock_num = 3;

        } else if (sharedPreference_obj.getClock_selected_number() == 8) {
            // Font 0, the one the style 8 tile writes, so opening the screen keeps the applied font.
            if (font_num == 26){
                sharedPreference_obj.setClock_font_number(0);
            }
            clocksSetting_obj.set_clocks_list(8, linearLayout_clock, DigitalClockActivity.this);

            setRelBack();
            relDigitalclock1.setBackgroundResource(R.drawable.shadow_new_sel);
            clock_num = 8;

        } else if (sharedPreference_obj.getClock_selected_number() == 9) {
            digitalClocksClicks(9);
            relDigitalclock2.setBackgroundResource(R.drawable.shadow_new_sel);
        } else if (sharedPreference_obj.getClock_selected_number() == 10) {
            digitalClocksClicks(10);
            relDigitalclock3.setBackgroundResource(R.drawable.shadow_new_sel);
        } else if (sharedPreference_obj.getClock_selected_number() == 11) {
            digitalClocksClicks(11);
            relDigitalclock4.setBackgroundResource(R.drawable.shadow_new_sel);
        }
        // Tints the colour swatch with the stored colour. Only shape, gradient and plain colour
        // backgrounds are handled; any other drawable keeps its look. Because this runs before
        // color_value__previous is captured, the swatch shows the colour that Cancel would
        // restore.
        Drawable bgShape = relDigiColor.getBackground();
        if (bgShape instanceof ShapeDrawable) {
            ((ShapeDrawable) bgShape).getPaint().setColor(sharedPreference_obj.getClock_color_value());
        } else if (bgShape instanceof GradientDrawable) {
            ((GradientDrawable) bgShape).setColor(sharedPreference_obj.getClock_color_value());
        } else if (bgShape instanceof ColorDrawable) {
            ((ColorDrawable) bgShape).setColor(sharedPreference_obj.getClock_color_value());
        }

    }

    /**
     * Rebuilds the preview for the current clock_num and re-tints the swatch, so a colour already
     * written to preferences shows without a style change. Tile highlights and the font number are
     * left untouched.
     */
    public void apply_color() {

        clocksSetting_obj.set_clocks_list(clock_num, linearLayout_clock, DigitalClockActivity.this);
        Drawable bgShape = relDigiColor.getBackground();
        if (bgShape instanceof ShapeDrawable) {
            ((ShapeDrawable) bgShape).getPaint().setColor(sharedPreference_obj.getClock_color_value());
        } else if (bgShape instanceof GradientDrawable) {
            ((GradientDrawable) bgShape).setColor(sharedPreference_obj.getClock_color_value());
        } else if (bgShape instanceof ColorDrawable) {
            ((ColorDrawable) bgShape).setColor(sharedPreference_obj.getClock_color_value());
        }
    }

    /**
     * Puts all eight tiles back to the unselected shadow. Every caller sets the chosen tile's
     * highlight after this, or the selection would show no highlight.
     */
    public void setRelBack() {
        relS7.setBackgroundResource(R.drawable.shadow_new);
        relS8.setBackgroundResource(R.drawable.shadow_new);
        relDigiBlue.setBackgroundResource(R.drawable.shadow_new);
        relDigi.setBackgroundResource(R.drawable.shadow_new);
        relDigitalclock1.setBackgroundResource(R.drawable.shadow_new);
        relDigitalclock2.setBackgroundResource(R.drawable.shadow_new);
        relDigitalclock3.setBackgroundResource(R.drawable.shadow_new);
        relDigitalclock4.setBackgroundResource(R.drawable.shadow_new);

    }

    /**
     * Binds the gv_color grid to a SelectColorAdapter. It is called once from onCreate, before the
     * startup colour is captured.
     */
    public void color_setting() {

        colorAdapter_obj = new SelectColorAdapter(this, 14, 1);
        GridView gridView = findViewById(R.id.gv_color);
        gridView.setAdapter(colorAdapter_obj);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
            }
        });
    }

    @Override
    public void onBackPressed() {

        // Back behaves like Cancel: the colour and the font number captured at startup are
        // written back before the screen closes.
        sharedPreference_obj.setClock_color_value(color_value__previous);
        sharedPreference_obj.setClock_font_number(font_value__previous);
        super.onBackPressed();
    }


    /**
     * Only the style number is saved here. The font number was already written when the tile was
     * tapped, and only Cancel or Back undo that write.
     */
    public void apply_clock() {
        sharedPreference_obj.setClock_selected_number(clock_num);
    }


    /**
     * Reads the stored selection rather than clock_num, so it reflects the style check_selection
     * restored. Style 0 hides the battery and date rows; every other value shows them. The battery
     * text is the stored level plus a percent sign, so 80 becomes 80%.
     */
    public void check_s7() {
        if (sharedPreference_obj.getClock_selected_number() == 0) {
            relBattery.setVisibility(View.GONE);
            tvDate.setVisibility(View.GONE);
        } else {
            relBattery.setVisibility(View.VISIBLE);
            tvDate.setVisibility(View.VISIBLE);
        }

        TextView tvBattery = findViewById(R.id.txt_battery);
        tvBattery.setText(sharedPreference_obj.getBatteryLevel() + "%");
    }
    /**
     * Builds a FontSettings instance without keeping a reference to it. onCreate calls this only
     * when font_num is not 26.
     */
    public void change_fonts() {

        new FontSettings();
    }
    public void reset_fonts() {

    }
}

/*
 * Settings screen for an edge clock: it previews a digital clock with the date and battery level
 * at either the left or right screen edge, switches between a colour panel and a position panel,
 * and may show a banner ad. onCreate binds every view, then runs set_date, color_setting and
 * apply_style, which all need those bound views. Position taps are saved at once through
 * CustomSharedPreference. Apply only sets the side-clock flag, while Cancel and Back write back
 * the colour captured at the end of onCreate. The battery receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package always.on.display.clock.screen.saver.Activity;

import always.on.display.clock.screen.saver.Adapters.CustomSharedPreference;
import always.on.display.clock.screen.saver.Adapters.SelectColorAdapter;
import always.on.display.clock.screen.saver.ClockType.SimpleDigitalGhari;
import always.on.display.clock.screen.saver.R;
import always.on.display.clock.screen.saver.Task.DigitalClockSizes;
import always.on.display.clock.screen.saver.Task.FontSettings;
import always.on.display.clock.screen.saver.common.PurpleClubINC_Const;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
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

public class EdgeClockActivity extends AppCompatActivity {

    FontSettings fontSettings_obj;


    SelectColorAdapter colorAdapter_obj;

    DigitalClockSizes sizeSettings_obj;

    SimpleDigitalGhari dgcLeft;

    SimpleDigitalGhari dgcRight;

    CustomSharedPreference sharedPreference_obj;

    LinearLayout llLeft;

    LinearLayout llRight;

    ImageView img_left_check, img_right_check;

    LinearLayout li_edgeclock_color, li_edgeclockApply, li_edgeclockcancel, li_subedgeclock_color;

    LinearLayout li_subedgepos, li_left, li_right, ll_edgepos;

    TextView tvDateleft, tvDateRight;

    TextView tvBatteryLeft, tvBatteryRight;

    ImageView ivBatteryRight, ivBatteryLeft;


    TextView txt_edgeclockcolor, txt_edgeposition;

    boolean isLeft = true;
    boolean isrelColor = true;
    public static EdgeClockActivity sidebarClockActivity_obj;

    /**
     * Colour in effect when the screen opened. The -1 here is replaced at the end of onCreate,
     * before any click listener can fire, so Cancel and Back restore the value read there.
     */
    int color_value__previous = -1;
    /**
     * A stored 0 requests ordinary ads; any other value adds the non-personalised extras bundle.
     */
    int ads_const;
    SharedPreferences spref;
    RelativeLayout layout;
    /**
     * Extras for the AdMob adapter that set the "npa" key to "1" to ask for non-personalised ads;
     * used only when ads_const is not 0.
     */
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        return extras;
    }
    /**
     * Converts the screen width from pixels to density-independent units, because the adaptive
     * banner size is asked for in dp; for example 1080 px at density 3.0 gives 360. The int cast
     * drops any fraction.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_edge_clock);

        // Colouring the status bar needs the system-bar-background flag set and the
        // translucent-status flag cleared; setStatusBarColor exists only from Lollipop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.setStatusBarColor(getResources().getColor(R.color.main_status1));


        }

        spref = getSharedPreferences("pref_ads", Context.MODE_PRIVATE);
        ads_const = spref.getInt("ads_const", 0);

        layout = findViewById(R.id.adView);

        // A banner is built only when ads are switched on; the two branches differ only in whether
        // the request carries the non-personalised bundle.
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
                AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle()).build();
                adView.loadAd(adRequest);
            }
        }

        llLeft = findViewById(R.id.ll_left);
        llRight = findViewById(R.id.ll_right);

        tvDateleft = findViewById(R.id.tv_datel);
        tvDateRight = findViewById(R.id.tv_dater);

        tvBatteryLeft = findViewById(R.id.txt_batteryl);
        tvBatteryRight = findViewById(R.id.txt_battery);

        ivBatteryLeft = findViewById(R.id.img_batteryl);
        ivBatteryRight = findViewById(R.id.img_battery);

        li_edgeclockApply = findViewById(R.id.li_edgeclockApply);
        li_edgeclockcancel = findViewById(R.id.li_edgeclockcancel);

        txt_edgeclockcolor = findViewById(R.id.txt_edgeclockcolor);
        txt_edgeposition = findViewById(R.id.txt_edgeposition);
        li_edgeclock_color = findViewById(R.id.li_edgeclock_color);
        ll_edgepos = findViewById(R.id.ll_edgepos);
        li_subedgeclock_color = findViewById(R.id.li_subedgeclock_color);
        li_subedgepos = findViewById(R.id.li_subedgepos);
        li_left = findViewById(R.id.li_left);
        li_right = findViewById(R.id.li_right);
        img_left_check = findViewById(R.id.img_left_check);
        img_right_check = findViewById(R.id.img_right_check);

        sharedPreference_obj = new CustomSharedPreference(EdgeClockActivity.this);
        // Static handle to the running screen, reachable through getSidebarClockActivity_obj.
        // onDestroy clears it.
        sidebarClockActivity_obj = EdgeClockActivity.this;

        dgcLeft = findViewById(R.id.DigitalClockl);

        dgcRight = findViewById(R.id.DigitalClockr);

        // These three calls read the views bound above, so they must stay after the findViewById
        // block.
        set_date();
        color_setting();
        apply_style();

        li_edgeclockApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position was already stored by the li_left or li_right taps, so Apply only has
                // to turn the side clock on.
                sharedPreference_obj.setSideClock(true);
                finish();
            }
        });
        li_edgeclockcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel undoes only the colour; a position picked with li_left or li_right stays
                // saved.
                sharedPreference_obj.setClock_color_value(color_value__previous);
                finish();
            }
        });
        // The two tab listeners mirror each other: the tapped tab gets black text and the active
        // background, the other goes grey with the disabled background, and exactly one sub-panel
        // stays visible.
        li_edgeclock_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txt_edgeclockcolor.setTextColor(Color.parseColor("#000000"));
                li_edgeclock_color.setBackgroundResource(R.drawable.bg_right);
                txt_edgeposition.setTextColor(Color.parseColor("#acb0c0"));
                ll_edgepos.setBackgroundResource(R.drawable.bg_left_disable);
                li_subedgeclock_color.setVisibility(View.VISIBLE);
                li_subedgepos.setVisibility(View.GONE);
            }
        });

        // Position 0 means left; any other stored value shows the right-edge preview.
        if (sharedPreference_obj.getSideClock_Pos() == 0) {

            llRight.setVisibility(View.GONE);
            llLeft.setVisibility(View.VISIBLE);
            img_left_check.setBackgroundResource(R.drawable.ic_checked);
            img_right_check.setBackgroundResource(R.drawable.ic_check_disable);


        } else {
            llRight.setVisibility(View.VISIBLE);
            llLeft.setVisibility(View.GONE);
            img_right_check.setBackgroundResource(R.drawable.ic_checked);
            img_left_check.setBackgroundResource(R.drawable.ic_check_disable);
        }
        ll_edgepos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txt_edgeposition.setTextColor(Color.parseColor("#000000"));
                ll_edgepos.setBackgroundResource(R.drawable.bg_left);
                txt_edgeclockcolor.setTextColor(Color.parseColor("#acb0c0"));
                li_edgeclock_color.setBackgroundResource(R.drawable.bg_right_disable);
                li_subedgeclock_color.setVisibility(View.GONE);
                li_subedgepos.setVisibility(View.VISIBLE);
            }
        });

        li_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llRight.setVisibility(View.GONE);
                llLeft.setVisibility(View.VISIBLE);

                img_left_check.setBackgroundResource(R.drawable.ic_checked);
                img_right_check.setBackgroundResource(R.drawable.ic_check_disable);

                // Saved at tap time rather than on Apply; isLeft is kept only in memory.
                sharedPreference_obj.setSideClock_Pos(0);
                isLeft = true;


            }
        });

        li_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llRight.setVisibility(View.VISIBLE);
                llLeft.setVisibility(View.GONE);

                img_right_check.setBackgroundResource(R.drawable.ic_checked);
                img_left_check.setBackgroundResource(R.drawable.ic_check_disable);
                isLeft = false;
                sharedPreference_obj.setSideClock_Pos(1);


            }
        });

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current level
        // at once instead of waiting for the next change.
        registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Read after apply_style has used the same stored colour, so this is the colour the
        // preview opened with.
        color_value__previous = sharedPreference_obj.getClock_color_value();


    }


    @Override
    public void onDestroy() {

        super.onDestroy();
        unregisterReceiver(mBatInfoReceiver);
        // Compared with this so that an older instance destroyed after a newer one has opened does
        // not wipe the newer reference.
        if (sidebarClockActivity_obj == this) {
            sidebarClockActivity_obj = null;
        }
    }


    public void set_date() {

        // Day, short month name and four-digit year joined by commas, in the default locale. The
        // date is formatted once, so it does not roll over while the screen stays open.
        SimpleDateFormat df = new SimpleDateFormat("dd,MMM,yyyy");

        String formattedDate = df.format(Calendar.getInstance().getTime());


        tvDateleft.setText(formattedDate);
        tvDateRight.setText(formattedDate);


    }


    /**
     * Puts the raw EXTRA_LEVEL value with a percent sign on both previews, e.g. 57 becomes "57%";
     * a missing extra shows "0%". It runs on the main thread, so it can touch views directly.
     */
    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            tvBatteryLeft.setText(level + "%");
            tvBatteryRight.setText(level + "%");

        }
    };

    /**
     * Reads the stored colour and font number and applies them to both clocks and both battery
     * icons, so the left and right previews match. Each call builds new DigitalClockSizes and
     * FontSettings objects.
     */
    public void apply_style() {
        sizeSettings_obj = new DigitalClockSizes();


        fontSettings_obj = new FontSettings();


        dgcRight.setTextColor(sharedPreference_obj.getClock_color_value());
        dgcLeft.setTextColor(sharedPreference_obj.getClock_color_value());


        dgcLeft.setTypeface(fontSettings_obj.set_fonts_list(EdgeClockActivity.this, sharedPreference_obj.getClock_font_number()));
        dgcRight.setTypeface(fontSettings_obj.set_fonts_list(EdgeClockActivity.this, sharedPreference_obj.getClock_font_number()));


        // SRC_ATOP paints the colour only over each icon's opaque pixels, keeping its shape.
        ivBatteryLeft.setColorFilter(
                new PorterDuffColorFilter(sharedPreference_obj.getClock_color_value(),
                        PorterDuff.Mode.SRC_ATOP));
        // This overload builds the same SRC_ATOP filter that the left icon gets.
        ivBatteryRight.setColorFilter(sharedPreference_obj.getClock_color_value(), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Attaches a SelectColorAdapter to the gv_color grid shown in the colour panel.
     */
    public void color_setting() {
        colorAdapter_obj = new SelectColorAdapter(EdgeClockActivity.this, 14, 3);

        GridView gv_colorlist = findViewById(R.id.gv_color);

        gv_colorlist.setAdapter(colorAdapter_obj);

        // click listener
        gv_colorlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back acts like Cancel: it restores the opening colour and closes without setting the
        // side-clock flag.
        sharedPreference_obj.setClock_color_value(color_value__previous);
        finish();
    }

    /**
     * Returns null before any instance is created and after the current one is destroyed.
     */
    public static EdgeClockActivity getSidebarClockActivity_obj() {
        return sidebarClockActivity_obj;
    }
}

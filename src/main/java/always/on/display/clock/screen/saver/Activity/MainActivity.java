/*
 * Drives the app's home screen. It shows the current time and date, and a toggle that starts or
 * stops OverlayService and saves that choice in CustomSharedPreference. It also has six rows that
 * each open another screen. When a constant turns AdMob on, an interstitial is loaded up front and
 * a banner is added. Each row tap sets ad_code, then shows the interstitial if it has loaded or
 * navigates at once if not. Closing the ad reloads the next one and reads ad_code to finish the
 * navigation the tap started. The saved ads_const value picks personalized or non-personalized
 * requests for both ad types.
 */
package always.on.display.clock.screen.saver.Activity;

import always.on.display.clock.screen.saver.Adapters.CustomSharedPreference;
import always.on.display.clock.screen.saver.R;
import always.on.display.clock.screen.saver.Services.OverlayService;
import always.on.display.clock.screen.saver.Utils;
import always.on.display.clock.screen.saver.common.ChangeConsent_Activity;
import always.on.display.clock.screen.saver.common.Privacy_Policy_activity;
import always.on.display.clock.screen.saver.common.PurpleClubINC_Const;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AnalogClock;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {
    /**
     * Home-screen rows: the settings row and five feature rows, each opening its own activity
     * through the same ad-or-direct routing.
     */
    LinearLayout li_setting, li_digital, li_analog, li_edge, li_photoclock, li_memotext;
    /**
     * Settings wrapper whose clock main-service flag picks the toggle image and whether the
     * overlay service is restarted when this screen is created.
     */
    CustomSharedPreference sharedPreference_obj;
    ImageView btnScreenService;
    AnalogClock simpleAnalogClock;
    TextView txt_digitaltime, txt_day;
    ImageView img_more;
    /**
     * Consent mode read from the "pref_ads" file. A value of 0 sends plain ad requests, and any
     * other value adds the non-personalized extras bundle. It defaults to 0 when nothing was
     * saved.
     */
    int ads_const;
    SharedPreferences spref;
    /**
     * Container found by R.id.adView that receives the banner built in onCreate.
     */
    RelativeLayout layout;
    /**
     * Assigned in onCreate before any click handler is set, even when AdMob is off. After that,
     * isLoaded rather than the null check decides the path.
     */
    InterstitialAd mInterstitialAd;
    /**
     * Destination of the last tapped row: 1 settings, 2 digital, 3 analog, 4 edge, 5 photo, 6
     * memo. It stays 0 until a row is tapped, and 0 matches no branch in onAdClosed.
     */
    int ad_code;


    /**
     * Loads a fresh interstitial. With ads_const 0 the request carries no extras; with any other
     * value it carries the non-personalized bundle. It runs once during setup and again after
     * every close, so a later tap can find a loaded ad.
     */
    private void requestNewInterstitial() {
        if (ads_const == 0)
        {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                    .build();

            mInterstitialAd.loadAd(adRequest);
        } else
        {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                    .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
                    .build();

            mInterstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Builds extras with "npa" set to "1", which the AdMob adapter reads as a request for
     * non-personalized ads. Both the interstitial and banner requests use it when ads_const is
     * nonzero.
     */
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        return extras;
    }

    /**
     * Returns an anchored adaptive banner size as wide as the screen in dp. For example, 1080 px
     * at density 2.625 gives 1080 / 2.625 = 411.43, which the int cast truncates to 411 dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        //noinspection SuspiciousNameCombination
        int adWidth = (int) (adWidthPixels / density);

        // The SDK picks the banner height for the current orientation; it needs the width in dp,
        // which is why the pixel width was divided by density.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    /**
     * Sets up the screen in a fixed order: status bar, ads, views and the current time, toggle
     * state and service restart, then click handlers. Views are looked up only after
     * setContentView, and mInterstitialAd exists before any handler can read it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Setting the status bar colour needs API 21. For the colour to show, the window must draw
        // system bar backgrounds and must not be translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.main_status));
        }

        // Consent mode is read before any ad request is built, so the interstitial and the banner
        // follow the same setting.
        spref = getSharedPreferences("pref_ads", MODE_PRIVATE);
        ads_const = spref.getInt("ads_const", 0);
        layout = findViewById(R.id.adView);
        mInterstitialAd = new InterstitialAd(this);
        // When this constant is false, no ad unit or listener is set and nothing loads. isLoaded
        // then stays false and every row navigates directly.
        if (PurpleClubINC_Const.isActive_adMob) {
            mInterstitialAd.setAdUnitId(PurpleClubINC_Const.INTERSTITIAL_AD_PUB_ID);
            // A tap that showed an ad does not navigate itself; this listener finishes that
            // navigation once the ad is dismissed.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // The next ad is requested before navigating, so one can be loading while the
                    // user is on the other screen.
                    requestNewInterstitial();
                    // Each branch matches one value that the row click handlers assign to ad_code.
                    // A new row needs both a new code there and a branch here.
                    if (ad_code == 1) {
                        Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    if (ad_code == 2) {
                        Intent intent = new Intent(MainActivity.this, DigitalClockActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    if (ad_code == 3) {
                        Intent intent = new Intent(MainActivity.this, AnalogClockActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    if (ad_code == 4) {
                        Intent intent = new Intent(MainActivity.this, EdgeClockActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    if (ad_code == 5) {
                        Intent intent = new Intent(MainActivity.this, PhotoClockActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    if (ad_code == 6) {
                        Intent intent = new Intent(MainActivity.this, MemoActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
            });
            // The first load starts here, so an ad may be ready by the first tap.
            requestNewInterstitial();
            // The banner follows the same consent split as requestNewInterstitial, but its request
            // has no test-device entry.
            if (ads_const == 0) {
                AdView adView = new AdView(this);
                adView.setAdSize(getAdSize());
                adView.setAdUnitId(PurpleClubINC_Const.BANNER_AD_PUB_ID);
                // The banner is attached to the container before loadAd, so it renders in place
                // once the ad arrives.
                layout.addView(adView);
                adView.loadAd(new AdRequest.Builder().build());

            } else {
                AdView adView = new AdView(this);
                adView.setAdSize(getAdSize());
                adView.setAdUnitId(PurpleClubINC_Const.BANNER_AD_PUB_ID);
                layout.addView(adView);
                adView.loadAd(new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
                        .build());
            }
        }
        li_setting = findViewById(R.id.li_setting);
        sharedPreference_obj = new CustomSharedPreference(this);
        btnScreenService = findViewById(R.id.btn_Firstservice);
        simpleAnalogClock = findViewById(R.id.simpleAnalogClock);
        txt_digitaltime = findViewById(R.id.txt_digitaltime);
        txt_day = findViewById(R.id.txt_day);

        // Time and date are formatted once, when the screen is created, and are not refreshed
        // while it stays open. HH gives 24-hour time, and an English locale yields text such as
        // "14:05" and "Tue, 3 Mar".
        String strTime = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
        txt_digitaltime.setText(strTime);
        String date = new SimpleDateFormat("EEE, d MMM", Locale.getDefault()).format(new Date());
        txt_day.setText(date);

        li_digital = findViewById(R.id.li_digital);
        li_analog = findViewById(R.id.li_analog);
        li_edge = findViewById(R.id.li_edge);
        li_photoclock = findViewById(R.id.li_photoclock);
        li_memotext = findViewById(R.id.li_memotext);
        img_more = findViewById(R.id.img_more);

        li_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must be set before show(), because onAdClosed reads it to choose the
                // destination.
                ad_code = 1;

                // Navigates directly when no ad has loaded. Otherwise starting the activity is
                // left to onAdClosed, so the tap never opens the screen twice.
                if (mInterstitialAd == null) {
                    Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } else {

                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
            }
        });

        btnScreenService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored flag, not a check on the running service, decides whether this tap
                // stops or starts it.
                if (sharedPreference_obj.getClock_mainservice()) {

                    StopService();

                } else {

                    launchOverlayService();

                }
            }
        });
        // On every creation of this screen, a saved "on" flag restarts the service so the overlay
        // comes back, and the toggle image mirrors the flag.
        Intent i = new Intent(this, OverlayService.class);

        if (sharedPreference_obj.getClock_mainservice()) {
            btnScreenService.setBackgroundResource(R.drawable.toggle_on);

            // From API 26 a service started this way must be a foreground service; older versions
            // use a plain start.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(i);
            } else {
                startService(i);
            }

        } else {

            btnScreenService.setBackgroundResource(R.drawable.toggle_off);
        }
        // Clears the calling flag each time this screen is created.
        sharedPreference_obj.setIscalling(false);

        Utils.startPowerSaverIntent(this);

        li_digital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 2 routes to DigitalClockActivity, here or after the ad closes.
                ad_code = 2;

                if (mInterstitialAd == null) {
                    Intent intent = new Intent(MainActivity.this, DigitalClockActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } else {

                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        Intent intent = new Intent(MainActivity.this, DigitalClockActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
            }
        });

        li_analog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 3 routes to AnalogClockActivity.
                ad_code = 3;

                if (mInterstitialAd == null) {
                    Intent intent = new Intent(MainActivity.this, AnalogClockActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } else {

                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        Intent intent = new Intent(MainActivity.this, AnalogClockActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
            }
        });

        li_edge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 4 routes to EdgeClockActivity.
                ad_code = 4;

                if (mInterstitialAd == null) {
                    Intent intent = new Intent(MainActivity.this, EdgeClockActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } else {

                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        Intent intent = new Intent(MainActivity.this, EdgeClockActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
            }
        });

        li_photoclock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 5 routes to PhotoClockActivity.
                ad_code = 5;

                if (mInterstitialAd == null) {
                    Intent intent = new Intent(MainActivity.this, PhotoClockActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {

                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        Intent intent = new Intent(MainActivity.this, PhotoClockActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
            }
        });

        li_memotext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 6 routes to MemoActivity. The else-if chain below behaves the same as the
                // nested form used by the other rows.
                ad_code = 6;

                if (mInterstitialAd == null) {
                    Intent intent = new Intent(MainActivity.this, MemoActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Intent intent = new Intent(MainActivity.this, MemoActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });

        img_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new popup anchored to the more icon is built on each tap, with items from
                // menu_main.
                PopupMenu popup = new PopupMenu(MainActivity.this, img_more);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_main, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {

                        switch (item.getItemId()) {
                            case R.id.share:

                                // Share and rate both check isOnline first; with no connection
                                // they only show a centred short toast.
                                if (isOnline()) {
                                    Intent share = new Intent(Intent.ACTION_SEND);
                                    share.setType("text/plain");
                                    // The shared text ends with this app's package name, so the
                                    // store link points to this app's own listing.
                                    share.putExtra(Intent.EXTRA_TEXT, "Hi! I'm using a Always on display and clock screen saver Application. Check it out:http://play.google.com/store/apps/details?id=" + getPackageName());
                                    share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(Intent.createChooser(share, "Share with Friends"));
                                } else {
                                    Toast toast1 = Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT);
                                    toast1.setGravity(Gravity.CENTER, 0, 0);
                                    toast1.show();
                                }
                                return true;


                            case R.id.rate:
                                if (isOnline()) {
                                    // Opens the store page for this package with ACTION_VIEW. Any
                                    // app that handles the link can take it.
                                    Intent launchNewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                                    launchNewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    launchNewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(launchNewIntent);
                                } else {
                                    Toast toast1 = Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT);
                                    toast1.setGravity(Gravity.CENTER, 0, 0);
                                    toast1.show();
                                }
                                return true;

                            case R.id.contact:

                                // Opens a mail chooser with a preset recipient and an empty
                                // subject and body. If no activity can handle it, the exception is
                                // caught so the screen does not crash.
                                final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                                emailIntent.setType("message/rfc822");
                                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"contact@developer.example"});
                                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
                                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
                                try {
                                    startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                                } catch (ActivityNotFoundException ex) {
                                }
                                // After break, control reaches the final return true, as it does
                                // for privacy and consent.
                                break;

                            case R.id.privacy:
                                Intent privacy = new Intent(MainActivity.this.getApplicationContext(), Privacy_Policy_activity.class);
                                privacy.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(privacy);
                                break;

                            case R.id.change_consent:
                                Intent change = new Intent(MainActivity.this.getApplicationContext(), ChangeConsent_Activity.class);
                                change.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(change);
                                break;

                            // Closes the screen if the menu ever reports the home item.
                            case android.R.id.home:
                                finish();
                                return true;


                        }
                        // Every item, listed or not, is reported as handled.
                        return true;
                    }
                });
                popup.show();
            }
        });
    }

    /**
     * Leaves the home screen when back is pressed.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Starts the overlay service, using a foreground start from API 26. It then sets the toggle
     * image and saves the flag as true, so the next tap on the toggle stops the service.
     */
    public void launchOverlayService() {
        Intent i = new Intent(this, OverlayService.class);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            this.startForegroundService(i);

        } else {
            startService(i);
        }

        btnScreenService.setBackgroundResource(R.drawable.toggle_on);
        sharedPreference_obj.setClock_mainservice(true);
    }

    /**
     * Shows the off image, stops the overlay service, and saves the flag as false, so the next
     * launch does not restart the service.
     */
    public void StopService() {
        btnScreenService.setBackgroundResource(R.drawable.toggle_off);

        stopService(new Intent(this, OverlayService.class));
        sharedPreference_obj.setClock_mainservice(false);
    }

    /**
     * Returns true when there is an active network that is connected or connecting. It returns
     * false when there is no active network at all.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Adds nothing to the default teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

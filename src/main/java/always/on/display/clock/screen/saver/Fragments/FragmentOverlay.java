/*
 * Runs the full-screen overlay: WatchesSetting builds a clock style chosen by preference into
 * linear_clock, surrounded by memo, date, battery and music controls. onCreateView publishes this
 * instance through a static field and applies fonts and colors. It then starts a ten-second
 * refresh thread for styles 0, 1 and 10 and lets checks_conditions set visibility and register a
 * notification and a battery receiver. Last, set_date, through check_s7, can hide the battery row
 * again. onDestroy stops the refresh loop and unregisters both receivers.
 */
package always.on.display.clock.screen.saver.Fragments;

import always.on.display.clock.screen.saver.Adapters.CustomSharedPreference;
import always.on.display.clock.screen.saver.R;
import always.on.display.clock.screen.saver.Services.NotiServiceListner;
import always.on.display.clock.screen.saver.Task.DetectingGesture;
import always.on.display.clock.screen.saver.Task.FontSettings;
import always.on.display.clock.screen.saver.Task.WatchesSetting;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FragmentOverlay extends Fragment {

    // Ui Object
    LinearLayout linearLayout_clock, llMusic;
    GestureDetector mGestureDetector;
    RelativeLayout relBattery, rel_notifications;
    ImageView imgSelecticon, ivDigiBack;
    TextView tvTitleSel, tvDataSel, tvDate, tvMemo, tvBatteryStatus, tvMusic;
    Button btnFarward, btnPrevious, btnPlay;
    /**
     * Holds the instance whose view was created most recently and is returned by
     * getShowClockFragment_obj; it is null until the first onCreateView.
     */
    public static FragmentOverlay showClockFragment_obj;
    ListView grv_noti;

    // Bollean Object
    boolean isPlay = true;
    /**
     * Keeps the refresh loop in run_thread running until onDestroy clears it. The loop also stops
     * once the fragment is detached.
     */
    boolean isRefreshing = true;

    //Object
    WatchesSetting clocksSetting_obj;
    FontSettings fontSettings_obj;
    CustomSharedPreference sharedPreference_obj;


    // Fragment Statice instance..............
    public static FragmentOverlay newInstance() {
        return new FragmentOverlay();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_overlay, container, false);

        // set Global refrence
        showClockFragment_obj = FragmentOverlay.this;

        //call object
        clocksSetting_obj = new WatchesSetting();

        Log.i("iamind", " Oveerlay fragment");
        fontSettings_obj = new FontSettings();

        //Touch listning
        mGestureDetector = new GestureDetector(getActivity(), new DetectingGesture(getActivity()));

        // findviewbyid UI
        linearLayout_clock = v.findViewById(R.id.linear_clock);
        relBattery = v.findViewById(R.id.rel_batteryo);
        imgSelecticon = v.findViewById(R.id.img_select_icon);
        tvTitleSel = v.findViewById(R.id.txt_select_title);
        tvDataSel = v.findViewById(R.id.txt_select_data);
        tvDate = v.findViewById(R.id.tv_date);
        rel_notifications = v.findViewById(R.id.relative_notidata);
        grv_noti = v.findViewById(R.id.grv_noti);
        tvBatteryStatus = v.findViewById(R.id.txt_battery);

        // call sharedPreference object
        sharedPreference_obj = new CustomSharedPreference(getActivity());

        // Set Clock Style in linear layout
        clocksSetting_obj.set_clocks_list(sharedPreference_obj.getClock_selected_number(), linearLayout_clock, getActivity());

        tvMemo = v.findViewById(R.id.txt_memo);

        btnFarward = v.findViewById(R.id.btn_farward);
        btnPrevious = v.findViewById(R.id.btn_previous);
        btnPlay = v.findViewById(R.id.btn_play);
        tvMusic = v.findViewById(R.id.tv_music);
        llMusic = v.findViewById(R.id.ll_music);

        ivDigiBack = v.findViewById(R.id.iv_digi_back);

        btnFarward.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                next_music();
            }
        });
        btnPrevious.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                previous_music();
            }
        });
        btnPlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                pause_music();
            }
        });

        // set Fonts
        tvMemo.setTypeface(fontSettings_obj.set_fonts_list(getActivity(), sharedPreference_obj.getClock_font_number()));
        tvBatteryStatus.setTypeface(fontSettings_obj.set_fonts_list(getActivity(), sharedPreference_obj.getClock_font_number()));

        // set Font Color
        tvMemo.setTextColor(sharedPreference_obj.getClock_color_value());
        tvBatteryStatus.setTextColor(sharedPreference_obj.getClock_color_value());

        // Only styles 0, 1 and 10 start the refresh thread; other styles get no timed refresh from
        // this fragment.
        check_newstyle_clock();

        // Registers the two receivers that onDestroy unregisters.
        checks_conditions();

        // set_date and play_music share one try, so an exception in set_date, for example while
        // loading its font asset, skips play_music and leaves the play button with its layout
        // background.
        try {
            set_date();
            play_music();
        } catch (Exception e) {
            Log.i("iamind", " play_music exception = r = " + e);
        }


        // view on touch listener
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                // Returning true consumes the whole gesture so the GestureDetector sees every
                // event after ACTION_DOWN.
                return true;
            }
        });

        // check service is on or not
        try {
            // If the notification listener service is not running, only a log line is written;
            // otherwise the static listener instance is touched when either the notification or
            // the music-control preference is on.
            if (!isNLServiceRunning()) {
                Log.i("iaminu", "OverlayFragment Notification Not Activated");
            } else {
                if (sharedPreference_obj.getNoti_service()) {
                    // fails when the listener service instance is not set
                    NotiServiceListner.notiService_obj.getClass();
                } else {
                    if (sharedPreference_obj.getMusic_control()) {

                        NotiServiceListner.notiService_obj.getClass();

                    }
                }
            }
        } catch (Exception e) {
            // Exceptions from the service check are only logged, so the view is still returned.
            Log.i("iaminq", "OverlayFragment onBroadcast error = " + e);
        }
        return v;

    }

    // set date
    public void set_date() {
        // The weekday is taken from myDate and the day and month from Calendar, two separate reads
        // of the clock.
        Date myDate = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM");
        String date = dateFormat.format(Calendar.getInstance().getTime());

        SimpleDateFormat dayFormat = new SimpleDateFormat("EE");
        String day = dayFormat.format(myDate);
        // Weekday abbreviation, a comma with no space, then two-digit day and full month name in
        // the default locale; day 7 prints as 07.
        tvDate.setText(day + "," + date);

        // Set Font type
        Typeface face = Typeface.createFromAsset(getActivity().getAssets(), "date_font.otf");
        tvDate.setTypeface(face);
        // This runs after checks_conditions, so style 0 hides the battery row whatever the battery
        // preference; other styles keep what the preference chose.
        check_s7();

    }

    // Show and hide battery, Date
    public void check_s7() {
        // For style 0 both rows are hidden; other styles show the date, but this method never
        // makes the battery row visible.
        if (sharedPreference_obj.getClock_selected_number() == 0) {
            relBattery.setVisibility(View.GONE);
            tvDate.setVisibility(View.GONE);
        } else {
            tvDate.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag lets the refresh thread leave its loop at its next check, which can be
        // up to 10 seconds later while it sleeps.
        isRefreshing = false;
        // Both receivers were registered in checks_conditions; the fragment is still attached in
        // onDestroy, so getActivity() is available for unregistering.
        getActivity().unregisterReceiver(notificationReceiver);
        getActivity().unregisterReceiver(mBatInfoReceiver);
    }

    // finish Overlay Layout Function call
    public void finish_layout() {
        // The screen status preference is set to false before the activity finishes.
        sharedPreference_obj.setScreen_status(false);
        getActivity().finish();
    }

    public static FragmentOverlay getShowClockFragment_obj() {
        return showClockFragment_obj;
    }

    // check Condition
    public void checks_conditions() {

        // Memo Show and Hide
        if (!sharedPreference_obj.getMemoenable()) {
            // A disabled memo only clears the text; the previous text size stays.
            tvMemo.setText("");
        } else {
            tvMemo.setText(sharedPreference_obj.getClock_memo_text());
            // Memo text size is capped at 70
            if (sharedPreference_obj.getClock_memo_size() >= 70) {
                // setTextSize(float) takes sp units, so a stored size of 85 shows at 70 sp and 40
                // shows at 40 sp.
                tvMemo.setTextSize(70);
            } else {
                tvMemo.setTextSize(sharedPreference_obj.getClock_memo_size());
            }
        }

        // Battery Show and Hide
        if (sharedPreference_obj.getBattery_status()) {
            relBattery.setVisibility(View.VISIBLE);
        } else {
            relBattery.setVisibility(View.GONE);
        }
        // Clock background Show and Hide
        if (sharedPreference_obj.getClock_selected_number() == 3) {
            ivDigiBack.setVisibility(View.VISIBLE);
        } else {
            ivDigiBack.setVisibility(View.GONE);
        }
        // Only broadcasts with this exact custom action reach notificationReceiver. The battery
        // action is sticky, so mBatInfoReceiver runs soon after with the current level and can
        // close the overlay at once.
        getActivity().registerReceiver(notificationReceiver, new IntentFilter("com.noti.NOTIFICATION_LISTENER_SERVICE"));
        getActivity().registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

    }

    public void check_newstyle_clock() {
        // newstyle clock value refresh
        if (sharedPreference_obj.getClock_selected_number() == 1 || sharedPreference_obj.getClock_selected_number() == 0
                || sharedPreference_obj.getClock_selected_number() == 10) {
            run_thread();
        }
    }

    public void run_thread() {
        // A plain background thread does the waiting; view changes go through runOnUiThread
        // because views may only be touched on the main thread.
        new Thread(new Runnable() {
            public void run() {
                // Each pass posts one refresh to the UI thread and then sleeps 10 seconds. An
                // interrupt is printed and the loop continues. The activity is read once a pass,
                // as a detach can clear it at any time.
                Activity activity;
                while (isRefreshing && (activity = getActivity()) != null) {
                    try {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                // The style is read again on every pass, so a changed preference
                                // switches which clock is refreshed.
                                if (sharedPreference_obj.getClock_selected_number() == 0) {
                                    clocksSetting_obj.getNewStyleClock().new_digital_refresh();
                                } else {
                                    clocksSetting_obj.getS8Clock().new_digital_refresh();

                                }
                                Log.i("iamino", " Timer call");

                            }
                        });
                        Thread.sleep(10000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    // Get Notification Broadcast Build version equal or Above 18
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            //
            // Handler for Displaying Details after delay
            //
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // JELLY_BEAN_MR2 is API 18, the first level with notification listeners.
                        // When isNotiGet is set and notiService_obj is null, getClass throws a
                        // NullPointerException, which the catch prints.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            if (NotiServiceListner.isNotiGet) {
                                NotiServiceListner.notiService_obj.getClass();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }, 1000);
        }
    };


    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            // EXTRA_LEVEL defaults to 0 when missing, so with battery mode on, a broadcast without
            // it also closes the overlay.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            tvBatteryStatus.setText(level + "%");
            // Each level is saved to preferences before the low-battery check.
            sharedPreference_obj.setBatteryLevel(level);
            // With battery mode on, level 29 finishes the activity and level 30 does not.
            if (sharedPreference_obj.getBattery_mode() && level < 30) {
                finish_layout();
            }
        }
    };

    public void play_music() {
        AudioManager amManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // Only picks the button icon: pause while music is playing, play otherwise; nothing is
        // started or stopped.
        if (amManager.isMusicActive()) {
            btnPlay.setBackgroundResource(R.drawable.ic_pause);
        } else {
            btnPlay.setBackgroundResource(R.drawable.ic_play);
        }
    }

    /**
     * Toggles playback from the current state and swaps the icon to the opposite action.
     */
    public void pause_music() {
        AudioManager amManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        boolean music_active = amManager.isMusicActive();
        if (music_active) {
            // KITKAT_WATCH is API 20. Below it a command broadcast goes to the music service
            // action and isPlay is updated; from API 20 on, a media key press is sent and isPlay
            // is left unchanged.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                Intent intent = new Intent("com.android.music.musicservicecommand");
                intent.putExtra("command", "pause");
                isPlay = false;
                getActivity().sendBroadcast(intent);
            } else {
                sendMediaButton(getActivity(), KeyEvent.KEYCODE_MEDIA_PAUSE);
            }
            btnPlay.setBackgroundResource(R.drawable.ic_play);
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                Intent intent = new Intent("com.android.music.musicservicecommand");
                intent.putExtra("command", "play");
                isPlay = true;
                getActivity().sendBroadcast(intent);
            } else {
                sendMediaButton(getActivity(), KeyEvent.KEYCODE_MEDIA_PLAY);
            }
            btnPlay.setBackgroundResource(R.drawable.ic_pause);
        }
    }

    public void previous_music() {
        AudioManager amManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

        // Previous and next do nothing when no music is playing.
        if (!amManager.isMusicActive()) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            Intent i = new Intent("com.android.music.musicservicecommand");
            i.putExtra("command", "previous");
            getActivity().sendBroadcast(i);
        } else {
            sendMediaButton(getActivity(), KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        }
    }

    public void next_music() {
        AudioManager amManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

        if (!amManager.isMusicActive()) {
            return;
        }

        // Uses the same API 20 split as pause_music.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            Intent i = new Intent("com.android.music.musicservicecommand");
            i.putExtra("command", "next");
            getActivity().sendBroadcast(i);
        } else {
            sendMediaButton(getActivity(), KeyEvent.KEYCODE_MEDIA_NEXT);
        }
    }

    public Boolean get_musicplayers(String type) {
        Log.i("iamind", " get music");
        Intent musicplayerIntent = new Intent(Intent.ACTION_VIEW);
        musicplayerIntent.setDataAndType(Uri.parse("content://media/internal/audio/media"), "audio/*");

        // Flags 0 returns every matching activity rather than only default ones.
        List<ResolveInfo> musicplayerList = getActivity().getPackageManager().queryIntentActivities(musicplayerIntent, 0);
        for (ResolveInfo musicplayer : musicplayerList) {
            String packageName = musicplayer.activityInfo.applicationInfo.packageName;
            Log.i("iamind", " installed app list =  " + packageName);
            if (type.equals(packageName)) {

                return true;
            }

        }
        return false;
    }

    // Check Running service
    private boolean isNLServiceRunning() {
        Log.i("iaminu", "isNLServiceRunning Off");

        ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service the system reports; the match is by
        // NotiServiceListner's full class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (NotiServiceListner.class.getName().equals(service.service.getClassName())) {

                return true;
            }
        }
        return false;
    }

    private static void sendMediaButton(Activity activity, int keyCode) {
        // A full press is sent as a DOWN event and then an UP event, each in its own ordered
        // broadcast, so a receiver can stop it from reaching others.
        KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        Intent i = new Intent(Intent.ACTION_MEDIA_BUTTON);
        i.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
        activity.sendOrderedBroadcast(i, null);

        keyEvent = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
        i = new Intent(Intent.ACTION_MEDIA_BUTTON);
        i.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
        activity.sendOrderedBroadcast(i, null);
    }

}

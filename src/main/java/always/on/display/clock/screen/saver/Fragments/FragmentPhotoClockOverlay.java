/*
 * Shows a full-screen photo clock with a background image, a date and battery label, and music
 * controls. On view creation it reads saved preferences to pick a clock layout number and an
 * optional image path, builds the clock, passes touches to a gesture detector and wires the play,
 * next and previous buttons to media commands. The getIsFromView preference decides whether the
 * view-specific or the regular clock and image keys are used. For clock numbers 1 and 2 a worker
 * thread posts a digital refresh to the UI thread every 10 seconds until isRefreshing is cleared
 * or the fragment detaches. A broadcast receiver is registered in onCreateView and unregistered in
 * onDestroy, and each broadcast it gets schedules a delayed handler pass.
 */
package always.on.display.clock.screen.saver.Fragments;

import always.on.display.clock.screen.saver.Adapters.CustomSharedPreference;
import always.on.display.clock.screen.saver.R;
import always.on.display.clock.screen.saver.Services.NotiServiceListner;
import always.on.display.clock.screen.saver.Task.DetectingGesture;
import always.on.display.clock.screen.saver.Task.WatchesChangingClass;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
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

public class FragmentPhotoClockOverlay extends Fragment {
    /**
     * Set to this instance on each onCreateView, so it holds the fragment whose view was created
     * most recently; read through getMainFragment_ApplyingImage_obj.
     */
    public static FragmentPhotoClockOverlay mainFragment_ApplyingImage_obj ;
    ImageView ivWallPaper,imgSelecticon;
    TextView tvTitleSel,tvDataSel,tvDate,tvBattery,tvMusic;
    ListView grv_noti;
    RelativeLayout rel_notifications;
    GestureDetector mGestureDetector;
    LinearLayout linearLayout_clock,llMusic;
    WatchesChangingClass watchSetting_Class_obj;
    /**
     * Clock layout number from preferences; check_newstyle_clock and the refresh thread both read
     * it to choose which clock to refresh.
     */
    int position=0;
    Button btnFarward,btnPrevious,btnPlay;
    CustomSharedPreference sharedPreference_obj;
    /**
     * isRefreshing keeps the refresh thread looping; isPlay is only written, when a play or pause
     * command is broadcast on older platforms.
     */
    boolean isPlay=true,isRefreshing = true;

    public static FragmentPhotoClockOverlay newInstance() {
        return new FragmentPhotoClockOverlay();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_photoclockoverlay, container, false);

        // The static reference is set before the views are looked up, so it points to this
        // instance even if a later step throws.
        mainFragment_ApplyingImage_obj = FragmentPhotoClockOverlay.this;
        ivWallPaper = v.findViewById(R.id.img_wallpaper);
        grv_noti = v.findViewById(R.id.grv_noti);
        imgSelecticon = v.findViewById(R.id.img_select_icon);
        tvTitleSel = v.findViewById(R.id.txt_select_title);
        tvDataSel = v.findViewById(R.id.txt_select_data);
        rel_notifications = v.findViewById(R.id.relative_notidata);
        linearLayout_clock = v.findViewById(R.id.linear_clock);
        tvDate = v.findViewById(R.id.tv_date);
        tvBattery = v.findViewById(R.id.txt_battery);

        sharedPreference_obj = new CustomSharedPreference(getActivity());
        watchSetting_Class_obj = new WatchesChangingClass();

        // In view mode the clock number and image path come from the view-specific keys, otherwise
        // from the regular keys; both branches build the clock into linearLayout_clock the same
        // way.
        if (sharedPreference_obj.getIsFromView()){
             position = sharedPreference_obj.getViewClockNumber();
            watchSetting_Class_obj.set_clocks_list(position , linearLayout_clock,getActivity());
            Log.i("iamingf", " if path == "+sharedPreference_obj.getViewImage_Path());
            // A stored path equal to "no" skips decoding and leaves the image view as inflated.
            if (!sharedPreference_obj.getViewImage_Path().equals("no")) {
                ivWallPaper.setImageBitmap(BitmapFactory.decodeFile(sharedPreference_obj.getViewImage_Path()));
            }
        }else {
            position = sharedPreference_obj.getClockNumber();
            watchSetting_Class_obj.set_clocks_list(position, linearLayout_clock, getActivity());
            Log.i("iamingf", " else path == "+sharedPreference_obj.getImage_Path());
            if (!sharedPreference_obj.getImage_Path().equals("no")) {
                ivWallPaper.setImageBitmap(BitmapFactory.decodeFile(sharedPreference_obj.getImage_Path()));
            }
        }
            // set_date needs tvDate, tvBattery and sharedPreference_obj, which are all assigned
            // above.
            set_date();
            mGestureDetector = new GestureDetector(getActivity(), new DetectingGesture(getActivity()));
            // Every touch on the root view goes to the gesture detector, and returning true marks
            // the event as consumed.
            v.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    mGestureDetector.onTouchEvent(event);

                    return true;
                }
            });

        // This must run after position is set, because it ends in check_newstyle_clock, which
        // reads position to decide whether to start the refresh thread.
        musicbtnd_handle(v);

        // This registration pairs with the unregisterReceiver call in onDestroy; the two must stay
        // matched.
        getActivity().registerReceiver(notificationReceiver, new IntentFilter("com.noti.NOTIFICATION_LISTENER_SERVICE"));
        return v;
    }

    /**
     * Finds the music views, attaches click handlers, sets the play button icon from the current
     * audio state, checks the notification service, and last starts the refresh thread if the
     * clock needs one.
     */
    public void musicbtnd_handle (View v){
        btnFarward = v.findViewById(R.id.btn_farward);
        btnPrevious = v.findViewById(R.id.btn_previous);
        btnPlay = v.findViewById(R.id.btn_play);
        tvMusic = v.findViewById(R.id.tv_music);
        llMusic = v.findViewById(R.id.ll_music);

        btnFarward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next_music();
            }
        });

        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previous_music();
            }
        });

        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    pause_music();
            }
        });

        // Any exception while reading the audio state is logged and not rethrown, so view creation
        // goes on.
        try {
            play_music();
        }catch (Exception r) {
            Log.i("iamind", " play_music exception = r = "+r);

        }
        // Both branches only log; a failure from the running-service lookup is caught so the music
        // setup still reaches check_newstyle_clock.
        try {
            if(!isNLServiceRunning()){
                Log.i("iaminu", "FragmentClocksDisplay Notification Not Activated");
            }else {
                if (sharedPreference_obj.getNoti_service() || sharedPreference_obj.getMusic_control()) {
                    Log.i("iaminnp", "FragmentClocksDisplay notification list size = ");
                }
            }
        }catch (Exception l){
            Log.i("iaminq", "FragmentClocksDisplay onBroadcast error = "+l);
        }

        // Runs last, once position holds the clock number chosen in onCreateView.
        check_newstyle_clock();

    }

    /**
     * With the default locale, "EE" gives a short weekday such as "Mon" and "dd MMMM" gives "05
     * March", so the label reads "Mon,05 March"; a stored battery level of 80 shows as "80%".
     */
    public void  set_date(){
        Calendar c = Calendar.getInstance();
        SimpleDateFormat dateformat = new SimpleDateFormat("dd MMMM");
        String datetime = dateformat.format(c.getTime());
        SimpleDateFormat sdf = new SimpleDateFormat("EE");
        String dayOfTheWeek = sdf.format(new Date());
        tvDate.setText( dayOfTheWeek + ","+datetime);

        tvBattery.setText(sharedPreference_obj.getBatteryLevel()+"%");
    }

    /**
     * Each broadcast creates a Handler on the thread delivering it, which is the main thread for a
     * receiver registered without a handler, and runs the check one second later.
     */
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("iaminq", "FragmentClocksDisplay onBroadcast getParceableLIst");
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.i("iaminnp", "Overlay BroadCast Handler");
                            // The isNotiGet check is only made on API 18 and above; any exception
                            // in the pass is logged.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                if (NotiServiceListner.isNotiGet) {
                                }
                        }


                    }
                    catch (Exception e)
                    {
                        Log.i("iamine","FragmentClocksDisplay onBroadcast getNotificationreceiver error = "+e);
                    }
                    }
            },1000);

        }
    };


    public void check_newstyle_clock(){
        // Only shown photo clocks 1 and 2 get the refresh thread; isRefreshing is the flag that
        // stops it.
        if(position ==1 || position ==2 ) {
            isRefreshing = true;
            run_thread();
        }else {
            isRefreshing = false;
        }
    }

    // Refreshes the new-style digital clock every 10 seconds while it is shown
    public void run_thread(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop ends once isRefreshing is cleared in onDestroy or the fragment is detached
                // and getActivity() returns null. It is read once a pass, as a detach can come at any
                // time.
                Activity activity;
                while (isRefreshing && (activity = getActivity()) != null) {
                        try {
                            // View updates must run on the main thread, so each refresh is posted
                            // there while the sleep stays on the worker thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // Shown photo clock 2 refreshes the new-style clock; any other
                                    // value refreshes the S8 clock.
                                    if (position == 2){
                                        // The chosen clock object comes from the
                                        // WatchesChangingClass instance built in onCreateView.
                                        watchSetting_Class_obj.getNewStyleClock().new_digital_refresh();
                                    }else {
                                        watchSetting_Class_obj.getS8Clock().new_digital_refresh();
                                    }
                                    Log.i("iamino", " Timer call");


                                }
                            });
                            // 1000 * 10 ms is a 10 second pause; an interrupt is printed and the
                            // loop goes on to check its exit conditions again.
                            Thread.sleep(1000 * 10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                }
            }
        }).start();
    }


    /**
     * Sends no command: it shows the pause icon when music is active and the play icon otherwise,
     * so the icon names the action a press will take.
     */
    public void play_music(){
        AudioManager manager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

        if(manager.isMusicActive()) {
            btnPlay.setBackgroundResource(R.drawable.ic_pause);
        }
        else {
            btnPlay.setBackgroundResource(R.drawable.ic_play);
        }
    }

    /**
     * Toggles playback by the current audio state and then swaps the icon, for example the pause
     * icon after a play command.
     */
    public void pause_music(){
        AudioManager manager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

        if(manager.isMusicActive()) {
            // Older platforms take the music service command broadcast, newer ones a media key
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                Intent i = new Intent("com.android.music.musicservicecommand");
                i.putExtra("command", "pause");
                isPlay = false;
                getActivity().sendBroadcast(i);
            }
            else {
                sendMediaButton(getActivity(),KeyEvent.KEYCODE_MEDIA_PAUSE );
            }
            btnPlay.setBackgroundResource(R.drawable.ic_play);

        }
        else {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                Intent i = new Intent("com.android.music.musicservicecommand");
                i.putExtra("command", "play");
                isPlay = true;
                getActivity().sendBroadcast(i);
            }
            else {
                sendMediaButton(getActivity(),KeyEvent.KEYCODE_MEDIA_PLAY );
            }
            btnPlay.setBackgroundResource(R.drawable.ic_pause);


        }
    }

    /**
     * Does nothing when no music is active; otherwise it sends a previous command by the route
     * that suits the platform level.
     */
    public void previous_music(){
        AudioManager manager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

        if(!manager.isMusicActive()){
            return;
        }
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            Intent i = new Intent("com.android.music.musicservicecommand");
            i.putExtra("command", "previous");
            getActivity().sendBroadcast(i);
        }
        else{
            sendMediaButton(getActivity(), KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        }
    }

    /**
     * Does nothing when no music is active; otherwise it sends a next command by the route that
     * suits the platform level.
     */
    public void next_music(){
        AudioManager manager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

        if(!manager.isMusicActive()){
            return;
        }
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            Intent i = new Intent("com.android.music.musicservicecommand");
            i.putExtra("command", "next");
            getActivity().sendBroadcast(i);
        }
        else {
            sendMediaButton(getActivity(), KeyEvent.KEYCODE_MEDIA_NEXT);
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the flag first lets the refresh thread exit at its next loop check, which comes
        // within about 10 seconds.
        isRefreshing = false;

        getActivity().unregisterReceiver(notificationReceiver);

        super.onDestroy();
    }

    /**
     * Lists the activities that can view internal audio content and returns true as soon as one
     * belongs to packageName; it returns false when the list is empty or has no match.
     */
    public Boolean get_musicplayers(String packageName){
        Log.i("iamind", " get music");
        Boolean isFound = false;
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("content://media/internal/audio/media"), "audio/*");

        List<ResolveInfo> matches = getActivity().getPackageManager().queryIntentActivities(intent,0);

        for(ResolveInfo resolveInfo : matches) {

            String app_list = resolveInfo.activityInfo.applicationInfo.packageName;
            Log.i("iamind"," installed app list =  " +app_list);
            if(packageName.equals(app_list)) {
                isFound = true;
                break;
            }
        }

        return isFound;
    }
  
    /**
     * Scans every running service, with the limit set to Integer.MAX_VALUE, and compares each
     * class name with NotiServiceListner's; it returns on the first match.
     */
    private boolean isNLServiceRunning() {
        Log.i("iaminu","isNLServiceRunning Off");
        ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (NotiServiceListner.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static FragmentPhotoClockOverlay getMainFragment_ApplyingImage_obj(){
        return mainFragment_ApplyingImage_obj;

    }

    // Sends a key down and key up media button event for the given key code
    private static void sendMediaButton( Activity activity, int keyCode) {
        // The key down event is sent before the key up event, so together they make one full
        // button press; a null permission lets any receiver get them.
        KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);

        Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        downIntent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);
        activity.sendOrderedBroadcast(downIntent, null);

        KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, keyCode);

        Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        upIntent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);
        activity.sendOrderedBroadcast(upIntent, null);
    }
}

/*
 * A started service that watches screen on and off broadcasts and, after the screen goes off, may
 * launch LockedzeeGapScreenActivity. onStartCommand posts the foreground notification on API 26+,
 * creates the preference wrapper, then registers overlayReceiver from a background task. On screen
 * off, the battery must be above 30% and the call and sensor-lock flags must be off. If the device
 * is secure but not yet locked, the receiver first waits out the lock timeout. show_amoled then
 * applies the charge option, and showOverlayActivity starts the activity 500 ms later. The
 * screen_on flag lets a screen-on during the wait stop a delayed launch.
 */
package always.on.display.clock.screen.saver.Services;

import always.on.display.clock.screen.saver.Activity.LockedzeeGapScreenActivity;
import always.on.display.clock.screen.saver.Adapters.CustomSharedPreference;
import always.on.display.clock.screen.saver.R;
import always.on.display.clock.screen.saver.Receiver.DetectLockReceiver;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

public class OverlayService extends Service{

    private static final String ACTION_DEBUG = "daichan4649.lockoverlay.action.DEBUG";

    Notification.Builder builder;
    Notification notification;
    NotificationManager manager;
    /**
     * Created in onStartCommand; overlayReceiver and getBatteryLevel both read it.
     */
    CustomSharedPreference sharedPreference_obj;



    private BroadcastReceiver overlayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {

            String action = intent.getAction();
            // The receiver is registered without a handler, so onReceive runs on the main thread
            // and this Handler posts there.
            final Handler handler = new Handler();
            // getBatteryLevel returns 50 when battery mode is off, so the 30% test then always
            // passes. With battery mode on, level 25 of scale 100 gives 25.0 and skips the
            // overlay.
            if(action.equals(Intent.ACTION_SCREEN_OFF)&&getBatteryLevel()>30 && !sharedPreference_obj.getIscalling() && !sharedPreference_obj.getSensorLocked()){
                screen_on =false;
                if(DetectLockReceiver.doesDeviceHaveSecuritySetup(context)&& sharedPreference_obj.getIsScreenLocked()){
                    KeyguardManager km = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
                    boolean islocked = km.inKeyguardRestrictedInputMode();
                    // The 500 ms default survives only if the read throws; an absent setting
                    // yields the 0 default. The value is used directly as milliseconds.
                    long delay=500;
                    try{
                        delay = Settings.Secure.getInt(context.getContentResolver(), "lock_screen_lock_after_timeout",0);
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                    // The device is secure but not yet locked: wait for the lock timeout, and
                    // launch only if the screen stayed off meanwhile.
                    if(!islocked){

                        final long finalDelay = delay;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(!screen_on){
                                    show_amoled(context);
                                }

                            }
                        },finalDelay);
                    }else if(!screen_on){
                        show_amoled(context);
                    }
                }else if(!screen_on){
                    show_amoled(context);
                }
            }else if (action.equals(Intent.ACTION_SCREEN_ON)){
                Log.i("iamind","[onReceive]else   battery level = "+getBatteryLevel());
                screen_on = true;
            }

        }
    };

    /**
     * Read and written only on the main thread, in the receiver and its delayed runnable.
     */
    boolean screen_on = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The channel and foreground notification are built only from API 26, where a service
        // started with startForegroundService must call startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(getApplicationContext(), "CHANNEL_ID");

            manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel("CHANNEL_ID", "Notification", NotificationManager.IMPORTANCE_LOW);
            manager.createNotificationChannel(notificationChannel);

            builder.setOngoing(false);
            builder.setSmallIcon(R.drawable.icon128);
            builder.setContentTitle("Always On Display And Clock Screen Saver");
            builder.setAutoCancel(true);
            Intent myIntent = new Intent();
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, myIntent, 0);
            builder.setContentIntent(pendingIntent);
            builder.setOnlyAlertOnce(true);

            notification = builder.build();
            startForeground(2, notification);

        }

        // Must come before BackTask, since the receiver reads these preferences on every screen
        // broadcast.
        sharedPreference_obj = new CustomSharedPreference(OverlayService.this);
        new BackTask().execute();
        // Service's default returns START_STICKY, so a killed service is restarted with a null
        // intent, which this method only passes on to super.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        unregisterOverlayReceiver();
        super.onDestroy();
    }

    /**
     * Screen on and off broadcasts reach only receivers registered at runtime, like this one.
     */
    public void registerOverlayReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(ACTION_DEBUG);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(overlayReceiver, filter);

    }
    /**
     * Registration runs on a worker thread; because no Handler is given, callbacks still arrive on
     * the main thread.
     */
    private class BackTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... params) {
            registerOverlayReceiver();
            return null;
        }
    }

    /**
     * unregisterReceiver throws when the receiver is not registered, for example if the service is
     * destroyed before BackTask runs; the exception is caught here.
     */
    private void unregisterOverlayReceiver() {
        try{
            if (overlayReceiver != null) {
                unregisterReceiver(overlayReceiver);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }



    /**
     * After 500 ms, marks the screen as shown, which DetectChargeReceiver checks, then starts the
     * activity; NEW_TASK is required when starting from a service context. Unlike the lock-timeout
     * path, screen_on is not checked again here.
     */
    private void showOverlayActivity(final Context context) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sharedPreference_obj.setScreen_status(true);
                        Intent intent = new Intent(context, LockedzeeGapScreenActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        context.startActivity(intent);
                    }
                }, 500);
    }


    public float getBatteryLevel() {
        // Registering a null receiver returns the last sticky ACTION_BATTERY_CHANGED intent
        // without registering anything.
        Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // Fall back to 50% when the level is unknown or battery mode is off
        if(level == -1 || scale == -1 || !sharedPreference_obj.getBattery_mode()) {
            return 50.0f;
        }

        // For example, level 45 with scale 100 gives 45.0, and level 200 with scale 250 gives
        // 80.0.
        return ((float)level / (float)scale) * 100.0f;
    }
    /**
     * Does nothing unless the main-service flag is on. Option 1 always shows the screen. Option 2
     * shows it only while charging, per the flag DetectChargeReceiver keeps, and any other option
     * only while not charging.
     */
    public void show_amoled(Context context){
        if(sharedPreference_obj.getClock_mainservice()){
            if(sharedPreference_obj.getCharge_options()==1){
                showOverlayActivity(context);
            }else if(sharedPreference_obj.getCharge_options()==2){
                if(sharedPreference_obj.getCharge_noti_status()){
                    showOverlayActivity(context);
                }
            }else {
                if(!sharedPreference_obj.getCharge_noti_status()){
                    showOverlayActivity(context);
                }
            }
        }
    }
}

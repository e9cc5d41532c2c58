/*
 * Listens to posted and removed notifications and broadcasts a "list" command on
 * com.noti.NOTIFICATION_LISTENER_SERVICE for each one. Each posted notification also starts a
 * background task that adds non-system package names to res. That task then compares, on the main
 * thread, the notification's package with the default SMS package. NLServiceReceiver, registered
 * on the same action, turns "clearnoti" and "clearallnoti" commands into notification
 * cancellations. The ENABLE_NOTI preference is set true in onCreate and false in onDestroy.
 */
package always.on.display.clock.screen.saver.Services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Telephony;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class NotiServiceListner extends NotificationListenerService {

    public static boolean isNotiGet = true;
    /**
     * Static handle to the running instance, assigned in onCreate.
     */
    public static NotiServiceListner notiService_obj;
    public Context mContext;
    /**
     * Package names, seeded with the default SMS package first. findApps appends to it and nothing
     * clears it, so it only grows.
     */
    ArrayList<String> res;
    /**
     * Holds the latest task; each new posted notification cancels the previous one.
     */
    AsyncGetListApps asyncGetListApps;
    /**
     * Refreshed on each posted notification and copied by the task's onPreExecute.
     */
    String defaultSmsPackage;
    private NLServiceReceiver nlServiceReceiver;
    private SharedPreferences sharedPreferences;

    /**
     * Runs on the AsyncTask worker thread. It appends every package without FLAG_SYSTEM that res
     * does not hold yet, after whatever res already holds.
     */
    public void findApps() {
        final PackageManager pm = mContext.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);

            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !res.contains(packageInfo.packageName)) {
                // Third party application
                res.add(packageInfo.packageName);

            }
        }

    }

    @Override
    public void onCreate() {
        nlServiceReceiver = new NLServiceReceiver();

        IntentFilter filter = new IntentFilter();
        // onNotificationPosted and onNotificationRemoved broadcast this same action with command
        // "list", so this receiver gets those broadcasts too and ignores them.
        filter.addAction("com.noti.NOTIFICATION_LISTENER_SERVICE");
        notiService_obj = this;
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering clear commands. The flag overload
        // exists from API 33; below it ContextCompat guards the receiver with the app's own
        // signature permission instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(nlServiceReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(this, nlServiceReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        // res must exist before any callback starts a task. If reading the SMS package fails, only
        // the seed is skipped.
        res = new ArrayList<>();
        try {
            res.add(Telephony.Sms.getDefaultSmsPackage(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // findApps reads mContext on the worker thread.
        mContext = getApplicationContext();

        saveStatusNoti(true);
        super.onCreate();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Intent i = new Intent("com.noti.NOTIFICATION_LISTENER_SERVICE");
        i.putExtra("command", "list");
        sendBroadcast(i);
        // Read before the task is built, so its onPreExecute, which execute runs synchronously,
        // sees the current value.
        defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(NotiServiceListner.this);
        try {
            // cancel(true) may interrupt findApps, and a cancelled AsyncTask skips onPostExecute,
            // so only the newest notification's task reaches it.
            if (asyncGetListApps != null) {
                asyncGetListApps.cancel(true);
                asyncGetListApps = null;
            }
            asyncGetListApps = new AsyncGetListApps(NotiServiceListner.this, sbn);
            asyncGetListApps.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onNotificationPosted(sbn);
    }



    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Intent i = new Intent("com.noti.NOTIFICATION_LISTENER_SERVICE");
        i.putExtra("command", "list");
        sendBroadcast(i);

        // The field is not cleared here. Cancelling a task that has already finished or been
        // cancelled has no effect, so the later cancel in onNotificationPosted does no harm.
        if (asyncGetListApps != null)
            asyncGetListApps.cancel(true);

        super.onNotificationRemoved(sbn);
    }

    /**
     * ENABLE_NOTI in the GLANCE_PLUS preferences mirrors whether the listener is alive; apply
     * writes it asynchronously.
     */
    private void saveStatusNoti(boolean value) {

        sharedPreferences = getSharedPreferences("GLANCE_PLUS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("ENABLE_NOTI", value);
        editor.apply();
    }


    @Override
    public void onNotificationRankingUpdate(RankingMap rankingMap) {
        super.onNotificationRankingUpdate(rankingMap);
        Log.i("iaminq", "onNotification Ranked Update" + rankingMap);
    }

    @Override
    public void onDestroy() {

        try {
            // Caught so that a receiver that was never registered does not block the ENABLE_NOTI
            // reset below.
            unregisterReceiver(nlServiceReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        saveStatusNoti(false);
        if (asyncGetListApps != null)
            asyncGetListApps.cancel(true);


        super.onDestroy();
    }

    public void StopService() {

    }



    class NLServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getStringExtra("command") != null) {

                    if (intent.getStringExtra("command").equalsIgnoreCase("clearnoti")) {
                        String packName = intent.getStringExtra("packagerNoti");

                        // Below API 21, idNotyRemove is an integer id used with the package and a
                        // null tag; for example, "42" gives cancelNotification(pkg, null, 42). A
                        // non-numeric value throws and is caught below. From API 21 the same extra
                        // is treated as a notification key.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            String idNoty = intent.getStringExtra("idNotyRemove");

                            cancelNotification(packName, null, Integer.parseInt(idNoty));

                        } else {
                            String key = intent.getStringExtra("idNotyRemove");
                            cancelNotification(key);
                        }

                    } else if (intent.getStringExtra("command").equalsIgnoreCase("clearallnoti")) {

                        cancelAllNotifications();


                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Static and holding only a weak reference, so a queued task does not keep the service alive.
     */
    private static class AsyncGetListApps extends AsyncTask<Void, Void, Void> {
        private final WeakReference<NotiServiceListner> notificationServiceRef;
        String smsPackage;
        StatusBarNotification sbn;
        AsyncGetListApps(NotiServiceListner notificationService, StatusBarNotification sbn) {
            notificationServiceRef = new WeakReference<>(notificationService);
            this.sbn = sbn;
        }

        @Override
        public void onPreExecute() {
            smsPackage = notificationServiceRef.get().defaultSmsPackage;
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... voids) {
            notificationServiceRef.get().findApps();
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            NotiServiceListner notificationService = notificationServiceRef.get();

            // Compares against the snapshot taken in onPreExecute, not the field, so a later
            // notification cannot change what this task sees.
            if (sbn.getPackageName().equals(smsPackage)) {
                try {
                    Log.d("notificats_fragment", "notification_settings_fragment: smss ");
                    notificationService.StopService();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            try {
                for (String app : notificationService.res) {
                    if (app.equals(sbn.getPackageName())) {
                        break;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

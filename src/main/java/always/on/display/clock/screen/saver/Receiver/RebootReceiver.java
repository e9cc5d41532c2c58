/*
 * Restarts OverlayService for any broadcast it receives, but only while the saved clock
 * main-service flag is on; otherwise it does nothing.
 */
package always.on.display.clock.screen.saver.Receiver;

import always.on.display.clock.screen.saver.Adapters.CustomSharedPreference;
import always.on.display.clock.screen.saver.Services.OverlayService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class RebootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        CustomSharedPreference sharedPreference = new CustomSharedPreference(context);
        if (sharedPreference.getClock_mainservice()) {
            try {
                Intent myservice = new Intent(context, OverlayService.class);
                // From API 26 a background start needs startForegroundService, and the service
                // must then call startForeground, as OverlayService.onStartCommand does on those
                // levels.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(myservice);
                } else {
                    context.startService(myservice);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }


}

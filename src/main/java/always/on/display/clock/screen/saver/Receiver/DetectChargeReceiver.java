/*
 * Records charger plug and unplug in CustomSharedPreference and, depending on the saved charge
 * option, closes the lock-screen activity if it is showing. Option 3 closes it on connect and
 * option 2 on disconnect. This mirrors OverlayService.show_amoled, which shows that screen for
 * option 2 only while charging and for option 3 only while not charging.
 */
package always.on.display.clock.screen.saver.Receiver;

import always.on.display.clock.screen.saver.Activity.LockedzeeGapScreenActivity;
import always.on.display.clock.screen.saver.Adapters.CustomSharedPreference;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class DetectChargeReceiver extends BroadcastReceiver
{
    CustomSharedPreference sharedPreference_obj;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        sharedPreference_obj = new CustomSharedPreference(context);
        try {
            // A null action throws here, and the empty catch below then ignores the broadcast.
            if(action.equals(Intent.ACTION_POWER_CONNECTED)){
                sharedPreference_obj.setCharge_noti_status(true);
                Log.i("iamnc","cahrger connectes");
                if(sharedPreference_obj.getCharge_options()==3){

                    // OverlayService sets getScreen_status just before it launches the activity.
                    if(sharedPreference_obj.getScreen_status())
                        if (LockedzeeGapScreenActivity.getLockedScreenAkiraActivity_obj() != null){
                            LockedzeeGapScreenActivity.getLockedScreenAkiraActivity_obj().finish_layout();
                        }

                }
            }else if(action.equals(Intent.ACTION_POWER_DISCONNECTED)){
                sharedPreference_obj.setCharge_noti_status(false);
                if(sharedPreference_obj.getCharge_options() == 2){
                    if(sharedPreference_obj.getScreen_status())
                        if (LockedzeeGapScreenActivity.getLockedScreenAkiraActivity_obj() != null){
                            LockedzeeGapScreenActivity.getLockedScreenAkiraActivity_obj().finish_layout();
                        }

                }
                Log.i("iamnc","cahrger Diss connectes");

            }
        }catch (Exception e){}
    }

}

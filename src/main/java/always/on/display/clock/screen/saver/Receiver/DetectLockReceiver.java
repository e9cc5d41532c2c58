/*
 * Static checks for whether the device has a secure lock screen. doesDeviceHaveSecuritySetup uses
 * KeyguardManager.isDeviceSecure from API 23. Below that level it accepts either the lock-pattern
 * setting or a secure keyguard.
 */
package always.on.display.clock.screen.saver.Receiver;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

public class DetectLockReceiver {


    public static  boolean doesDeviceHaveSecuritySetup(Context mContext){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            return isDeviceSecure(mContext);
        }else {
            return isPatternSet(mContext) || isPassOrPinSet(mContext) ;
        }
    }




    /**
     * Returns false when the setting is absent, in which case the exception is logged, or when it
     * holds any value other than 1.
     */
    private static boolean isPatternSet(Context mContext) {

        boolean flag= false;
        try
        {

            if(Settings.Secure.getInt(mContext.getContentResolver(), Settings.Secure.LOCK_PATTERN_ENABLED) == 1)
            {

                flag= true;
            }


        }
        catch(Settings.SettingNotFoundException e)
        {
            Log.i("iaminl",e.getMessage());

        }
        return flag;

    }

    public static boolean isPassOrPinSet(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.isKeyguardSecure();
    }


    /**
     * isDeviceSecure exists only from API 23, which is why the caller checks the version first.
     */
    private static boolean isDeviceSecure(Context mContext) {
        KeyguardManager keyguardManager = (KeyguardManager)mContext.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.isDeviceSecure();
    }



}

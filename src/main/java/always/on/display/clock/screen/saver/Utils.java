/*
 * Holds a single static helper that may prompt the user to exclude the app from battery
 * optimisation. The checks run in order: API level, the stored skip flag, the current exemption,
 * then whether a settings screen exists. Only when all of them pass is the skip flag written and
 * an OK/Cancel dialog shown, whose OK opens the system's battery-optimisation settings list.
 */
package always.on.display.clock.screen.saver;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

public class Utils {

    /**
     * Asks once to exempt the app from battery optimisation so the overlay keeps running while
     * the screen is off. Nothing is shown, nor remembered, when the app is already exempt or the
     * system has no such settings screen.
     */
    public static void startPowerSaverIntent(final Context context) {
        // isIgnoringBatteryOptimizations and this settings action exist only from API 23.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        final SharedPreferences settings = context.getSharedPreferences("ProtectedApps", Context.MODE_PRIVATE);
        if (settings.getBoolean("skipProtectedAppCheck", false)) {
            return;
        }
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A missing PowerManager is treated like an exempt app: nothing is asked.
        if (powerManager == null || powerManager.isIgnoringBatteryOptimizations(context.getPackageName())) {
            return;
        }
        final Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        // Some devices have no activity for this action; returning here means OK can never launch
        // an unresolvable intent.
        if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
            return;
        }
        // The flag is written before the dialog shows, so Cancel or dismissing the dialog also
        // uses up the one ask.
        settings.edit().putBoolean("skipProtectedAppCheck", true).apply();
        new AlertDialog.Builder(context)
                .setTitle("Keep running in background")
                .setMessage("To show the clock while the screen is off, please exclude this app from battery optimisation.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}

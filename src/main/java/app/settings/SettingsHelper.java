/*
 * Reads and writes two integer flags in the system settings table, one for auto-starting CarPlay
 * and one for Android Auto, through one shared instance. Each setter writes the value and then
 * notifies observers of that setting's URI, so listeners see the change only after the write.
 */
package app.settings;

import android.content.Context;
import android.provider.Settings;

public class SettingsHelper {
    public static SettingsHelper sInstance = new SettingsHelper();
    
    public static SettingsHelper getInstance() {
        return sInstance;
    }
    
    // Auto boot carplay
    public void setAutoBootCarplay(Context context, int enabled) {
        Settings.System.putInt(context.getContentResolver(), "allowAutoBootCarplay", enabled);
        context.getContentResolver().notifyChange(
            android.provider.Settings.System.getUriFor("allowAutoBootCarplay"), null);
    }
    
    public boolean isAutoBootCarplayDisabled(Context context) {
        int value = Settings.System.getInt(context.getContentResolver(), "allowAutoBootCarplay", 0);
        // A missing setting reads as 0 and counts as disabled; any value of 1 or more means
        // enabled, e.g. 2 returns false.
        return value < 1;
    }
    
    // Auto boot android auto
    public void setAutoBootAndroidAuto(Context context, int enabled) {
        Settings.System.putInt(context.getContentResolver(), "allowAutoBootAndroidAuto", enabled);
        context.getContentResolver().notifyChange(
            Settings.System.getUriFor("allowAutoBootAndroidAuto"), null);
    }
    
    public boolean isAutoBootAndroidAutoDisabled(Context context) {
        int value = Settings.System.getInt(context.getContentResolver(), "allowAutoBootAndroidAuto", 0);
        return value < 1;
    }
}

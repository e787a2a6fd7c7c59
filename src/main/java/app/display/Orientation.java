/*
 * Decides whether to lay out in landscape: a "SCREEN_ORIENTATION" value in SystemConfig forces the
 * answer, and only without one does the live resource configuration decide.
 */
package app.display;

import android.content.Context;
import android.content.res.Configuration;

import app.link.core.config.SystemConfig;

public class Orientation {

    /**
     * 屏幕是否为横屏
     */
    public static boolean isLandscape(Context context) {
        String orientation = SystemConfig.getInstance().getString("SCREEN_ORIENTATION", "");
        if ("ORIENTATION_LANDSCAPE".equals(orientation)) {
            return true;
        } else if ("ORIENTATION_PORTRAIT".equals(orientation)) {
            return false;
        } else {
            // Reached for the empty default and for any setting other than the two recognized
            // strings.
            return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        }
    }

}

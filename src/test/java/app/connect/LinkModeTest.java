package app.connect;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.allerel.car.AppHost;
import com.allerel.car.ui.AllerelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import app.allerel.core.intent.IntentExtras;

/**
 * The mode of the connect screen shown reaches the SDK: the old link service stops, the new one
 * starts; a phone plugged in over USB connects while the app is on top.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkModeTest {

    @Test
    public void connectScreenSwitchesTheSdkLink() throws Exception {
        AppHost host = AppHost.start();
        // behind the gate: the activity's own screen switching, CarPlay (2) then Android Auto (3)
        for (int type = 2; type <= 3; type++) {
            // newIntent goes to the running activity, so the screen switch happens as it does
            // while the app is on top.
            host.activity.newIntent(new Intent(host.app, AllerelActivity.class)
                    .putExtra(IntentExtras.FRAGMENT_TYPE, type).putExtra(IntentExtras.INLINE_FLAG, IntentExtras.INLINE_VALUE));
            AppHost.idle();
        }
        List<String> requests = host.linkSdk.requests;
        // The first start of link 2 must come before its last stop, and that stop before the last
        // start of link 3. The old service stops before the new one starts.
        int start = requests.indexOf("startLink 2"), stop = requests.lastIndexOf("stopLink 2");
        assertTrue(requests.toString(), 0 <= start && start < stop && stop < requests.lastIndexOf("startLink 3"));

        // A phone plugged in over USB for Android Auto (connect mode 2) connects while the app is
        // on top, even with Android Auto's background start off.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(host.app, AllerelActivity.class);
        // AllerelActivity is made the top task, so the app counts as in front while the
        // background-start setting is 0.
        shadowOf((ActivityManager) host.app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        Settings.System.putInt(host.app.getContentResolver(), "allowAutoBootAndroidAuto", 0);
        host.linkSdk.callback.notifySinkEvent(0, 3, 2, "");
        AppHost.idle();
        assertTrue(requests.toString(), requests.contains("action 3 4 1 "));
    }
}

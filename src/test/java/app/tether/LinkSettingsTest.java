package app.tether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.allerel.car.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;

/**
 * Settings.System keys watched by SettingsObserver reach the SDK (night mode, a link control key
 * code, CarPlay audio), and the link's state is written back (connect mode).
 */
@RunWith(RobolectricTestRunner.class)
public class LinkSettingsTest {

    @Test
    public void settingsReachTheSdkAndLinkStateIsWrittenBack() throws Exception {
        AppHost host = AppHost.boot();
        ContentResolver resolver = host.app.getContentResolver();
        // the SDK is initialised once the car address is reported, 2 s after the start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Called only after the 2 s wait, once the SDK is initialised.
        host.service.linkManager.getConnector().setMode(2);
        AppHost.idle();
        // The link's mode is written back to Settings.System.
        assertEquals(2, Settings.System.getInt(resolver, "allerel_connect_mode", 0));

        put(resolver, "allerel_night_mode", 1);
        assertTrue(host.linkSdk.requests.contains("action 2 18 1 "));

        put(resolver, "enableCarplayAudio", 1);
        assertTrue(host.linkSdk.requests.contains("action 2 260 0 "));

        // Key codes go to the phone while the app is on top.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(host.app, "com.allerel.car.ui.AllerelActivity");
        shadowOf((ActivityManager) host.app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        put(resolver, "allerel_link_control", 257);
        assertTrue(host.linkSdk.requests.contains("key 2 257 true"));
        // After forwarding the key, the app resets the setting to 0.
        assertEquals(0, Settings.System.getInt(resolver, "allerel_link_control", -1));
    }

    /** Writes a setting and notifies its observers, as the settings provider does. */
    private static void put(ContentResolver resolver, String key, int value) {
        Settings.System.putInt(resolver, key, value);
        resolver.notifyChange(Settings.System.getUriFor(key), null);
        // Runs the observer's callback on the main looper before the caller asserts.
        AppHost.idle();
    }
}

/*
 * Holds one scenario that each small subclass runs with its own connect type, locale, expected
 * fragment, connected event and media screen. openFromMenu starts the app on the default CarPlay
 * screen and, for any other type, opens the link or mirror menu and clicks that type's entry. The
 * test then checks the SDK's last request, the Bluetooth and Wi-Fi indicators, and the Help and
 * Settings round trips, and finally sends the connected event and expects the matching media
 * fragment. openFromMenu and phoneBluetoothConnects are static so CarlinkScreenTest can reuse
 * them.
 */
package app.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.allerel.car.AppHost;
import com.allerel.car.R;
import com.allerel.car.ui.AllerelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.List;

import app.allerel.client.AllerelClient;
import app.allerel.core.intent.IntentExtras;

/**
 * A connect screen (one subclass each: every app run needs its own process), opened from the
 * CarPlay screen's mode menu: its mode reaches the SDK, the phone's Bluetooth and the head unit's
 * Wi-Fi show, Wi-Fi, Help and Settings open, the saved type reopens it, and the phone's connect
 * opens its media screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ConnectScreensTest {
    /**
     * The connect type chooses the menu and the entry in openFromMenu and is the number expected
     * in the startLink request.
     */
    private final int type;
    private final String lang;
    private final Class<?> screen;
    /**
     * When this is 0, the test ends after the Settings round trip and no connected event is sent.
     */
    private final int connected;
    /**
     * The expected FRAGMENT_TYPE of the media screen; mediaScreen also uses it to pick the
     * activity's fragment.
     */
    private final int media;

    /** The screen's type, locale and fragment, the SDK's connected event (0: none) and media screen. */
    ConnectScreensTest(int type, String lang, Class<?> screen, int connected, int media) {
        this.type = type;
        this.lang = lang;
        this.screen = screen;
        this.connected = connected;
        this.media = media;
    }

    @Test
    public void screenRunsItsModeShowsTheLinkAndOpensItsMediaScreen() throws Exception {
        AppHost host = openFromMenu(type, lang);
        assertTrue(screen.isInstance(host.screen()));
        List<String> requests = host.linkSdk.requests;
        // Only the last SDK request is checked, so whatever the default screen sent before the
        // menu pick does not matter.
        assertEquals("startLink " + type, requests.get(requests.size() - 1));
        View view = host.screen().getView();
        phoneBluetoothConnects(host, view);
        ImageView wifi = view.findViewById(R.id.iv_wifi_state);
        // Screens without a Wi-Fi indicator skip this part; on the others, the connected Wi-Fi set
        // in openFromMenu must show as selected.
        if (wifi != null) {
            assertTrue(wifi.isSelected());
            view.findViewById(R.id.tv_goto_wifi).performClick();
            // getNextStartedActivity removes the Wi-Fi settings intent, so it is not delivered
            // later as a screen.
            assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(host.app).getNextStartedActivity().getAction());
        }

        // Help's back returns to the mode Help was opened for.
        view.findViewById(R.id.iv_help).performClick();
        host.deliverStartedActivities();
        assertTrue(host.screen() instanceof SettingsHelpFragment);
        // Help's own back button must bring back the same fragment class.
        host.screen().getView().findViewById(R.id.iv_back).performClick();
        host.deliverStartedActivities();
        assertTrue(screen.isInstance(host.screen()));

        host.screen().getView().findViewById(R.id.iv_settings).performClick();
        host.deliverStartedActivities();
        assertTrue(host.screen() instanceof SettingsFragment);
        // Reopening the main fragment must bring back this type rather than the default CarPlay
        // screen, since the picked type was saved.
        AllerelClient.getInstance().openMainFragment();
        host.deliverStartedActivities();
        assertTrue(screen.isInstance(host.screen()));
        if (connected == 0) {
            return;
        }

        // Types 2, 3 and 5 first get event 258, which must show a dialog holding the connecting
        // image; other types go straight to the connected event.
        boolean dialog = type == 2 || type == 3 || type == 5;
        if (dialog) {
            host.linkSdk.callback.notifySinkEvent(type, 258, 0, "");
            AppHost.idle();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.iv_connecting));
        }
        // The dialog is taken after the optional step; for types without that step its state is
        // never checked.
        Dialog connecting = ShadowDialog.getLatestDialog();
        host.linkSdk.callback.notifySinkEvent(type, connected, 0, "");
        AppHost.idle();
        // peek leaves the intent queued for delivery; for example, CarplayScreenTest expects 17
        // and so h264MediaFragment.
        assertEquals(media, shadowOf(host.app).peekNextStartedActivity().getIntExtra(IntentExtras.FRAGMENT_TYPE, 0));
        host.deliverStartedActivities();
        // assertSame: the screen shown must be the activity's own media fragment instance.
        assertSame(mediaScreen(host.activity.get()), host.screen());
        if (dialog) {
            // The connecting dialog must be closed once the media screen opens.
            assertFalse(connecting.isShowing());
        }
    }

    /** Starts the app, opens the saved (default CarPlay) screen, and picks type from its menu. */
    static AppHost openFromMenu(int type, String lang) {
        // The locale is set before start, so resources and menus load for it.
        RuntimeEnvironment.setQualifiers(lang);
        BluetoothAdapter.getDefaultAdapter().setName("Car Unit");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is in place before start, and the Wi-Fi indicator check later
        // depends on it.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AppHost host = AppHost.start();
        AllerelClient.getInstance().openMainFragment();
        host.deliverStartedActivities();
        assertTrue(host.screen() instanceof ConnectCarplayFragment);
        // Type 2 is the default screen itself, so no menu click is needed.
        if (type != 2) {
            // the menus in the order the module bits build them; CarLife, HiCar and CarLink only in zh
            List<Integer> linkMenu = lang.equals("zh") ? Arrays.asList(8, 7, 5, 2) : Arrays.asList(3, 2);
            // For example, type 4 in en is not in [3, 2], so the mirror menu [6, 4, 1] opens and
            // position 1 is clicked; type 8 in zh is at position 0 of [8, 7, 5, 2].
            boolean link = linkMenu.contains(type);
            List<Integer> menu = link ? linkMenu : Arrays.asList(6, 4, 1);
            View view = host.screen().getView();
            view.findViewById(link ? R.id.iv_link_mode : R.id.iv_mirror_mode).performClick();
            assertEquals(View.VISIBLE, view.findViewById(R.id.ll_mode_menu).getVisibility());
            ListView list = view.findViewById(link ? R.id.list_link_mode : R.id.list_mirror_mode);
            // The item count must equal the expected list, so an extra or missing entry fails
            // before the click.
            assertEquals(menu.size(), list.getCount());
            int position = menu.indexOf(type);
            // performItemClick needs a row view, built here from the adapter for that position;
            // the position also serves as the row id.
            list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
            // The click starts the chosen screen through an intent; delivering it makes
            // host.screen() the new fragment.
            host.deliverStartedActivities();
        }
        return host;
    }

    /** A phone's Bluetooth connects: the screen's Bluetooth icon lights; its name line shows the car. */
    static void phoneBluetoothConnects(AppHost host, View view) {
        TextView name = view.findViewById(R.id.tv_bt_name);
        // Each check is skipped on screens without that view; the name line must contain the
        // adapter name set in openFromMenu.
        if (name != null) {
            assertTrue(name.getText().toString().contains("Car Unit"));
        }
        ImageView bt = view.findViewById(R.id.iv_bt_state);
        if (bt != null) {
            // The icon must start unselected, so the change can only come from the broadcast.
            assertFalse(bt.isSelected());
            BluetoothDevice phone = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:FF");
            host.app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, phone));
            // The broadcast is handled on the main looper, which is idled before the icon is
            // checked.
            AppHost.idle();
            assertTrue(bt.isSelected());
        }
    }

    private Fragment mediaScreen(AllerelActivity activity) {
        // 17 maps to h264MediaFragment, 18 to mirrorMediaFragment, and any other value to
        // streamMediaFragment.
        return media == 17 ? activity.h264MediaFragment : media == 18 ? activity.mirrorMediaFragment : activity.streamMediaFragment;
    }
}

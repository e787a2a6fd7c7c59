/*
 * Starts the app with no active network and checks that the connect button opens the Wi-Fi
 * settings without any activation request. It then reports Wi-Fi as connected through a broadcast
 * and waits for the activation attempt, which the server refuses.
 */
package app.activation;

import static app.connect.WelcomeRoutesToActivationTest.dialogWith;
import static app.connect.WelcomeRoutesToActivationTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.TextView;

import com.allerel.car.AppHost;
import com.allerel.car.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Without a network the activation screen asks to connect one and its button opens the Wi-Fi
 * settings; once Wi-Fi connects, activation is asked again and the server's refusal shows.
 */
@RunWith(RobolectricTestRunner.class)
public class NoNetworkActivationTest {

    @Test
    public void connectWifiThenActivationIsRefused() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        AppHost host = AppHost.start();
        dialogWith(R.id.btn_connect_network).findViewById(R.id.btn_connect_network).performClick();
        // The button only starts the settings activity; the test reads its intent back from the
        // shadow application.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(host.app).getNextStartedActivity().getAction());
        assertEquals(0, AppHost.activationServer.requests);

        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The same connected Wi-Fi info is set as the active network and sent in the broadcast
        // extra, so the connectivity service and the broadcast report the same state.
        shadowOf(network).setActiveNetworkInfo(wifi);
        host.app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, wifi));
        waitFor(() -> dialogWith(R.id.tv_error_hint) != null);
        assertEquals("activation refused", ((TextView) dialogWith(R.id.tv_error_hint).findViewById(R.id.tv_error_hint)).getText().toString());
        // Exactly one request was made: the one that followed the Wi-Fi broadcast.
        assertEquals(1, AppHost.activationServer.requests);
    }
}

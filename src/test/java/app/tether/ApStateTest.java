package app.tether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.allerel.car.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;

import app.link.carplay.LinkManager;

/**
 * Hotspot broadcasts reach LinkManager, which starts the CarPlay phone connection through the SDK:
 * over the hotspot once it is up (transport 2, with the phone's Bluetooth address) and once a phone
 * has joined it (transport 3).
 */
@RunWith(RobolectricTestRunner.class)
public class ApStateTest {

    @Test
    public void apBroadcastsStartTheCarplayConnection() throws Exception {
        AppHost host = AppHost.boot();
        LinkManager link = host.service.linkManager;
        // the SDK is initialised once the car address is reported, 2 s after the start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Written before the mode change so the setting is already in place when setMode(2) takes
        // effect.
        Settings.System.putInt(host.app.getContentResolver(), "allowAutoBootCarplay", 1);
        link.getConnector().setMode(2);
        AppHost.idle();
        ShadowSystemProperties.override("vendor.blueware.rfcomm.device", "iap_1");
        BluetoothDevice phone = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:FF");
        // The connected phone's address is the one the transport 2 request must carry.
        host.app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, phone));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // 13 is the platform's "hotspot enabled" state.
        host.app.sendBroadcast(new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED").putExtra("wifi_state", 13));
        AppHost.idle();
        assertTrue(host.linkSdk.requests.contains("action 2 4 2 AA:BB:CC:DD:EE:FF"));

        host.app.sendBroadcast(new Intent("android.net.wifi.WIFI_AP_STA_JOIN"));
        AppHost.idle();
        // Transport 3 carries no address, so the request ends in a space.
        assertTrue(host.linkSdk.requests.contains("action 2 4 3 "));

        host.app.sendBroadcast(new Intent("android.net.wifi.WIFI_AP_STA_LEAVE"));
        AppHost.idle();
        // The status after the only phone has left the hotspot.
        assertEquals(3, link.wifiApManager.getApStatus());
    }
}

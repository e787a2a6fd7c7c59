package app.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;

import com.allerel.car.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import app.allerel.ipc.Connector;
import app.allerel.ipc.ConnectorCallback;

/**
 * Google Bluetooth client (the default platform): the car adapter reaches the link, a phone's ACL
 * connect and disconnect reach the connect screens' clients, and a CarPlay phone opens nothing
 * while the licence is not in force.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleBluetoothTest {

    @Test
    public void carAdapterAndPhoneReachTheLinkAndTheLicenceGateHolds() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Named before boot, so the name is already there when the client reads the adapter.
        adapter.setName("Car Unit");
        AppHost host = AppHost.boot();
        List<Integer> btStates = new ArrayList<>();
        Connector connector = host.service.binder.createConnector(new BtStateRecorder(btStates));

        // The client reports the car address 2 s after it starts; only then is the SDK initialised.
        assertNull(host.linkSdk.btAddress);
        // The client reports the address after 2 s; an earlier check would see null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(AppHost.CAR_BT_ADDRESS, host.linkSdk.btAddress);
        // the wireless modes' hotspot is named from it
        assertTrue(host.linkSdk.requests.contains("action 0 258 0 allerel_68d3"));
        assertEquals("Car Unit", connector.getDeviceName());

        // A phone that the head unit identifies as CarPlay connects, with CarPlay allowed to start
        // from the background.
        Settings.System.putInt(host.app.getContentResolver(), "allowAutoBootCarplay", 1);
        // Makes the head unit identify the connecting phone as CarPlay.
        ShadowSystemProperties.override("vendor.blueware.rfcomm.device", "iap_1");
        while (shadowOf(host.app).getNextStartedActivity() != null) ;
        BluetoothDevice phone = adapter.getRemoteDevice("AA:BB:CC:DD:EE:FF");
        host.app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, phone));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, connector.getLinkState());
        // The SDK stand-in refuses every licence, so the CarPlay screen is not brought up.
        assertNull(shadowOf(host.app).getNextStartedActivity());

        // Once wireless CarPlay is up, the car lets go of the phone's Bluetooth: it is unpaired.
        shadowOf(phone).setCreatedBond(true);
        shadowOf(phone).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(phone)));
        host.linkSdk.callback.notifySinkEvent(2, 259, 0, "");
        AppHost.idle();
        assertEquals(BluetoothDevice.BOND_NONE, phone.getBondState());

        host.app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, phone));
        AppHost.idle();
        // Order and count matter: each state exactly once, in this order.
        assertEquals(Arrays.asList(2, 3, 4), btStates);
    }

    /**
     * Records only the values passed to onNaviStateChanged, in call order; other callbacks are
     * ignored.
     */
    static class BtStateRecorder implements ConnectorCallback {
        final List<Integer> states;

        BtStateRecorder(List<Integer> states) {
            this.states = states;
        }

        @Override
        public void onNaviStateChanged(int state) {
            states.add(state);
        }

        @Override
        public void onLinkChanged(int linkType, int state) {
        }

        @Override
        public void onRunningStateChanged(int mode) {
        }

        @Override
        public void onMediaStateChanged(int state) {
        }

        @Override
        public void onDeviceNameChanged(String name) {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}

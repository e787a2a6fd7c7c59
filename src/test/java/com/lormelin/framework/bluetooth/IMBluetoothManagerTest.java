/*
 * Checks IMBluetoothManager end to end against a VendorBluetoothService registered with
 * Robolectric's ShadowServiceManager under the name im_bluetooth_service. One test enables the
 * adapter, then pairs, connects and disconnects the phone, reading each result back through the
 * manager's getters. It then kills the service and registers a fresh instance under the same name
 * to show that later calls reach it.
 */
package com.lormelin.framework.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = Config.NONE)
public class IMBluetoothManagerTest {
    private static final String PHONE = "11:22:33:44:55:66";

    @Test
    public void pairsConnectsAndDisconnectsAPhoneThroughTheVendorService() {
        VendorBluetoothService service = new VendorBluetoothService("Car", "AA:BB:CC:DD:EE:FF");
        ShadowServiceManager.addBinderService("im_bluetooth_service", IBluetoothService.class, service);
        // The name and address given here are what the bonded list reports after startPair, as the
        // asserts below expect.
        service.phoneInRange("Phone", PHONE);

        IMBluetoothManager bt = IMBluetoothManager.getInstance();
        assertTrue(bt.isReady());
        assertTrue(bt.enable());
        assertEquals(BluetoothAdapter.STATE_ON, bt.getState());
        assertEquals("AA:BB:CC:DD:EE:FF", bt.getLocalBluetoothAddress());

        assertTrue(bt.startPair(PHONE));
        List<BTDevice> bonded = bt.getBondedDevices();
        assertEquals(1, bonded.size());
        assertEquals("Phone", bonded.get(0).getName());
        assertEquals(PHONE, bonded.get(0).getAddress());

        // connectAll brings up both HFP and A2DP for the phone, so each profile's getter reports
        // it.
        assertTrue(bt.connectAll(PHONE));
        assertEquals(BluetoothProfile.STATE_CONNECTED, bt.getConnectionState());
        assertEquals(PHONE, bt.getHfpConnectedDevice().getAddress());
        assertEquals(PHONE, bt.getA2dpConnectedDevices().get(0).getAddress());
        assertEquals(IMBluetoothManager.PROFILE_STATE_CONNECTED, bt.getA2dpConnectionStatus(PHONE));

        assertTrue(bt.disconnectAll(PHONE));
        assertEquals(BluetoothProfile.STATE_DISCONNECTED, bt.getConnectionState());
        assertFalse(bt.isHfpConnected());
        assertNull(bt.getHfpConnectedDevice());
        assertTrue(bt.getA2dpConnectedDevices().isEmpty());

        // The service's process dies and is started again: the calls reach the new one.
        service.die();
        // Registering again under the same name replaces the dead binder. isEnabled is false
        // because the new service has not been enabled yet, and enable then shows up on restarted
        // rather than on the old service.
        VendorBluetoothService restarted = new VendorBluetoothService("Car", "AA:BB:CC:DD:EE:FF");
        ShadowServiceManager.addBinderService("im_bluetooth_service", IBluetoothService.class, restarted);
        assertFalse(bt.isEnabled());
        assertTrue(bt.enable());
        assertTrue(restarted.isEnabled());
    }
}

package app.hicar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.huawei.authagent.service.auth.ShadowConnectAuthNative;
import com.huawei.dmsdpsdk.DMSDPAdapter;
import com.huawei.dmsdpsdk.DMSDPService;
import com.huawei.hicarsdk.HiCarAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.allerel.ipc.HiCarCallback;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowConnectAuthNative.class, instrumentedPackages = "com.huawei.authagent.service.auth")
public class HiCarManagerTest {

    @Test
    public void advertisingShowsThePinAndAConnectingPhoneReachesTheClient() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setAddress("00:11:22:AA:BB:CC");
        DMSDPService dmsdp = new DMSDPService();
        Intent bind = new Intent(DMSDPAdapter.DMSDP_ACTION_NAME).setPackage(DMSDPAdapter.DMSDP_PACKAGE_NAME)
                .setComponent(new ComponentName(DMSDPAdapter.DMSDP_PACKAGE_NAME, DMSDPAdapter.DMSDP_SERVICE_NAME));
        shadowOf(RuntimeEnvironment.getApplication())
                .setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), dmsdp);

        HiCarManager manager = new HiCarManager();
        manager.initialize();
        ManagerStub stub = (ManagerStub) manager.getStub();
        waitFor(() -> HiCarAdapter.mCarListener == stub);
        Client client = new Client();
        stub.addClient(client);

        stub.startStream();
        String pin = client.pins.poll(5, TimeUnit.SECONDS);
        assertNotNull(pin);
        assertTrue(pin.matches("\\d{6}"));
        assertEquals(pin, stub.getInfo());
        assertTrue(dmsdp.advertising);

        dmsdp.phoneConnected("phone-1", "Phone", "AA:BB:CC:DD:EE:01", 4);
        int event;
        do {
            Integer next = client.deviceEvents.poll(5, TimeUnit.SECONDS);
            assertNotNull(next);
            event = next;
        } while (event != 101);
        assertTrue(stub.isConnected());
        assertSame(dmsdp.connectedDevice, dmsdp.trustedDevices.get("phone-1"));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static class Client implements HiCarCallback {
        final BlockingQueue<String> pins = new LinkedBlockingQueue<>();
        final BlockingQueue<Integer> deviceEvents = new LinkedBlockingQueue<>();

        @Override
        public void onDeviceChange(String devId, int status, int reason) {
            deviceEvents.add(status);
        }

        @Override
        public void onDeviceServiceChange(String devId, int status) {
        }

        @Override
        public void onDataReceive(String key, int channel, byte[] buffer) {
        }

        @Override
        public void onPinCode(String pinCode) {
            pins.add(pinCode);
        }

        @Override
        public void onBinderDied() {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}

package app.bluetooth;

import static org.junit.Assert.assertTrue;


import com.allerel.car.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.link.carplay.LinkManager;
import zaltetra.bluetooth.SerialBtModule;

/**
 * Serial Bluetooth module (platform zaltetra_5 from the SDK): the app asks the module stand-in for
 * the car's address and name over AT# commands, and follows a phone connecting and leaving.
 */
@RunWith(RobolectricTestRunner.class)
public class SerialModuleTest {

    @Test
    public void moduleRepliesReachTheLink() throws Exception {
        SerialBtModule module = new SerialBtModule("00:11:22:33:44:55", "Car Unit");
        module.start();
        // Set after the module starts and before boot; cleared in finally so later tests in this
        // JVM keep the default platform.
        System.setProperty("linksdk.bt.api.type", "zaltetra_5");
        try {
            AppHost host = AppHost.boot();
            LinkManager link = host.service.linkManager;

            // Waits on the looper until the module's address reply reaches the SDK.
            AppHost.runUntil(() -> "00:11:22:33:44:55".equals(host.linkSdk.btAddress));
            AppHost.runUntil(() -> "Car Unit".equals(link.getBluetoothName()));

            module.phoneConnected(1, "AA:BB:CC:DD:EE:FF", "Phone", true);
            AppHost.runUntil(() -> "AA:BB:CC:DD:EE:FF".equals(link.getConnectedAddress()));

            module.phoneDisconnected();
            AppHost.runUntil(() -> link.getBluetoothState() == 4);
            // containsAll ignores order and repeats; each of these commands must have been sent at
            // least once.
            assertTrue(module.commands.containsAll(Arrays.asList("QA", "QN", "QB")));
        } finally {
            System.clearProperty("linksdk.bt.api.type");
            module.close();
        }
    }

    /** Runs the main looper while the serial line's thread works, for at most 10 s. */}

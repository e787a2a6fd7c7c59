package app.tether;

import static org.junit.Assert.assertTrue;


import com.allerel.car.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import zaltetra.bluetooth.SerialBtModule;

/**
 * Choosing wireless CarPlay names the hotspot after the car's Bluetooth address and hands name and
 * key to the SDK. The serial module stand-in supplies the address (the Google client has none on
 * API 31 and later).
 */
@RunWith(RobolectricTestRunner.class)
public class HotspotTest {

    @Test
    public void wirelessCarplayHandsHotspotNameAndKeyToTheSdk() throws Exception {
        SerialBtModule module = new SerialBtModule("00:11:22:33:44:55", "Car Unit");
        module.start();
        // Read by AppHost.boot when it builds the SDK, so it must be set first; cleared in finally
        // for later tests in the same JVM.
        System.setProperty("linksdk.bt.api.type", "zaltetra_5");
        try {
            AppHost host = AppHost.boot();
            AppHost.runUntil(() -> "00:11:22:33:44:55".equals(host.linkSdk.btAddress));

            host.service.linkManager.getConnector().setMode(2);
            AppHost.idle();

            // Expected name: MD5 of the address without colons, "%032x" keeping leading zeros,
            // then the last 4 hex digits after "allerel_"; a digest ending in 3f9a gives
            // "allerel_3f9a".
            byte[] md5 = MessageDigest.getInstance("MD5").digest("001122334455".getBytes(StandardCharsets.US_ASCII));
            String hex = String.format("%032x", new BigInteger(1, md5));
            String ssid = "allerel_" + hex.substring(hex.length() - 4);
            // Request 258 carries the hotspot name, 259 the key.
            assertTrue(host.linkSdk.requests.stream().anyMatch(r -> r.startsWith("action ") && r.endsWith(" 258 0 " + ssid)));
            assertTrue(host.linkSdk.requests.stream().anyMatch(r -> r.startsWith("action ") && r.endsWith(" 259 0 " + host.service.linkManager.pinCode)));
        } finally {
            System.clearProperty("linksdk.bt.api.type");
            module.close();
        }
    }
}

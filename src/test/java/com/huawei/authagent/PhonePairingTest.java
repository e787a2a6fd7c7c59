/*
 * Drives phone pairing and reconnection through the car-side adapter. The test plays the phone
 * over a nearby socket, sending JSON messages with oper_type 1 for the handshake and 3 for
 * authentication, while Car collects the PINs and device events the app's manager passes on. Keys
 * come from ShadowConnectAuthNative's HMAC helpers on both sides, so a session key the phone
 * computes must equal the one the DMSDP service receives. setUp waits until the adapter and its
 * listener exist before registering Car. tearDown deinitialises the adapter and waits for handler
 * queues and receive threads, so no work spills into the next test.
 */
package com.huawei.authagent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.allerel.car.AppHost;
import com.huawei.authagent.data.DeviceInfo;
import com.huawei.authagent.service.auth.ShadowConnectAuthNative;
import com.huawei.authagent.service.common.DeviceStorageAdapter;
import com.huawei.authagent.service.connect.DevicePairAdapter;
import com.huawei.dmsdpsdk.DMSDPListener;
import com.huawei.dmsdpsdk.DMSDPService;
import com.huawei.hicarsdk.CarListener;
import com.huawei.hicarsdk.DmsdpAdapter;
import com.huawei.hicarsdk.HardwareInfo;
import com.huawei.hicarsdk.HiCarAdapter;
import com.huawei.managementsdk.datachannel.ConnectionController;
import com.huawei.nearbysdk.NearbyAdapter;
import com.huawei.nearbysdk.NearbyConfig;
import com.huawei.nearbysdk.NearbyDevice;
import com.huawei.nearbysdk.NearbySocket;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.allerel.ipc.HiCarCallback;
import app.hicar.ManagerStub;

/**
 * Phone pairing through the car SDK, with the DMSDP service, the nearby SDK (the phone's side)
 * and the authentication library stood in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowConnectAuthNative.class,
        instrumentedPackages = "com.huawei.authagent.service.auth.HiChainAuthControl")
public class PhonePairingTest {
    private static final String PHONE_ID = "phone-1";
    private static final String PHONE_MAC = "AA:BB:CC:DD:EE:01";
    /**
     * Milliseconds in one day, used to age a record past the trust limit.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Registered with the manager in setUp; each test reads its queues.
     */
    private final Car car = new Car();
    private File files;
    private DMSDPService dmsdp;
    private volatile HiCarAdapter adapter;

    @Before
    public void setUp() throws Exception {
        AppHost host = AppHost.boot();
        dmsdp = host.dmsdp;
        files = host.app.getFilesDir();
        app.hicar.HiCarManager hiCar = host.service.linkManager.hiCarManager;
        // The adapter and its static listener are created on the app's threads after boot; waitFor
        // runs the main looper until both exist and fails after 10 s.
        AppHost.waitFor(() -> HiCarAdapter.mCarListener != null && hiCar.hiCarAdapter != null);
        adapter = hiCar.hiCarAdapter;
        ((ManagerStub) hiCar.getStub()).addClient(car);
        // Ensures every message queued on the management handler during setup has run before the
        // test starts.
        drain(ConnectionController.getInstance().mManagementHandler);
    }

    @After
    public void tearDown() throws Exception {
        // The adapter is deinitialised first so it stops producing work; the handlers are then
        // drained and the receive threads joined.
        adapter.deInit();
        drain(DevicePairAdapter.getInstance().mNearbyConnectControl.mSocketHandler);
        drain(ConnectionController.getInstance().mManagementHandler);
        joinReceiveThreads();
    }

    @Test
    public void phoneWithShownPinIsAuthenticatedAndStoredAsTrusted() throws Exception {
        Phone phone = Phone.pairing(showPin());
        byte[] sessionKey = phone.authenticate(car.pin.getBytes(StandardCharsets.UTF_8));
        // Result 0 means the car accepted the proof of the shown PIN.
        assertEquals(0, phone.result);
        // The DMSDP service gets the key on another thread, hence the wait. It must match the key
        // the phone derived from the same PIN and salt, and the key ConnectionController holds.
        AppHost.waitFor(() -> dmsdp.sessionKeys.containsKey(PHONE_MAC));
        assertArrayEquals(sessionKey, dmsdp.sessionKeys.get(PHONE_MAC));
        assertArrayEquals(sessionKey, ConnectionController.getInstance().getSessionKey());

        connectProjection();
        String stored = new String(Files.readAllBytes(new File(files, "deviceInfo").toPath()), StandardCharsets.ISO_8859_1);
        // The stored file is read as raw bytes, and neither the id nor the MAC may appear in it as
        // plain text.
        assertFalse(stored.contains(PHONE_ID) || stored.contains(PHONE_MAC));
        assertEquals(1, adapter.getTrustDeviceList().size());
    }

    @Test
    public void trustedListKeepsTenNewestAndAgesOutAfter180Days() {
        long now = System.currentTimeMillis();
        // Eleven records with save times one second apart, i = 0 the newest. toHexString keeps the
        // MACs distinct, so i = 10 ends in 0a. The list keeps 10, so phone-10, the oldest, is
        // dropped.
        for (int i = 0; i < 11; i++) {
            DeviceStorageAdapter.getInstance().recordDevice(device("phone-" + i, "AA:00:00:00:00:0" + Integer.toHexString(i), now - i * 1000));
        }
        assertEquals(10, adapter.getTrustDeviceList().size());

        // Rewriting phone-0 with a save time 181 days back makes it expire when the list is loaded
        // again.
        DeviceStorageAdapter.getInstance().recordDevice(device("phone-0", "AA:00:00:00:00:00", now - 181 * DAY));
        // A new instance loads the stored list afresh, as after a restart, instead of using the
        // getInstance() object. It holds 9 entries, with phone-1 now the newest first.
        DeviceStorageAdapter restarted = new DeviceStorageAdapter();
        restarted.initTrustDeviceList();
        assertEquals(9, restarted.getTrustDeviceList().size());
        assertEquals("phone-1", restarted.getTrustDeviceList().get(0).getDeviceId());
    }

    @Test
    public void wrongPinIsRefusedAndThirdRefusalRefreshesPin() throws Exception {
        String pin = showPin();
        Phone phone = Phone.pairing(pin);
        // The wrong PIN is the shown PIN with its first digit raised by one modulo 10, for example
        // 4821 becomes 5821 and 9xxx becomes 0xxx, so it differs in exactly one place.
        byte[] wrongPin = ((char) ('0' + (pin.charAt(0) - '0' + 1) % 10) + pin.substring(1))
            .getBytes(StandardCharsets.UTF_8);
        for (int i = 1; i <= 3; i++) {
            phone.authenticate(wrongPin);
            assertEquals(1, phone.result);
            // After the first two refusals no new PIN is expected, and a timeout of 0 makes poll
            // return at once. After the third, poll waits up to 5 s for the refreshed PIN.
            String refreshed = car.pins.poll(i == 3 ? 5 : 0, TimeUnit.SECONDS);
            assertEquals(i == 3, refreshed != null);
        }
        // No refused attempt may hand a session key to the DMSDP service.
        assertTrue(dmsdp.sessionKeys.isEmpty());
    }

    @Test
    public void trustedPhoneReconnectsWithoutPinAfterLinkLoss() throws Exception {
        byte[] trustKey = pairedPhoneLosesLink();

        // Reporting the link lost makes the car open the link again; the phone answers that open
        // within 5 s.
        dmsdp.phoneDisconnected(1);
        Phone reconnected = new Phone(NearbyAdapter.phoneAnswerOpen(5000));
        // has_pin false: the phone then proves the trust key saved from pairing instead of a PIN.
        reconnected.handshake(false);
        byte[] sessionKey = reconnected.authenticate(trustKey);
        assertEquals(0, reconnected.result);
        AppHost.waitFor(() -> Arrays.equals(sessionKey, dmsdp.sessionKeys.get(PHONE_MAC)));
        connectProjection();
        // Event 102 must not have reached Car during this reconnect.
        assertFalse(car.deviceEvents.contains(102));
    }

    @Test
    public void trustedPhoneReconnectsOnRetryAfterModelIdPublishIsRefused() throws Exception {
        pairedPhoneLosesLink();

        // Must be set before phoneDisconnected, which starts the attempt that meets the refusal.
        DevicePairAdapter.getInstance().mNearbyConnectControl.mNearbyAdapter.getDeviceManager().refuseNextPublish = true;
        dmsdp.phoneDisconnected(1);
        // the first attempt cannot publish the model id; the retry after its timeout opens the link
        assertNull(NearbyAdapter.phoneAnswerOpen(1000));
        // Advancing the main looper by RECONNECT_TIMEOUT fires the retry after the refused
        // attempt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DmsdpAdapter.RECONNECT_TIMEOUT));
        new Phone(NearbyAdapter.phoneAnswerOpen(5000)).handshake(false);
    }

    @Test
    public void deviceEventDuringReconnectLeavesTheRetriesRunning() throws Exception {
        byte[] trustKey = pairedPhoneLosesLink();

        dmsdp.phoneDisconnected(1);
        // while the car reconnects, the service reports that advertising stopped
        for (DMSDPListener listener : dmsdp.listeners) {
            // Sent to every registered listener, with a null device and empty extras.
            listener.onDeviceChange(null, 107, new HashMap<String, Object>());
        }
        // the phone misses the car's first open, which times out after 10 s, and answers the next
        Thread.sleep(11_000);
        // Event 103 must not have reached Car while the car was retrying.
        assertFalse(car.deviceEvents.contains(103));
        Phone reconnected = new Phone(NearbyAdapter.phoneAnswerOpen(5000));
        reconnected.handshake(false);
        reconnected.authenticate(trustKey);
        assertEquals(0, reconnected.result);
    }

    @Test
    public void managementChannelAnswersHardwareInfoRequest() throws Exception {
        connectProjection();
        // The car registers its listener for channel 17 on another thread once projection is up.
        AppHost.waitFor(() -> dmsdp.dataListeners.containsKey(17));
        dmsdp.dataListeners.get(17).onDataReceive(dmsdp.connectedDevice, 17,
            "{\"cmdId\":\"1\"}".getBytes(StandardCharsets.UTF_8));
        // Each sentData entry holds the channel at index 0 and the payload bytes at index 1. The
        // latest entry must be on channel 17.
        AppHost.waitFor(() -> !dmsdp.sentData.isEmpty() && (int) dmsdp.sentData.get(dmsdp.sentData.size() - 1)[0] == 17);
        JSONObject reply = new JSONObject(new String((byte[]) dmsdp.sentData.get(dmsdp.sentData.size() - 1)[1],
            StandardCharsets.UTF_8));
        assertEquals("1", reply.getString("cmdId"));
        // The reply echoes cmdId and carries a 256-bit value in lowercase hex.
        assertTrue(reply.getString("hash").matches("[0-9a-f]{64}"));
    }

    /** A phone pairs with the shown PIN, projects, then its link drops; returns its trust key. */
    private byte[] pairedPhoneLosesLink() throws Exception {
        String pin = showPin();
        Phone phone = Phone.pairing(pin);
        phone.authenticate(pin.getBytes(StandardCharsets.UTF_8));
        // HMAC(pin, "trust" + salt) from the accepted attempt, which the reconnect tests use to
        // authenticate without a PIN.
        byte[] trustKey = ShadowConnectAuthNative.hmac(pin.getBytes(StandardCharsets.UTF_8),
            ShadowConnectAuthNative.concat("trust", phone.salt));
        connectProjection();
        // Closing the phone's socket drops the link, and joining the receive threads waits until
        // the car has handled that.
        phone.socket.close();
        joinReceiveThreads();
        return trustKey;
    }

    private String showPin() throws InterruptedException {
        // startAdv returns 0 on success, after which the car reports a PIN through onPinCode,
        // awaited for up to 5 s.
        assertEquals(0, adapter.startAdv());
        String pin = car.pins.poll(5, TimeUnit.SECONDS);
        assertNotNull(pin);
        return pin;
    }

    /**
     * The phone's projection link comes up (DMSDP event 101) and reaches the car's listener.
     */
    private void connectProjection() throws InterruptedException {
        // Cleared first so the poll sees the event this connection causes, not an earlier one.
        car.deviceEvents.clear();
        dmsdp.phoneConnected(PHONE_ID, "Phone", PHONE_MAC, 4);
        assertEquals(Integer.valueOf(101), car.deviceEvents.poll(5, TimeUnit.SECONDS));
    }

    /**
     * Builds a trust record whose name equals its id, with an empty summary.
     */
    private static DeviceInfo device(String id, String mac, long saveTime) {
        DeviceInfo info = new DeviceInfo();
        info.setDeviceId(id);
        info.setDeviceName(id);
        info.setDeviceMac(mac);
        info.setSummary("");
        info.setSaveTime(saveTime);
        return info;
    }


    /**
     * Posts a latch release behind whatever the handler has queued. Because the handler runs
     * messages in order, the release means all earlier messages have run. Fails after 5 s.
     */
    private static void drain(Handler handler) throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        handler.post(latch::countDown);
        assertTrue(latch.await(5, TimeUnit.SECONDS));
    }

    /**
     * Waits until the car has handled the end of every nearby link.
     */
    private static void joinReceiveThreads() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // The receive threads are found by class name, since the test holds no reference to
            // them; each one is given up to 5 s.
            if (thread.getClass().getName().endsWith("NearbyConnectControl$ReceiveThread")) {
                thread.join(5000);
            }
        }
    }

    /**
     * A screen of the app listening to the car's HiCar service: PINs shown, device events.
     */
    private static class Car implements HiCarCallback {
        /**
         * pins keeps every PIN in order for polling, and pin holds the latest, volatile because
         * callbacks write it while the test thread reads it.
         */
        final BlockingQueue<String> pins = new LinkedBlockingQueue<>();
        final BlockingQueue<Integer> deviceEvents = new LinkedBlockingQueue<>();
        volatile String pin;

        @Override
        public void onPinCode(String pinCode) {
            pin = pinCode;
            pins.add(pinCode);
        }

        @Override
        public void onDeviceChange(String deviceId, int status, int reason) {
            deviceEvents.add(status);
        }

        @Override
        public void onDeviceServiceChange(String deviceId, int status) {
        }

        @Override
        public void onDataReceive(String key, int channel, byte[] buffer) {
        }

        @Override
        public void onBinderDied() {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * The phone's end of the nearby link, speaking the authentication JSON.
     */
    private static class Phone {
        final NearbySocket socket;
        final InputStream in;
        byte[] salt;
        /**
         * Stays -1 until an authentication answer arrives; in these tests 0 is accepted and 1
         * refused.
         */
        int result = -1;

        Phone(NearbySocket socket) throws Exception {
            assertNotNull(socket);
            this.socket = socket;
            this.in = socket.getInputStream();
        }

        /**
         * A phone that saw the PIN opens the nearby channel and says it pairs by PIN.
         */
        static Phone pairing(String pin) throws Exception {
            NearbyDevice device = new NearbyDevice.Builder().withBrMac(PHONE_MAC).withSummary("phone")
                .withBusinessId(19).build();
            Phone phone = new Phone(NearbyAdapter.phoneConnect(device, NearbyConfig.BusinessTypeEnum.InstantMessage, 1));
            phone.handshake(true);
            return phone;
        }

        void handshake(boolean hasPin) throws Exception {
            JSONObject data = new JSONObject().put("deviceId", PHONE_ID).put("devicename", "Phone")
                .put("has_pin", hasPin);
            send(1, data.toString());
            // The car must answer the handshake with oper_type 1.
            assertEquals(1, receive().getInt("oper_type"));
        }

        /**
         * Proves the secret and returns the session key the phone derives from it.
         */
        byte[] authenticate(byte[] secret) throws Exception {
            // A fresh 16-byte random salt for each attempt. The proof is HMAC(secret, salt), and
            // both go as hex.
            salt = new byte[16];
            new SecureRandom().nextBytes(salt);
            JSONObject data = new JSONObject().put("salt", ShadowConnectAuthNative.toHex(salt))
                .put("proof", ShadowConnectAuthNative.toHex(ShadowConnectAuthNative.hmac(secret, salt)));
            send(3, data.toString());
            // The answer nests its result as JSON inside the string field data.
            result = new JSONObject(receive().getString("data")).getInt("result");
            // The phone's session key is the first 16 bytes of HMAC(secret, "session" + salt),
            // which the car must derive too.
            return Arrays.copyOf(ShadowConnectAuthNative.hmac(secret, ShadowConnectAuthNative.concat("session", salt)), 16);
        }

        void send(int operType, String data) throws Exception {
            // Each message is one JSON object holding version A_0, the operation type and the data
            // string, written with no length prefix or delimiter.
            JSONObject message = new JSONObject().put("version", "A_0").put("oper_type", operType).put("data", data);
            socket.getOutputStream().write(message.toString().getBytes(StandardCharsets.UTF_8));
            socket.getOutputStream().flush();
        }

        JSONObject receive() throws Exception {
            ByteArrayOutputStream received = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            long deadline = System.currentTimeMillis() + 5000;
            while (System.currentTimeMillis() < deadline) {
                if (in.available() > 0) {
                    received.write(buffer, 0, in.read(buffer));
                    // Bytes are appended until they parse as one whole JSON object, since a
                    // message can arrive over several reads; a parse failure means more is still
                    // to come.
                    try {
                        return new JSONObject(received.toString("UTF-8"));
                    } catch (org.json.JSONException incomplete) {
                        continue;
                    }
                }
                Thread.sleep(10);
            }
            // Five seconds without a complete message fails the test.
            throw new AssertionError("no answer from the car");
        }
    }
}

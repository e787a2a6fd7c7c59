// Stand-in for the native authentication library "ConnectAuthNative", not the real library.
// Robolectric binds it to ConnectAuthNative's natives (robolectric.properties: shadows, and
// instrumentedPackages with HiChainAuthControl so its System.loadLibrary is skipped).
//
// The phone sends one message (the "data" of oper_type 3): {"salt": hex, "proof": hex} with
// proof = HMAC-SHA256(secret, salt). The secret is the PIN shown on the car, or, for a phone
// without PIN, the trust key both sides kept from their PIN pairing:
// HMAC-SHA256(PIN, "trust" + salt). The session key is the first 16 bytes of
// HMAC-SHA256(secret, "session" + salt). Trusted peers are kept through ConnectAuthCallBack's
// secure files.
package com.huawei.authagent.service.auth;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

@Implements(ConnectAuthNative.class)
public class ShadowConnectAuthNative {
    public static final String TRUST_FILE = "trustPeers";

    private static volatile String sDeviceId;
    private static volatile boolean sInSession;
    private static volatile String sSelfId;
    private static volatile String sPeerId;
    private static volatile String sPinCode;

    @Implementation
    protected static void nativeSetup() {
        // nothing to load: the stand-in has no library state beyond its session
    }

    @Implementation
    protected static void nativeTransmitDeviceId(String deviceId) {
        sDeviceId = deviceId;
    }

    @Implementation
    protected static void nativeGetInstance(int sessionId) {
        sInSession = sDeviceId != null;
    }

    @Implementation
    protected static void nativeDestroy() {
        sInSession = false;
        sSelfId = null;
        sPeerId = null;
        sPinCode = null;
    }

    @Implementation
    protected static void nativeClearPin() {
        sPinCode = null;
    }

    @Implementation
    protected static void nativeTransmitHiChainParams(String selfId, String peerId, String pinCode) {
        sSelfId = selfId;
        sPeerId = peerId;
        sPinCode = pinCode;
    }

    @Implementation
    protected static void nativeHandleReceivedData(byte[] receivedData) {
        if (!sInSession || sSelfId == null || sPeerId == null) {
            return;
        }
        try {
            JSONObject message = new JSONObject(new String(receivedData, StandardCharsets.UTF_8));
            byte[] salt = fromHex(message.getString("salt"));
            byte[] proof = fromHex(message.getString("proof"));
            JSONObject peers = readPeers();
            byte[] secret = sPinCode != null ? sPinCode.getBytes(StandardCharsets.UTF_8)
                : peers.has(sPeerId) ? fromHex(peers.getString(sPeerId)) : null;
            if (secret == null || !MessageDigest.isEqual(hmac(secret, salt), proof)) {
                ConnectAuthCallBack.onDataTransmit("{\"result\":1}");
                ConnectAuthCallBack.saveServiceResult(1);
                return;
            }
            if (sPinCode != null) {
                peers.put(sPeerId, toHex(hmac(secret, concat("trust", salt))));
                ConnectAuthCallBack.writeSecureFile(TRUST_FILE, peers.toString().getBytes(StandardCharsets.UTF_8));
            }
            ConnectAuthCallBack.onDataTransmit("{\"result\":0}");
            ConnectAuthCallBack.saveSessionKey(Arrays.copyOf(hmac(secret, concat("session", salt)), 16));
            ConnectAuthCallBack.saveServiceResult(0);
        } catch (JSONException | IllegalArgumentException e) {
            ConnectAuthCallBack.saveServiceResult(1);
        }
    }

    @Implementation
    protected static int nativeIsTrustPeer(String authId) {
        return readPeers().has(authId) ? HiChainAuthControl.AUTH_SUCCESS : HiChainAuthControl.AUTH_FAILED;
    }

    @Implementation
    protected static int nativeDeleteTrustPeer(String authId) {
        JSONObject peers = readPeers();
        if (peers.remove(authId) == null) {
            return HiChainAuthControl.AUTH_FAILED;
        }
        return ConnectAuthCallBack.writeSecureFile(TRUST_FILE, peers.toString().getBytes(StandardCharsets.UTF_8))
            ? HiChainAuthControl.AUTH_SUCCESS : HiChainAuthControl.AUTH_FAILED;
    }

    /**
     * The car has one identity, so every kept peer is a peer of selfId.
     */
    @Implementation
    protected static ArrayList<String> nativeListTrustPeers(String selfId) {
        ArrayList<String> list = new ArrayList<>();
        for (Iterator<String> keys = readPeers().keys(); keys.hasNext(); ) {
            list.add(keys.next());
        }
        return list;
    }

    private static JSONObject readPeers() {
        byte[] data = ConnectAuthCallBack.readSecureFile(TRUST_FILE);
        try {
            return data == null || data.length == 0 ? new JSONObject()
                : new JSONObject(new String(data, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static byte[] hmac(byte[] key, byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static byte[] concat(String label, byte[] salt) {
        byte[] head = label.getBytes(StandardCharsets.UTF_8);
        byte[] result = Arrays.copyOf(head, head.length + salt.length);
        System.arraycopy(salt, 0, result, head.length, salt.length);
        return result;
    }

    public static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte value : bytes) {
            builder.append(String.format("%02x", value));
        }
        return builder.toString();
    }

    public static byte[] fromHex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}

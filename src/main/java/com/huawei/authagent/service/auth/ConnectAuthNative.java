/*
 * JNI declarations for the native authentication library, which HiChainAuthControl loads before
 * calling nativeSetup. They cover session setup and teardown, passing the device id, peer ids and
 * PIN, feeding received data, trust-peer queries, PIN clearing, and encryption and decryption with
 * separate cipher, IV and AAD inputs.
 */
package com.huawei.authagent.service.auth;

import java.util.ArrayList;

public class ConnectAuthNative {
    public static native void nativeClearPin();

    public static native int nativeDeleteTrustPeer(String authId);

    public static native void nativeDestroy();

    public static native void nativeGetInstance(int sessionId);

    public static native void nativeHandleReceivedData(byte[] receivedData);

    public static native String nativeHksDecrypt(byte[] cipherData, byte[] ivData, byte[] aadData);

    public static native ArrayList<byte[]> nativeHksEncrypt(byte[] plainData, byte[] aadData);

    public static native int nativeIsTrustPeer(String authId);

    public static native ArrayList<String> nativeListTrustPeers(String selfId);

    public static native void nativeSetup();

    public static native void nativeTransmitDeviceId(String deviceId);

    public static native void nativeTransmitHiChainParams(String selfId, String peerId, String pinCode);
}

/*
 * Derives a process-wide device id by hashing a mode id joined with a Bluetooth MAC, and keeps the
 * id and mode id in static fields. setDeviceId must run before getDeviceId returns anything other
 * than null. The two validators are separate checks; setDeviceId does not call them.
 */
package com.huawei.hicarsdk;

import com.huawei.common.util.HwLog;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class DeviceId {
    public static final String TAG = "DeviceId";
    public static final String DEFAULT_DEVICE_ID =
            "0123456789012345678901234567891201234567890123456789012345678912";
    public static final int MODE_ID_LEN = 6;
    public static final int SUB_MODE_ID_LEN = 2;
    public static String mDeviceId;
    public static String mModeId;

    // 校验MODE ID的正确性
    public static boolean isModeIdValid(String modeId) {
        // Needs exactly 8 characters (6 + 2) that also pass Util.isHexString; null gives false.
        return modeId != null && modeId.length() == (MODE_ID_LEN + SUB_MODE_ID_LEN)
                && Util.isHexString(modeId);
    }

    public static boolean isBrMacValid(String brMac) {
        if (brMac == null || brMac.length() == 0) {
            return false;
        }
        // matches requires the whole string to match: five two-character groups each followed by a
        // colon, then two more characters. Lowercase letters do not match, so "AA:BB:CC:DD:EE:FF"
        // passes and "aa:bb:cc:dd:ee:ff" fails.
        String matchRule = "([A-F0-9)]{2}[:]){5}[A-F0-9]{2}";
        return brMac.matches(matchRule);
    }

    // 生成设备ID
    public static void setDeviceId(String modeId, String brMac) { // 需要带上内置mode ID 作为参数
        HwLog.d(TAG, "getDeviceID");
        // The mode id is stored before hashing, so getModeId returns it even if hashing fails.
        mModeId = modeId;

        String deviceIdTemp = DEFAULT_DEVICE_ID;
        // brMac must be non-null here. Colons are removed first, so "AA:BB:..." and "AABB..." give
        // the same id.
        brMac = brMac.replace(":", "");
        String deviceId = modeId + brMac;
        try {
            MessageDigest sha256 = MessageDigest.getInstance("SHA256");
            sha256.update(deviceId.getBytes(Charset.forName("UTF-8")));
            byte[] digest = sha256.digest();
            deviceId = byte2HexFormatted(digest);
            // The fallback is replaced only on success; if getInstance throws, mDeviceId becomes
            // DEFAULT_DEVICE_ID.
            deviceIdTemp = deviceId;
        } catch (NoSuchAlgorithmException e) {
            HwLog.e(TAG, "MessageDigest throw Exception!");
        }
        HwLog.d(TAG, ("DeviceID length:" + deviceIdTemp.length()));
        mDeviceId = deviceIdTemp;
    }

    // 返回设备ID，未调用过setDeviceId() 时为null
    public static String getDeviceId() {
        return mDeviceId;
    }

    // 返回mode id
    public static String getModeId() {
        return mModeId;
    }

    // 将byte[]数组转换为16进制字符串
    public static String byte2HexFormatted(byte[] byteArr) {
        StringBuilder hexString = new StringBuilder(0);
        for (byte b : byteArr) {
            // Masking with 0xFF turns a negative byte into 0..255: byte -1 gives "ff", and byte 10
            // gives "a", which is padded to "0a".
            String tempStr = Integer.toHexString(b & 0xFF);
            if (tempStr.length() == 1) {
                hexString.append("0");
            }
            hexString.append(tempStr);
        }
        return hexString.toString().toUpperCase(Locale.ENGLISH);
    }
}

/*
 * Keeps a static map from raw trusted-device ids to TrustPhoneInfo entries whose phone id is the
 * SHA256 hex of that raw id. getPhoneInfo rebuilds the map from a DeviceInfo list. getDeviceId
 * looks up a raw id by phone id, getDeviceIdKey looks up a phone id by raw id, and removeDeviceId
 * deletes by phone id. Every map access goes through LOCK.
 */
package com.huawei.hicarsdk;

import com.huawei.authagent.data.DeviceInfo;
import com.huawei.common.util.HwLog;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 设备ID管理类
 */
public class DeviceIdManager {
    public static final String TAG = "DeviceIdManager";

    public static final Object LOCK = new Object();

    /**
     * The keys are raw device ids from DeviceInfo, and the values hold the hashed id.
     */
    public static Map<String, TrustPhoneInfo> mPhonesInfos = new ConcurrentHashMap<>(0);

    /**
     * 获取Key
     *
     * @param value 设备值
     * @return 返回该设备的Key，没有则返回null
     */
    public static String getDeviceId(String value) {
        if (value == null) {
            return null;
        }
        synchronized (LOCK) {
            // This is a linear reverse search; the first entry whose phone id equals value gives
            // its map key.
            for (Map.Entry<String, TrustPhoneInfo> entry : mPhonesInfos.entrySet()) {
                if (value.equals(entry.getValue().getPhoneId())) {
                    return entry.getKey();
                }
            }
        }
        HwLog.e(TAG, "not find device id");
        return null;
    }

    /**
     * 获取DeviceId
     *
     * @param key Key
     * @return 返回该设备的value,如果未创建则返回新生成的SHA256值
     */
    public static String getDeviceIdKey(String key) {
        if (key == null) {
            return null;
        }
        synchronized (LOCK) {
            TrustPhoneInfo phoneInfo = mPhonesInfos.get(key);
            if (phoneInfo != null) {
                return phoneInfo.getPhoneId();
            }
            HwLog.i(TAG, "not find key create one");
            // On a miss, a hash is computed and returned but not stored in the map, so later
            // reverse lookups with it still fail.
            return createDeviceIdKey(key);
        }
    }

    /**
     * 移除DeviceId
     *
     * @param value 设备ID的值
     */
    public static void removeDeviceId(String value) {
        if (value == null) {
            return;
        }
        synchronized (LOCK) {
            for (Map.Entry<String, TrustPhoneInfo> entry : mPhonesInfos.entrySet()) {
                if (value.equals(entry.getValue().getPhoneId())) {
                    // Only the first match is removed. Removing from a ConcurrentHashMap while
                    // iterating its entry set does not throw.
                    mPhonesInfos.remove(entry.getKey());
                    return;
                }
            }
        }
        HwLog.e(TAG, "not find remove device id");
    }

    /**
     * 清除Map
     */
    public static void clearMap() {
        synchronized (LOCK) {
            mPhonesInfos.clear();
        }
    }

    /**
     * 获取 phoneList
     *
     * @param trustDeviceLists trustDeviceLists
     * @return trustPhoneInfoList
     */
    public static List<TrustPhoneInfo> getPhoneInfo(List<DeviceInfo> trustDeviceLists) {
        List<TrustPhoneInfo> trustPhoneInfoList = new ArrayList<>(0);

        if (trustDeviceLists == null || trustDeviceLists.size() == 0) {
            HwLog.e(TAG, "trustDeviceLists is invalid");
            // A null or empty list returns early, leaving the existing map untouched.
            return trustPhoneInfoList;
        }
        synchronized (LOCK) {
            // In all other cases, the map is cleared first so it holds only this list's devices.
            mPhonesInfos.clear();
            for (DeviceInfo device : trustDeviceLists) {
                String deviceId = device.getDeviceId();
                if (deviceId == null || deviceId.length() == 0) {
                    continue;
                }
                String strKey = createDeviceIdKey(deviceId);
                // A null key means hashing failed, and that device is skipped. A repeated raw id
                // overwrites its map entry, but both entries stay in the returned list.
                if (strKey != null) {
                    TrustPhoneInfo trustPhoneInfo = new TrustPhoneInfo(strKey, device.getDeviceName(),
                            device.getDeviceMac(), device.getSaveTime());
                    mPhonesInfos.put(deviceId, trustPhoneInfo);
                    trustPhoneInfoList.add(trustPhoneInfo);
                }
            }
        }
        return trustPhoneInfoList;
    }

    /**
     * value must be non-null. Returns uppercase hex of the SHA256 digest, or null if the algorithm
     * is unavailable. It does not touch the map, so it needs no lock.
     */
    public static String createDeviceIdKey(String value) {
        String createId = null;
        try {
            MessageDigest sha256 = MessageDigest.getInstance("SHA256");
            sha256.update(value.getBytes(Charset.forName("UTF-8")));
            createId = byte2HexFormatted(sha256.digest());
        } catch (NoSuchAlgorithmException e) {
            HwLog.e(TAG, "MessageDigest throw Exception!");
        }
        return createId;
    }


    public static String byte2HexFormatted(byte[] byteArr) {
        StringBuilder hexString = new StringBuilder(0);
        for (byte b : byteArr) {
            String tempStr = Integer.toHexString(b & 0xFF);
            if (tempStr.length() == 1) {
                hexString.append("0");
            }
            hexString.append(tempStr);
        }
        return hexString.toString().toUpperCase(Locale.ENGLISH);
    }

}

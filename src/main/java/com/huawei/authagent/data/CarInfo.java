/*
 * Holds the local car's name, device id and a string map of extra details; HiCarAuthenticationImpl
 * checks the device id at registration. Details are written through setCarDetail, which drops
 * empty input. They are read back through getCarDetail, whose map form adds a default connect
 * ability only when the map is empty.
 */
package com.huawei.authagent.data;

import android.text.TextUtils;

import com.huawei.authagent.constant.HiCarAuthenticationConstant;
import com.huawei.authagent.service.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * car info
 */
public class CarInfo {
    public static final String TAG = "CarInfo";

    public String mCarName;

    public String mDeviceId;

    public Map<String, String> mCarDetailMap = new HashMap<>(HiCarAuthenticationConstant.CAR_DETAIL_SIZE);

    public String getCarName() {
        return mCarName;
    }

    public void setCarName(String carName) {
        mCarName = carName;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    private void initCarDetailMap() {
        mCarDetailMap.put(HiCarAuthenticationConstant.CONNECT_ABILITY_KEY,
            HiCarAuthenticationConstant.SUPPORT_USB_AND_WLAN);
    }

    /**
     * Set CarDetail
     *
     * @param key key
     * @param value CarDetail
     */
    public void setCarDetail(String key, String value) {
        // Null or empty keys and values are ignored, so a detail cannot be cleared to empty
        // through this method.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        // Both branches store the value; the connect ability case differs only in not logging the
        // key.
        switch (key) {
            case HiCarAuthenticationConstant.CONNECT_ABILITY_KEY:
                mCarDetailMap.put(HiCarAuthenticationConstant.CONNECT_ABILITY_KEY, value);
                break;

            default:
                mCarDetailMap.put(key, value);
                LogUtils.i(TAG, "Set new detail key: " + key);
                break;
        }
    }

    /**
     * Set CarDetail
     *
     * @param key key
     * @param value CarDetail
     */
    public void setCarDetail(String key, int value) {
        setCarDetail(key, String.valueOf(value));
    }

    public Map<String, String> getCarDetail() {
        // The first read of an empty map stores CONNECT_ABILITY_KEY as SUPPORT_USB_AND_WLAN. Once
        // any other detail has been set the map is non-empty, so no default connect ability is
        // added.
        if (mCarDetailMap.isEmpty()) {
            initCarDetailMap();
        }
        return mCarDetailMap;
    }

    /**
     * Get CarDetail by key
     *
     * @param key key
     * @return CarDetail
     */
    public String getCarDetail(String key) {
        // An empty key yields an empty string, while a key never set yields null. This form never
        // applies the default that the map form adds.
        if (key == null || key.isEmpty()) {
            return "";
        }
        return mCarDetailMap.get(key);
    }
}

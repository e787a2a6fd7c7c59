/*
 * Holds caller-supplied hardware details as a string map keyed by HardwareConstant names. addValue
 * drops any pair whose key or value is null or empty and logs a warning; a repeated key overwrites
 * the earlier value. getValue never returns null: a null or absent key gives "". printDetails logs
 * every entry, in whatever order the HashMap yields.
 */
package com.huawei.managementsdk.hardware.data;

import android.text.TextUtils;

import com.huawei.managementsdk.common.LogUtils;
import com.huawei.managementsdk.common.constant.ManagementConstant;

import java.util.HashMap;
import java.util.Map;

/**
 * Hardware info save.
 */
public class HardwareInfo {
    public static final String TAG = "HardwareInfo ";
    public Map<String, String> mHardwareMap = new HashMap<>(ManagementConstant.INIT_SIZE);

    /**
     * add value.
     *
     * @param key key
     * @param value value
     */
    public void addValue(String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            LogUtils.w(TAG, "key or value is empty.");
            return;
        }

        mHardwareMap.put(key, value);
    }

    /**
     * get value.
     *
     * @param key key
     * @return value
     */
    public String getValue(String key) {
        if (key != null && mHardwareMap.containsKey(key)) {
            return mHardwareMap.get(key);
        }
        return "";
    }

    /**
     * print details.
     */
    public void printDetails() {
        if (mHardwareMap.isEmpty()) {
            LogUtils.w(TAG, "no details.");
            return;
        }
        for (String key : mHardwareMap.keySet()) {
            LogUtils.i(TAG, key + " is: " + mHardwareMap.get(key));
        }
    }
}

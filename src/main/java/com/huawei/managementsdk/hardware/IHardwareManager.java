package com.huawei.managementsdk.hardware;

import android.content.Context;

import com.huawei.managementsdk.hardware.data.HardwareInfo;

/**
 * IHardwareManager
 */
public interface IHardwareManager {

    /**
     * feedback hardware info.
     *
     * @param context context
     * @param hardwareInfo info
     */
    void feedbackHardwareInfo(Context context, HardwareInfo hardwareInfo);
}

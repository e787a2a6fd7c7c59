package com.huawei.hicarsdk;

import com.huawei.dmsdpsdk.CustomizedAudioAttributes;

import java.util.Map;

/**
 * Car audio listener.
 */
public class CarAudioListener {
    /**
     * Constructor.
     */
    public CarAudioListener() {
    }

    /**
     * Car audio record status.
     *
     * @return car audio record status
     */
    public int getCarAudioRecordingStatus() {
        // Base implementation reports 0; subclasses override this to report a real recording
        // status.
        return 0;
    }

    /**
     * get customized audio attributes.
     *
     * @param initUsages init usages
     * @param initContentType init content type
     * @param focusGain focus gain
     * @param usageInfo usage info
     * @return customized audio attributes
     */
    public CustomizedAudioAttributes getCustomizedAudioAttributes(int[] initUsages,
            int[] initContentType, int focusGain, Map<String, String> usageInfo) {
        // Returning null means no customized attributes are supplied; callers must handle null.
        return null;
    }
}

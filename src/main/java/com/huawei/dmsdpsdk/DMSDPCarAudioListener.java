package com.huawei.dmsdpsdk;

import java.util.Map;

/**
 * Questions the DMSDP service asks the car about its audio.
 */
public interface DMSDPCarAudioListener
{
    CustomizedAudioAttributes getCustomizedAudioAttributes(int[] usages, int[] contentTypes, int streamType,
            Map<String, String> param);

    /**
     * Answered on the service's calling thread, so it has to return quickly.
     */
    int getCarAudioRecordingStatus();
}

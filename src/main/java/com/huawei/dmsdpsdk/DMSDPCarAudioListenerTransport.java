package com.huawei.dmsdpsdk;

import java.util.Map;

/**
 * The car audio listener object the DMSDP service is given. Its calls return answers, so they
 * run on the caller's thread.
 */
public class DMSDPCarAudioListenerTransport implements DMSDPCarAudioListener
{
    public final DMSDPCarAudioListener mListener;

    public DMSDPCarAudioListenerTransport(DMSDPCarAudioListener listener)
    {
        mListener = listener;
    }

    @Override
    public CustomizedAudioAttributes getCustomizedAudioAttributes(int[] usages, int[] contentTypes, int streamType,
            Map<String, String> param)
    {
        // Called directly, not posted, because the service waits for the returned value. The
        // listener runs on the service's thread.
        return mListener.getCustomizedAudioAttributes(usages, contentTypes, streamType, param);
    }

    @Override
    public int getCarAudioRecordingStatus()
    {
        return mListener.getCarAudioRecordingStatus();
    }
}

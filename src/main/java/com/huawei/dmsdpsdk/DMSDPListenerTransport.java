/*
 * Wraps an app's DMSDPListener so that each device or service event the service reports runs on
 * the given looper's thread instead of the caller's thread.
 */
package com.huawei.dmsdpsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;

/**
 * The listener object the DMSDP service is given; it hands each event to the app's listener on
 * the adapter's looper thread.
 */
public class DMSDPListenerTransport implements DMSDPListener
{
    public final DMSDPListener mListener;

    public final Handler mHandler;

    public DMSDPListenerTransport(DMSDPListener listener, Looper looper)
    {
        mListener = listener;
        // Events are posted to this handler in the order they arrive and run one at a time on that
        // looper.
        mHandler = new Handler(looper);
    }

    @Override
    public void onDeviceChange(final DMSDPDevice device, final int event, final Map<String, Object> info)
    {
        // post returns at once, so the reporting thread never waits for the app listener; the info
        // map is handed over as it is.
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mListener.onDeviceChange(device, event, info);
            }
        });
    }

    @Override
    public void onDeviceServiceChange(final DMSDPDeviceService deviceService, final int event,
            final Map<String, Object> info)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mListener.onDeviceServiceChange(deviceService, event, info);
            }
        });
    }
}

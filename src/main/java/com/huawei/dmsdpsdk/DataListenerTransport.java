package com.huawei.dmsdpsdk;

import android.os.Handler;
import android.os.Looper;

/**
 * The data listener object the DMSDP service is given; it hands received data to the app's
 * listener on the adapter's looper thread.
 */
public class DataListenerTransport implements DataListener
{
    public final DataListener mListener;

    public final Handler mHandler;

    public DataListenerTransport(DataListener listener, Looper looper)
    {
        mListener = listener;
        mHandler = new Handler(looper);
    }

    @Override
    public void onDataReceive(final DMSDPDevice device, final int dataType, final byte[] data)
    {
        // Posted in arrival order, so the listener sees data in the order it came, on the looper
        // thread.
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mListener.onDataReceive(device, dataType, data);
            }
        });
    }
}

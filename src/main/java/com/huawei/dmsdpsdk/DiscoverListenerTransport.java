package com.huawei.dmsdpsdk;

import android.os.Handler;
import android.os.Looper;

/**
 * The discover listener object the DMSDP service is given, bound to the adapter's looper.
 */
public class DiscoverListenerTransport implements DiscoverListener
{
    public final DiscoverListener mListener;

    public final Handler mHandler;

    /**
     * The handler binds the listener to the given looper; this class posts nothing to it.
     */
    public DiscoverListenerTransport(DiscoverListener listener, Looper looper)
    {
        mListener = listener;
        mHandler = new Handler(looper);
    }
}

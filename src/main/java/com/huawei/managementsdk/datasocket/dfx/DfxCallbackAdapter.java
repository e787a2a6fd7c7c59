/*
 * Process-wide holder for the log callbacks, the file callbacks and an Android Context, which
 * DfxWrapper reads on every call. Each setter ignores null, so once a value is registered it can
 * be replaced but not cleared, and each getter returns null until its setter has been given a
 * non-null value.
 */
package com.huawei.managementsdk.datasocket.dfx;

import android.content.Context;

import com.huawei.managementsdk.callback.DfxFileCallbackMethods;
import com.huawei.managementsdk.callback.DfxLogCallbackMethods;

public class DfxCallbackAdapter {
    public static DfxCallbackAdapter sInstance;

    public DfxLogCallbackMethods mDfxLogCallbackMethods;

    public DfxFileCallbackMethods mDfxFileCallbackMethods;

    public Context mContext;

    /**
     * Synchronized lazy creation: the first call builds the instance and every later call returns
     * that same object, so callbacks registered through one call are seen by all readers.
     */
    public static synchronized DfxCallbackAdapter getInstance() {
        if (sInstance == null) {
            sInstance = new DfxCallbackAdapter();
        }
        return sInstance;
    }

    /**
     * A null argument is dropped and the previously registered callbacks stay in place.
     */
    public void setDfxLogCallbackMethods(DfxLogCallbackMethods dfxLogCallbackMethods) {
        if (dfxLogCallbackMethods != null) {
            mDfxLogCallbackMethods = dfxLogCallbackMethods;
        }
    }

    public void setDfxFileCallbackMethods(DfxFileCallbackMethods dfxFileCallbackMethods) {
        if (dfxFileCallbackMethods != null) {
            mDfxFileCallbackMethods = dfxFileCallbackMethods;
        }
    }

    public DfxLogCallbackMethods getDfxLogCallbackMethods() {
        return mDfxLogCallbackMethods;
    }

    public DfxFileCallbackMethods getDfxFileCallbackMethods() {
        return mDfxFileCallbackMethods;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        if (context != null) {
            mContext = context;
        }
    }
}

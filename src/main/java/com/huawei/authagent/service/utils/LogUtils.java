/*
 * Writes log lines under one shared tag, with the caller's sub-tag prefixed to the message. Info,
 * warn and error lines are also forwarded to DfxWrapper. Debug, verbose and infoDfx lines go to
 * the system log only.
 */
package com.huawei.authagent.service.utils;

import android.util.Log;

import com.huawei.authagent.service.dfx.DfxWrapper;

public final class LogUtils {
    public static final String TAG = "HiCarAuth ";

    public static void i(String subTag, String msg) {
        Log.i(TAG, subTag + msg);
        DfxWrapper.getInstance().logInfo(TAG, subTag + msg);
    }

    public static void d(String subTag, String msg) {
        Log.d(TAG, subTag + msg);
    }

    public static void v(String subTag, String msg) {
        Log.v(TAG, subTag + msg);
    }

    public static void e(String subTag, String msg) {
        Log.e(TAG, subTag + msg);
        DfxWrapper.getInstance().logError(TAG, subTag + msg);
    }

    public static void w(String subTag, String msg) {
        Log.w(TAG, subTag + msg);
        DfxWrapper.getInstance().logWarn(TAG, subTag + msg);
    }

    /**
     * Logs like i but without forwarding to DfxWrapper. DfxWrapper uses it when it registers its
     * callback.
     */
    public static void infoDfx(String subTag, String msg) {
        Log.i(TAG, subTag + msg);
    }
}

/*
 * Writes to Android logcat under the one tag HiCarManagement, with the caller's sub-tag joined to
 * the front of the message. The i, e and w methods also forward the same text to DfxWrapper, while
 * d, v and infoDfx write to logcat only.
 */
package com.huawei.managementsdk.common;

import android.util.Log;

import com.huawei.managementsdk.datasocket.dfx.DfxWrapper;

public final class LogUtils {
    public static final String TAG = "HiCarManagement ";

    public static void i(String subTag, String msg) {
        Log.i(TAG, subTag + msg);
        // DfxWrapper receives the shared TAG, and the sub-tag travels inside the message text.
        DfxWrapper.logInfo(TAG, subTag + msg);
    }

    public static void d(String subTag, String msg) {
        Log.d(TAG, subTag + msg);
    }

    public static void v(String subTag, String msg) {
        Log.v(TAG, subTag + msg);
    }

    public static void e(String subTag, String msg) {
        Log.e(TAG, subTag + msg);
        DfxWrapper.logError(TAG, subTag + msg);
    }

    public static void w(String subTag, String msg) {
        Log.w(TAG, subTag + msg);
        DfxWrapper.logWarn(TAG, subTag + msg);
    }

    /**
     * Same output as i, but it is never forwarded to DfxWrapper.
     */
    public static void infoDfx(String subTag, String msg) {
        Log.i(TAG, subTag + msg);
    }
}

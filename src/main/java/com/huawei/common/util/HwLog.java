package com.huawei.common.util;

import android.util.Log;

/**
 * Log front for the car SDK; every level goes to the Android log under the caller's tag.
 */
public final class HwLog {
    private HwLog() {
    }

    /**
     * No level filtering is done: every message reaches logcat.
     */
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}

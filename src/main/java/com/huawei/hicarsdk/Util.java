package com.huawei.hicarsdk;

import android.content.Context;

/**
 * The context the SDK was initialised with, and small checks.
 */
public final class Util {
    /**
     * The context is static, so it is shared by the whole process and stays null until setContext
     * is called.
     */
    public static Context sContext;

    private Util() {
    }

    public static void setContext(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * True for a non-empty string of hex digits only.
     */
    public static boolean isHexString(String value) {
        // matches requires the whole string to be hex. The + rejects an empty string.
        return value != null && value.matches("[0-9A-Fa-f]+");
    }
}

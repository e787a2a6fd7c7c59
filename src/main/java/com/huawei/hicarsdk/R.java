package com.huawei.hicarsdk;

/**
 * Resources of the SDK, served from the app's resources.
 */
public final class R {
    public static final class string {
        public static final int versionName = com.allerel.car.R.string.versionName;
    }
}

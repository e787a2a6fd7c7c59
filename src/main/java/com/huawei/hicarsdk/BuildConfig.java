package com.huawei.hicarsdk;

/**
 * Automatically generated file. DO NOT MODIFY.
 *
 *
 * @hide
 */
public final class BuildConfig {
    /**
     * DEBUG.
     */
    public static final boolean DEBUG = false;
    /**
     * APPLICATION_ID.
     */
    public static final String APPLICATION_ID = "com.huawei.hicarsdk";
    /**
     * BUILD_TYPE.
     */
    public static final String BUILD_TYPE = "release";
    /**
     * FLAVOR.
     */
    public static final String FLAVOR = "android";
    /**
     * VERSION_CODE.
     */
    public static final int VERSION_CODE = -1;
    /**
     * VERSION_NAME.
     */
    public static final String VERSION_NAME = "";

}

/*
 * Holds fixed version strings as public constants; getVersion returns VERSION_1 unchanged, while
 * HARDWARE_VERSION is exposed only as a field.
 */
package com.huawei.managementsdk.common.version;

/**
 * management version
 */
public class VersionManager {
    public static final String VERSION_1 = "A_3@20200617";
    public static final String HARDWARE_VERSION = "3.0"; // 硬件版本

    /**
     * getVersion
     * @return version
     */
    public static String getVersion() {
        return VERSION_1;
    }
}

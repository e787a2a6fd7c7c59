/*
 * String keys for the HardwareInfo map; HardwareManagerImpl reads each one as the fallback value
 * for its feature reply. Car model and both chip names come only from these entries.
 */
package com.huawei.managementsdk.hardware.constant;

/**
 * HardwareConstant
 */
public class HardwareConstant {
    public static final String WIFI_CHIP = "WIFI_CHIP";

    public static final String BT_CHIP = "BT_CHIP";

    public static final String LINUX_KERNEL = "LINUX_KERNEL";

    public static final String SCREEN_METRICS = "SCREEN_METRICS";

    /**
     * Read back as the screen size fallback, in the same "%.2f" inch form that HardwareUtils
     * produces.
     */
    public static final String SCREEN_SIZE = "SCREEN_SIZE";

    public static final String ROM = "ROM";

    public static final String RAM = "RAM";

    public static final String CPU = "CPU";

    public static final String OS_VERSION = "OS_VERSION";

    public static final String CENTRAL_CONTROL_MODEL = "CENTRAL_CONTROL_MODEL";

    public static final String MANUFACTURER = "MANUFACTURER";

    public static final String CAR_MODEL = "CAR_MODEL";
}

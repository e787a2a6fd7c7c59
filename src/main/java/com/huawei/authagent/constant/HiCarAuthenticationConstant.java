/*
 * Shared map keys, size limits and connect ability values for the car authentication code. CarInfo
 * uses the detail map size and connect ability values, and HiCarAuthenticationImpl uses the device
 * id length limit.
 */
package com.huawei.authagent.constant;

/**
 * AuthenticationConstant
 */
public class HiCarAuthenticationConstant {
    /**
     * Key of the device summary
     */
    public static final String SUMMARY = "summary";

    /**
     * Key of the device save time
     */
    public static final String SAVE_TIME = "saveTime";

    /**
     * Key of the device name
     */
    public static final String DEVICE_NAME = "deviceName";

    /**
     * Key of the device id
     */
    public static final String DEVICE_ID = "deviceId";

    /**
     * deviceMac
     */
    public static final String DEVICE_MAC = "deviceMac";

    /**
     * Inclusive upper bound on the car device id length: checkCarInfoValid rejects a 65-character
     * id but accepts one of 64.
     */
    public static final int CAR_DEVICE_ID_MAX_LENGTH = 64;

    public static final int CAR_MODE_ID_LENGTH = 8;

    public static final int SUBMODULE_ID_START_INDEX = 6;

    public static final int MODULE_ID_END_INDEX = 6;

    public static final int DEFAULT_LIST_SIZE = 10;

    public static final String CAR_MODE_ID = "CAR_MODE_ID";

    public static final String IV_NAME = "deviceExtra";

    public static final String FILE_NAME = "deviceInfo";

    public static final String CONNECT_ABILITY_KEY = "CONNECT_ABILITY_KEY";

    /**
     * Initial capacity of the detail map in CarInfo; it only sizes the HashMap and does not cap
     * the number of entries.
     */
    public static final int CAR_DETAIL_SIZE = 10;

    public static final String SUPPORT_WLAN_ONLY = "1";

    public static final String SUPPORT_USB_ONLY = "2";

    /**
     * CarInfo stores this value under CONNECT_ABILITY_KEY when its detail map is read while empty.
     */
    public static final String SUPPORT_USB_AND_WLAN = "3";
}

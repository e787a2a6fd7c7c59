package com.huawei.managementsdk.common.constant;

/**
 * manager constant define.
 */
public class ManagementConstant {
    /**
     * data type definition.
     */
    public static final int DATA_TYPE_HARDWARE_MANAGER = 17;

    /**
     * unit data byte
     */
    public static final String UNIT_B = "B";

    /**
     * unit data kb
     */
    public static final String UNIT_KB = "KB";

    /**
     * unit data mb
     */
    public static final String UNIT_MB = "MB";

    /**
     * unit data GB
     */
    public static final String UNIT_GB = "GB";

    /**
     * unit data tb
     */
    public static final String UNIT_TB = "TB";

    /**
     * unit data pb
     */
    public static final String UNIT_PB = "PB";

    /**
     * session key length
     */
    public static final int SESSION_KEY_LENGTH = 16;

    /**
     * unit value
     */
    public static final int UNIT_VALUE = 1024;

    /**
     * format value two number
     */
    public static final String TWO_DIGIT_FORMAT = "%.2f";

    /**
     * format two string
     */
    public static final String TWO_STRING_FORMAT = "%s%s";

    /**
     * return 100
     */
    public static final int ONE_HUNDRED = 100;

    /**
     * return 10
     */
    public static final int TEN = 10;

    /**
     * return 1
     */
    public static final int ONE = 1;

    /**
     * return 5
     */
    public static final int INIT_SIZE = 5;

    /**
     * return 900
     */
    public static final int COMPARE_VOLUME = 900;

    /**
     * jsonObject key : version
     */
    public static final String VERSION = "version";

    /**
     * jsonObject key : info
     */
    public static final String INFO_KEY = "info";

    /**
     * jsonObject key : hash
     */
    public static final String HASH = "hash";

    /**
     * jsonObject key : cmdId
     */
    public static final String CMD_ID = "cmdId";

    /**
     * jsonObject key : carIp
     */
    public static final String CARIP_KEY = "carIp";

    /**
     * jsonObject key : phoneIp
     */
    public static final String PHONEIP_KEY = "phoneIp";

    /**
     * default format
     */
    public static final String DEFAULT_FORMAT = "UTF-8";

    /**
     * version value for 2.0
     */
    public static final String VERSION_2 = "2.0";
}

/*
 * Shared constants for device pairing: the JSON keys of the message envelope built by
 * DevicePairAdapter, the operation type codes sent under oper_type, and key names for PIN,
 * Bluetooth MAC, version, device, trace and USB fields.
 */
package com.huawei.authagent.service.constant;

/**
 * ConstantDevicePair
 *
 */
public class ConstantDevicePair {
    /**
     * Operation type codes go under OPERTYPE_KEY.
     */
    public static final int HANDSHAKE_OPER_TYPE = 1;

    public static final String HAS_PIN = "has_pin";

    public static final String VERSION_KEY = "version";

    public static final String DISCOVERTYPE_KEY = "discover_type";

    public static final String OPERTYPE_KEY = "oper_type";

    public static final String DATA_KEY = "data";

    /**
     * The code getAuthData uses for payloads passed through inside the envelope.
     */
    public static final int THROUGH_HICHAIN_OPER_TYPE = 3;

    public static final String PIN_CODE = "pin_code";

    public static final String BLUMAC_KEY = "bluetooth_mac";

    public static final String VERSION_TIME = "versionTime";

    public static final String SDK_VERSION = "sdkVersion";

    public static final String DEFAULT_VERSION = "A_0";

    public static final String DEVICE_ID = "deviceId";

    public static final String PACKAGE_NAME = "com.huawei.authagent";

    public static final String DEVICE_NAME = "devicename";

    public static final String TRACE_ID = "trace_id";

    public static final String USB_CONNECTION = "usb_connection";
}

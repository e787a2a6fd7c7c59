/*
 * Shared sizes, protocol keys, command strings and flag values for the data socket code;
 * DfxWrapper reads the IV and session key lengths from here when it checks its crypto inputs.
 */
package com.huawei.managementsdk.datasocket.constant;

public class DataSocketConstant {
    /**
     * MsgCryptTool declares its own 12-byte IV, 16-byte key and 16-byte tag constants, so a change
     * to these values has to be made in both places or the two crypto paths will disagree.
     */
    public static final int MSG_HEAD_IV_LENGTH = 12;
    public static final int SESSION_KEY_LENGTH = 16;

    public static final int MSG_HEAD = 4;
    public static final int MAX_BUF_SIZE = 128;
    public static final int BIND_RETRY_TIME = 1000;
    public static final int SOCKET_PORT_START = 30000;
    public static final int SOCKET_PORT_RANGE = 30000;
    public static final String SUPPORT_HIVIEW_ABILITY = "hiviewAbility";
    public static final String SERVER_PORT = "port";
    public static final String SOCKET_PROTOCOL = "protocol";
    public static final String TCP = "TCP";

    public static final String LOG_PORT_COMMAND = "3";
    public static final String EVENT_PORT_COMMAND = "4";

    public static final int LOG_FILE_TYPE = 0;
    public static final int EVENT_FILE_TYPE = 1;

    public static final int REQUEST_LOG_FLAG = 1;
    public static final int LOG_START_FLAG = 2;
    public static final int LOG_END_FLAG = 3;
    public static final int LOG_FILE_NAME_FLAG = 4;

    public static final int MAX_LOG_DATA_BUF_SIZE = 1024;
    public static final int LOG_DATA_END = -1;
    public static final int GCM_TAG_LENGTH = 16;
}

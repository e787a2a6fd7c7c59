/*
 * Callback set through ManagementApi that receives debug, error, info and warning messages, each
 * with a tag.
 */
package com.huawei.managementsdk.callback;

public interface DfxLogCallbackMethods {
    void logDebug(String tag, String msg);

    void logError(String tag, String msg);

    void logInfo(String tag, String msg);

    void logWarn(String tag, String msg);
}

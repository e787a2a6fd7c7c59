package com.huawei.authagent.callback;

import com.huawei.hiview.HiTraceId;

/**
 * Authentication log tracking interface.
 */
public interface DfxCallbackMethods {
    /**
     * Set trace id in main thread.
     *
     * @param info HiTraceId info
     */
    void setTraceId(HiTraceId info);

    /**
     * Log info level.
     *
     * @param tag tag
     * @param msg log
     */
    void logInfo(String tag, String msg);

    /**
     * Log error level.
     *
     * @param tag tag
     * @param msg log
     */
    void logError(String tag, String msg);

    /**
     * Log debug level.
     *
     * @param tag tag
     * @param msg log
     */
    void logDebug(String tag, String msg);

    /**
     * Log warn level.
     *
     * @param tag tag
     * @param msg log
     */
    void logWarn(String tag, String msg);

    /**
     * Clear trace id.
     */
    void clearTraceId();

    /**
     * Event info.
     *
     * @param eventId event id
     * @param val value
     */
    void eventInfo(int eventId, int val);
}

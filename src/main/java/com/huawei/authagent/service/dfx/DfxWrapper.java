/*
 * Forwards fault events, log lines and trace ids to a DfxCallbackMethods registered through
 * setDfxCallbackMethods. Until a callback is set, every forwarding method returns without doing
 * anything. Each failure helper reports the same event id together with its own error type code,
 * from 1 to 5. traceBegin turns a hex trace id into a HiTraceId and hands it to the callback.
 * LogUtils routes its info, warn and error lines into the log methods here. setDfxCallbackMethods
 * logs through infoDfx, which writes only to the system log and does not come back into this
 * class.
 */
package com.huawei.authagent.service.dfx;

import android.text.TextUtils;

import com.huawei.authagent.callback.DfxCallbackMethods;
import com.huawei.authagent.service.utils.CommonUtil;
import com.huawei.authagent.service.utils.LogUtils;
import com.huawei.hiview.HiTrace;
import com.huawei.hiview.HiTraceId;

/**
 * Dfx report
 *
 */
public class DfxWrapper {
    public static final int DEVICE_EVENT_ID = 906001001;

    public static final int AUTHENTICATION_FAIL = 2;

    public static final int CALL_NEARBY_INTERFACE_FAIL = 3;

    public static final int CALL_HICHAIN_INTERFACE_FAIL = 4;

    public static final int INIT_AUTHAGENT_PARAMS_FAIL = 5;

    public static final String TAG = "DfxWrapper ";

    public static final int HANDSHAKE_FAIL = 1;

    public static DfxWrapper sInstance = null;

    public DfxCallbackMethods mDfxCallbackMethods;

    /**
     * Lazy, synchronized creation, so concurrent first callers get the same instance.
     */
    public static synchronized DfxWrapper getInstance() {
        if (sInstance == null) {
            sInstance = new DfxWrapper();
        }

        return sInstance;
    }

    /**
     * A null argument is ignored, so an already registered callback stays in place. This method
     * offers no way to unregister.
     */
    public void setDfxCallbackMethods(DfxCallbackMethods dfxLogCallbackMethods) {
        if (dfxLogCallbackMethods != null) {
            LogUtils.infoDfx(TAG, "set dfx methods");
            this.mDfxCallbackMethods = dfxLogCallbackMethods;
        }

    }

    /**
     * Every report uses the same event id, and only the error type tells the failures apart; for
     * example, authenticationFail sends (906001001, 2).
     */
    private void reportEventWithErrorType(int errorType) {
        if (this.mDfxCallbackMethods == null) {
            return;
        }
        // LogUtils.i also forwards this line to the callback's logInfo, so the callback sees the
        // log line before the event.
        LogUtils.i(TAG, "report auth event = " + errorType);
        this.mDfxCallbackMethods.eventInfo(DEVICE_EVENT_ID, errorType);
    }

    public void handshakeFail() {
        reportEventWithErrorType(HANDSHAKE_FAIL);
    }

    public void authenticationFail() {
        reportEventWithErrorType(AUTHENTICATION_FAIL);
    }

    public void callNearByInterfaceFail() {
        reportEventWithErrorType(CALL_NEARBY_INTERFACE_FAIL);
    }

    public void callHiChainInterfaceFail() {
        reportEventWithErrorType(CALL_HICHAIN_INTERFACE_FAIL);
    }

    public void initAuthFailByParams() {
        reportEventWithErrorType(INIT_AUTHAGENT_PARAMS_FAIL);
    }

    /**
     * Trace begin.
     *
     * @param traceId The trace id of auth discover
     */
    public void traceBegin(String traceId) {
        // A null or empty id sets no trace.
        if (TextUtils.isEmpty(traceId)) {
            return;
        }
        // Malformed hex comes back from hexToBytes as an empty array, so the HiTraceId is then
        // built from zero bytes.
        byte[] traceIdBytes = CommonUtil.hexToBytes(traceId);
        LogUtils.i(TAG, "trace id length = " + traceIdBytes.length);
        HiTraceId hiTraceId = new HiTraceId(traceIdBytes);
        setTraceId(hiTraceId);
        // The id is read back only so its chain id can be logged; this does not change what was
        // set.
        HiTraceId checkTraceId = HiTrace.getId();
        LogUtils.i(TAG, "get chain id = " + checkTraceId.getChainId());
    }

    private void setTraceId(HiTraceId hiTraceId) {
        // With no callback registered, the trace id is dropped.
        if (mDfxCallbackMethods == null || hiTraceId == null) {
            return;
        }
        LogUtils.i(TAG, "set trace id");
        mDfxCallbackMethods.setTraceId(hiTraceId);
    }

    public void clearTraceId() {
        if (mDfxCallbackMethods == null) {
            return;
        }
        LogUtils.i(TAG, "clear trace id");
        mDfxCallbackMethods.clearTraceId();
    }

    /**
     * upload log information
     *
     * @param tag String
     * @param msg String
     */
    public void logInfo(String tag, String msg) {
        // Lines with a null or empty tag or message are dropped. So is every line logged before a
        // callback is registered. logWarn and logError follow the same rule.
        if (mDfxCallbackMethods == null || TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
            return;
        }
        mDfxCallbackMethods.logInfo(tag, msg);
    }

    /**
     * upload log warn
     *
     * @param tag String
     * @param msg String
     */
    public void logWarn(String tag, String msg) {
        if (mDfxCallbackMethods == null || TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
            return;
        }
        mDfxCallbackMethods.logWarn(tag, msg);
    }

    /**
     * upload log error
     *
     * @param tag String
     * @param msg String
     */
    public void logError(String tag, String msg) {
        if (mDfxCallbackMethods == null || TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
            return;
        }
        mDfxCallbackMethods.logError(tag, msg);
    }
}

package com.huawei.common.util;

import android.util.Log;

import com.huawei.authagent.callback.DfxCallbackMethods;
import com.huawei.hiview.HiTrace;
import com.huawei.hiview.HiTraceId;
import com.huawei.managementsdk.callback.DfxLogCallbackMethods;

/**
 * Upload log sink shared by the authentication layer and the management SDK (their own log
 * lines already go to logcat): log lines and events go to hiview, trace ids to HiTrace.
 */
public class DfxLogCallbackImpl implements DfxCallbackMethods, DfxLogCallbackMethods {
    @Override
    public void setTraceId(HiTraceId info) {
        // The id stays set until clearTraceId.
        HiTrace.setId(info);
    }

    @Override
    public void clearTraceId() {
        HiTrace.clearId();
    }

    @Override
    public void eventInfo(int eventId, int val) {
        // An event is sent as one string "id:value"; for example, event 12 with value 3 becomes
        // "12:3".
        HiViewWrapper.writeEvent(eventId + ":" + val);
    }

    @Override
    public void logInfo(String tag, String msg) {
        // Lines are dropped while HiViewWrapper has no service, which is before onCreate or after
        // onDestroy.
        HiViewWrapper.writeHiLog(Log.INFO, tag, msg);
    }

    @Override
    public void logError(String tag, String msg) {
        HiViewWrapper.writeHiLog(Log.ERROR, tag, msg);
    }

    @Override
    public void logDebug(String tag, String msg) {
        HiViewWrapper.writeHiLog(Log.DEBUG, tag, msg);
    }

    @Override
    public void logWarn(String tag, String msg) {
        HiViewWrapper.writeHiLog(Log.WARN, tag, msg);
    }
}

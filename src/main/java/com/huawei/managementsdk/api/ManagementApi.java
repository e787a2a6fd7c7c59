/*
 * A process-wide facade over the management connection. registerManagement fetches the
 * ConnectionController singleton, attaches the hardware manager's data listener under
 * DATA_TYPE_HARDWARE_MANAGER, registers the context and passes that context to DfxCallbackAdapter.
 * destroyManagement removes that listener under the same key and destroys the controller.
 * setSessionKey only reaches the controller once registerManagement has set mConnectionController,
 * and is silently dropped before that. The DFX log and file callbacks skip the controller and go
 * straight to DfxCallbackAdapter.
 */
package com.huawei.managementsdk.api;

import android.content.Context;

import com.huawei.managementsdk.callback.DfxFileCallbackMethods;
import com.huawei.managementsdk.callback.DfxLogCallbackMethods;
import com.huawei.managementsdk.common.LogUtils;
import com.huawei.managementsdk.common.constant.ManagementConstant;
import com.huawei.managementsdk.datachannel.ConnectionController;
import com.huawei.managementsdk.datasocket.dfx.DfxCallbackAdapter;
import com.huawei.managementsdk.hardware.IHardwareManager;
import com.huawei.managementsdk.hardware.impl.HardwareManagerImpl;

public class ManagementApi {
    public static final String TAG = "ManagementApi ";

    public static ManagementApi sInstance;
    public ConnectionController mConnectionController;

    /**
     * The synchronized method and the inner block both lock ManagementApi.class, so the instance
     * is created once, on the first call, and shared after that.
     */
    public static synchronized ManagementApi getInstance() {
        ManagementApi managementApi;
        synchronized (ManagementApi.class) {
            if (sInstance == null) {
                LogUtils.infoDfx(TAG, "init management api.");
                sInstance = new ManagementApi();
            }
            managementApi = sInstance;
        }
        return managementApi;
    }

    public void registerManagement(Context context) {
        if (context == null) {
            LogUtils.infoDfx(TAG, "context is null.");
            return;
        }
        // The field stays null until a call with a non-null context, and setSessionKey and
        // destroyManagement check it.
        this.mConnectionController = ConnectionController.getInstance();
        // The listener key here must match the one removed in destroyManagement.
        this.mConnectionController.addDataListener(ManagementConstant.DATA_TYPE_HARDWARE_MANAGER, HardwareManagerImpl.getInstance().produceDataListener());
        this.mConnectionController.registerManagement(context);
        DfxCallbackAdapter.getInstance().setContext(context);
    }

    public void destroyManagement() {
        // Calling destroy before any successful register only logs a warning.
        if (this.mConnectionController == null) {
            LogUtils.w(TAG, "Connection Controller is null.");
            return;
        }
        this.mConnectionController.removeDataListener(ManagementConstant.DATA_TYPE_HARDWARE_MANAGER);
        this.mConnectionController.destroy();
    }

    public void setSessionKey(byte[] bytes) {
        // Only arrays of exactly SESSION_KEY_LENGTH bytes are used; null or any other length is
        // ignored without a log. The bytes are copied, so later changes to the caller's array do
        // not reach the controller.
        if (bytes != null && bytes.length == ManagementConstant.SESSION_KEY_LENGTH) {
            byte[] sessionKey = new byte[ManagementConstant.SESSION_KEY_LENGTH];
            System.arraycopy(bytes, 0, sessionKey, 0, ManagementConstant.SESSION_KEY_LENGTH);
            // If registerManagement has not yet run with a context, the copied key is dropped.
            if (this.mConnectionController != null) {
                LogUtils.i(TAG, "set session key");
                this.mConnectionController.setSessionKey(sessionKey);
            }
        }
    }

    /**
     * A null callback is ignored, leaving any earlier one in place.
     */
    public void setDfxLogCallbackMethods(DfxLogCallbackMethods dfxLogCallbackMethods) {
        if (dfxLogCallbackMethods != null) {
            LogUtils.infoDfx(TAG, "set dfx log methods");
            DfxCallbackAdapter.getInstance().setDfxLogCallbackMethods(dfxLogCallbackMethods);
        }
    }

    public void setDfxFileCallbackMethods(DfxFileCallbackMethods dfxFileCallbackMethods) {
        if (dfxFileCallbackMethods != null) {
            LogUtils.infoDfx(TAG, "set dfx file call back methods");
            DfxCallbackAdapter.getInstance().setDfxFileCallbackMethods(dfxFileCallbackMethods);
        }
    }

    /**
     * Returns the same HardwareManagerImpl singleton whose data listener registerManagement
     * attaches.
     */
    public IHardwareManager getHardwareManager() {
        return HardwareManagerImpl.getInstance();
    }
}

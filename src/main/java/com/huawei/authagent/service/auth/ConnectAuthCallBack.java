/*
 * Static entry points that the authentication layer calls back into, passing results and storage
 * requests on to the registered AuthCallbackMethods. A key given to saveSessionKey is held in a
 * static field until saveServiceResult reports success. On success the key is published through
 * AuthInfoAdapter and the callback is told about the linked device. Failed results on a PIN-based,
 * non-USB link are counted, and reaching three asks the callback to refresh the PIN. The
 * secure-file methods forward to the callback, and onDataTransmit relays outgoing data to the
 * remote device.
 */
package com.huawei.authagent.service.auth;

import com.huawei.authagent.callback.AuthCallbackMethods;
import com.huawei.authagent.data.DeviceInfo;
import com.huawei.authagent.service.common.AuthCallbackAdapter;
import com.huawei.authagent.service.common.AuthInfoAdapter;
import com.huawei.authagent.service.common.DeviceStorageAdapter;
import com.huawei.authagent.service.connect.DevicePairAdapter;
import com.huawei.authagent.service.utils.LogUtils;

public class ConnectAuthCallBack {
    public static final int DEFAULT_MAX_PIN_COUNT = 3;
    public static final int FAILED = 1;
    public static final int INVALID_VALUE = -1;
    public static final int PINCODE_FAIL_DEFAULT_COUNT = 0;
    public static final int SUCCESS = 0;
    public static final String TAG = "ConnectAuthCallBack ";
    /**
     * Key from the latest saveSessionKey call. A null argument leaves the previous value in place,
     * and the key is only published when a SUCCESS result arrives.
     */
    public static byte[] sSessionKeys;
    /**
     * Consecutive PIN failures counted by saveServiceResult. It is reset to zero on success and
     * when a refresh is requested.
     */
    public static int mPinCodeFailCount = PINCODE_FAIL_DEFAULT_COUNT;

    public static void saveSessionKey(byte[] sessionKey) {
        if (sessionKey == null) {
            LogUtils.w(TAG, "session key is null.");
            return;
        }
        LogUtils.i(TAG, "saveSessionKey length=" + sessionKey.length);
        // Stores a copy, so later changes to the caller's array do not alter the saved key.
        sSessionKeys = sessionKey.clone();
    }

    public static void saveServiceResult(int serverResult) {
        LogUtils.i(TAG, "saveServiceResult=" + serverResult);
        // Every result is recorded first, so HiChainAuthControl.resetAuth can tell a final result
        // from one still in progress.
        HiChainAuthControl.getInstance().setAuthResult(serverResult);
        // Results other than SUCCESS and FAILED are only recorded; nothing else happens for them.
        if (serverResult != SUCCESS) {
            if (serverResult == FAILED) {
                DevicePairAdapter.getInstance().clearCountTime();
                DeviceInfo deviceInfo = DeviceStorageAdapter.getInstance().getLinkDeviceInfo();
                if (deviceInfo == null) {
                    LogUtils.w(TAG, "deviceinfo is null");
                } else if (!deviceInfo.hasPin() || deviceInfo.isUsbConnection()) {
                    LogUtils.w(TAG, "deviceinfo not hasPin or is usb connection");
                } else {
                    mPinCodeFailCount++;
                    // Example: counts 1 and 2 return here, and the third failure reaches the
                    // refresh below.
                    if (mPinCodeFailCount < DEFAULT_MAX_PIN_COUNT) {
                        LogUtils.i(TAG, "mPinCodeFailCount fail less than three times");
                        return;
                    }
                    AuthCallbackMethods authCallbackMethods = AuthCallbackAdapter.getInstance().getAuthCallbackMethods();
                    if (authCallbackMethods == null) {
                        LogUtils.w(TAG, "authCallbackMethods null");
                        return;
                    }
                    // The counter is reset only when a callback exists. With none registered the
                    // count keeps growing, so the next failure tries the refresh again.
                    mPinCodeFailCount = PINCODE_FAIL_DEFAULT_COUNT;
                    authCallbackMethods.isRefreshPinCode();
                }
            }
        } else {
            mPinCodeFailCount = PINCODE_FAIL_DEFAULT_COUNT;
            // Publishes the key stored by saveSessionKey. The callback below then receives the
            // value read back from AuthInfoAdapter.
            AuthInfoAdapter.getInstance().setSessionKey(sSessionKeys);
            AuthCallbackMethods authCallbackMethods = AuthCallbackAdapter.getInstance().getAuthCallbackMethods();
            if (authCallbackMethods == null) {
                LogUtils.w(TAG, "authCallbackMethods null");
                return;
            }
            authCallbackMethods.authenticationSuccess(DeviceStorageAdapter.getInstance().getLinkDeviceInfo(), AuthInfoAdapter.getInstance().getSessionKey());
            // Pair timing is cleared after the success callback. If no callback is registered, the
            // early return above skips this.
            DevicePairAdapter.getInstance().clearCountTime();
        }
    }

    public static byte[] readSecureFile(String path) {
        AuthCallbackMethods authCallbackMethods = AuthCallbackAdapter.getInstance().getAuthCallbackMethods();
        if (authCallbackMethods == null) {
            LogUtils.w(TAG, "readSecureFile null");
            // With no callback, a read returns an empty array, the size is INVALID_VALUE (-1), and
            // removal and writes return false.
            return new byte[0];
        }
        LogUtils.i(TAG, "read Secure File.");
        return authCallbackMethods.readSecureFile(path);
    }

    public static long getSecureFileSize(String path) {
        AuthCallbackMethods authCallbackMethods = AuthCallbackAdapter.getInstance().getAuthCallbackMethods();
        if (authCallbackMethods == null) {
            LogUtils.w(TAG, "getSecureFileSize null");
            return INVALID_VALUE;
        }
        LogUtils.i(TAG, "get Secure File Size.");
        return authCallbackMethods.getSecureFileSize(path);
    }

    public static boolean removeSecureFile(String path) {
        AuthCallbackMethods authCallbackMethods = AuthCallbackAdapter.getInstance().getAuthCallbackMethods();
        if (authCallbackMethods == null) {
            LogUtils.w(TAG, "removeSecureFile null");
            return false;
        }
        LogUtils.i(TAG, "call removeSecureFile");
        return authCallbackMethods.removeSecureFile(path);
    }

    public static boolean writeSecureFile(String path, byte[] value) {
        AuthCallbackMethods authCallbackMethods = AuthCallbackAdapter.getInstance().getAuthCallbackMethods();
        if (authCallbackMethods == null) {
            LogUtils.w(TAG, "writeSecureFile null");
            return false;
        }
        LogUtils.i(TAG, "call writeSecureFile");
        return authCallbackMethods.writeSecureFile(path, value);
    }

    public static void onDataTransmit(String passthroughData) {
        if (passthroughData == null) {
            return;
        }
        LogUtils.i(TAG, "come in onDataTransmit passthroughData size: " + passthroughData.length());
        // The string is converted by DevicePairAdapter.getAuthData before it is sent to the remote
        // side. Null input is dropped without logging.
        DevicePairAdapter.getInstance().handleSendDataToRemote(DevicePairAdapter.getInstance().getAuthData(passthroughData));
    }
}

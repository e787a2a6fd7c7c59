/*
 * Singleton that drives one native authentication session. Creating the instance does four things
 * in order: it loads the native library, runs setup, passes the local car's device id, and opens a
 * session with a random id. receiveData forwards incoming data with the self and peer ids and the
 * PIN, and ConnectAuthCallBack stores the native result through setAuthResult. resetAuth tears the
 * session down and drops the singleton, so the next getInstance builds a fresh native session.
 */
package com.huawei.authagent.service.auth;

import android.text.TextUtils;

import com.huawei.authagent.service.common.CarInfoAdapter;
import com.huawei.authagent.service.dfx.DfxWrapper;
import com.huawei.authagent.service.utils.LogUtils;

import java.security.SecureRandom;
import java.util.ArrayList;

public class HiChainAuthControl {
    public static final int AUTH_FAILED = 1;
    public static final int AUTH_SUCCESS = 0;
    public static final String[] DEPENDENCY_LIB_ARRAY = {"securec", "crypto", "HwKeystoreSDK", "HwDeviceAuthSDK"};
    public static final int EXCEPTION_CODE = 1;
    public static final String NATIVE_LIB = "ConnectAuthNative";
    public static final String TAG = "HiChainAuthControl ";
    public static HiChainAuthControl sInstance;
    /**
     * -1 means no result yet. AUTH_SUCCESS (0) and AUTH_FAILED (1) are the final values that
     * resetAuth waits for.
     */
    public int mAuthResult = -1;

    public HiChainAuthControl() {
        LogUtils.i(TAG, "init");
        initConnectAuthLibrary();
        initNativeMethods();
    }

    /**
     * Synchronized lazy creation. After releaseHiChainAuthControl, the constructor and its native
     * setup run again on the next call.
     */
    public static synchronized HiChainAuthControl getInstance() {
        if (sInstance == null) {
            LogUtils.i(TAG, "start getInstance");
            sInstance = new HiChainAuthControl();
        }
        return sInstance;
    }

    public static synchronized void releaseHiChainAuthControl() {
        sInstance = null;
    }

    private int getSessionId() {
        // Uses a new SecureRandom per call, so the id can be any int, including a negative one.
        return new SecureRandom().nextInt();
    }

    public void initConnectAuthLibrary() {
        LogUtils.i(TAG, "initConnectAuthLibrary");
        System.loadLibrary(NATIVE_LIB);
        ConnectAuthNative.nativeSetup();
    }

    private void initNativeMethods() {
        // CarInfoAdapter must already hold car info, since the result of getCarInfo is
        // dereferenced here.
        ConnectAuthNative.nativeTransmitDeviceId(CarInfoAdapter.getInstance().getCarInfo().getDeviceId());
        ConnectAuthNative.nativeGetInstance(getSessionId());
    }

    public void receiveData(byte[] data, String selfAuthId, String selfPeerAuthId, String pinCode) {
        // A null self id is only logged. The call still goes ahead when the peer id and data are
        // present.
        if (selfAuthId == null) {
            LogUtils.w(TAG, "sel id is null");
        }
        if (selfPeerAuthId == null) {
            LogUtils.w(TAG, "sel peer id is null");
        } else if (data == null) {
            LogUtils.w(TAG, "receive data is null");
        } else {
            // The ids and PIN are passed on every call, before the data itself.
            ConnectAuthNative.nativeTransmitHiChainParams(selfAuthId, selfPeerAuthId, pinCode);
            LogUtils.i(TAG, "receiveData len:" + data.length);
            ConnectAuthNative.nativeHandleReceivedData(data);
        }
    }

    public int checkTrustPeer(String authId) {
        // A null or empty id returns AUTH_FAILED (1) without a native call. Otherwise the native
        // return code is passed through.
        if (!TextUtils.isEmpty(authId)) {
            return ConnectAuthNative.nativeIsTrustPeer(authId);
        }
        LogUtils.w(TAG, "checkTrustPeer authId is null");
        return AUTH_FAILED;
    }

    public int deleteTrustPeer(String authId) {
        // Same guard as checkTrustPeer.
        if (!TextUtils.isEmpty(authId)) {
            return ConnectAuthNative.nativeDeleteTrustPeer(authId);
        }
        LogUtils.w(TAG, "deleteTrustPeer authId is null");
        return AUTH_FAILED;
    }

    public ArrayList<String> getTrustPeerLists(String authId) {
        return ConnectAuthNative.nativeListTrustPeers(authId);
    }

    public void clearPinCode() {
        ConnectAuthNative.nativeClearPin();
    }

    public void setAuthResult(int result) {
        this.mAuthResult = result;
    }

    public void resetAuth(boolean clearAll) {
        LogUtils.i(TAG, "reset Auth.");
        // clearAll skips the result check and tears down at once.
        if (clearAll) {
            DfxWrapper.getInstance().clearTraceId();
            ConnectAuthNative.nativeDestroy();
            releaseHiChainAuthControl();
            return;
        }
        // Example: result 1 reports a failure to diagnostics and then tears down, while result -1
        // only logs and keeps the session.
        if (this.mAuthResult == AUTH_FAILED) {
            DfxWrapper.getInstance().authenticationFail();
        }
        // Only tear down once authentication has reached a final result
        if (this.mAuthResult != AUTH_SUCCESS && this.mAuthResult != AUTH_FAILED) {
            LogUtils.w(TAG, "it is not the final result.current result is: " + this.mAuthResult);
            return;
        }
        DfxWrapper.getInstance().clearTraceId();
        ConnectAuthNative.nativeDestroy();
        releaseHiChainAuthControl();
    }

    /**
     * Destroys the native session but, unlike resetAuth, keeps this instance and its recorded
     * result.
     */
    public void destroyAuth() {
        ConnectAuthNative.nativeDestroy();
    }
}

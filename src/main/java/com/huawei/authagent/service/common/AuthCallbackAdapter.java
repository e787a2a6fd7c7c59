/*
 * Lazily created shared holder for the AuthCallbackMethods implementation. DeviceStorageAdapter
 * reads it from here before touching secure files, so setAuthCallbackMethods must be called first;
 * otherwise those calls see null and return early.
 */
package com.huawei.authagent.service.common;

import com.huawei.authagent.callback.AuthCallbackMethods;
import com.huawei.authagent.service.utils.LogUtils;

public class AuthCallbackAdapter {
    public static final String TAG = "AuthCallbackAdapter ";

    public static AuthCallbackAdapter sInstance;

    public AuthCallbackMethods mAuthCallbackMethods;

    public AuthCallbackAdapter() {
    }

    public static synchronized AuthCallbackAdapter getInstance() {
        if (sInstance == null) {
            sInstance = new AuthCallbackAdapter();
        }
        return sInstance;
    }

    public AuthCallbackMethods getAuthCallbackMethods() {
        return mAuthCallbackMethods;
    }

    /**
     * Replaces any earlier callbacks, and null is accepted.
     */
    public void setAuthCallbackMethods(AuthCallbackMethods authCallbackMethods) {
        LogUtils.i(TAG, "setAuthCallbackMethods :" + authCallbackMethods);
        mAuthCallbackMethods = authCallbackMethods;
    }
}

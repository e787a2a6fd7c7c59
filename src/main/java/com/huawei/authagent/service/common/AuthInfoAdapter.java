/*
 * Lazily created shared holder for one session key that copies the array with clone on both set
 * and get, so no caller shares the stored array.
 */
package com.huawei.authagent.service.common;

import com.huawei.authagent.service.utils.LogUtils;

public class AuthInfoAdapter {

    public static final String TAG = "AuthInfoAdapter ";

    public static AuthInfoAdapter sInstance;

    public byte[] mSessionKeys;

    public AuthInfoAdapter() {
    }

    public static synchronized AuthInfoAdapter getInstance() {
        if (sInstance == null) {
            LogUtils.i(TAG, "init AuthInfoAdapter.");
            sInstance = new AuthInfoAdapter();
        }
        return sInstance;
    }

    public byte[] getSessionKey() {
        if (mSessionKeys != null) {
            LogUtils.i(TAG, "Sessionkey size is : " + mSessionKeys.length);
        }
        // Returns an empty array rather than null before any key is set.
        return mSessionKeys == null ? new byte[0] : mSessionKeys.clone();
    }

    public void setSessionKey(byte[] sessionKey) {
        // A null argument throws from clone and keeps the old key.
        this.mSessionKeys = sessionKey.clone();
    }
}

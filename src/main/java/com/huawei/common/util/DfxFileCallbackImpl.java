package com.huawei.common.util;

import android.net.Uri;

import com.huawei.managementsdk.callback.DfxFileCallbackMethods;

/**
 * Supplies the management SDK with the log (type 0) or event (type 1) file hiview offers.
 */
public class DfxFileCallbackImpl implements DfxFileCallbackMethods {
    @Override
    public Uri getUploadFile(int type) {
        return HiViewWrapper.getUploadFile(type);
    }
}

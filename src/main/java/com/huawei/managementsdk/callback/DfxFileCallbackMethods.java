/*
 * Callback set through ManagementApi that returns a Uri for a given integer upload type.
 */
package com.huawei.managementsdk.callback;

import android.net.Uri;

public interface DfxFileCallbackMethods {
    Uri getUploadFile(int type);
}

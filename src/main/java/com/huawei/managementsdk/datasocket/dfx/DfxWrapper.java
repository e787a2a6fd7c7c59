/*
 * Static helpers that forward to whatever callbacks are registered in the DfxCallbackAdapter
 * singleton. They look up upload file URIs, forward log lines, and run an AES path through
 * DataCryptMethodsImpl that MsgCryptTool uses below Android M. Bad input or a missing callback
 * gives null, an empty array or a dropped log line instead of an exception.
 */
package com.huawei.managementsdk.datasocket.dfx;

import android.net.Uri;
import android.text.TextUtils;

import com.huawei.authagent.service.common.crypto.DataCryptMethodsImpl;
import com.huawei.managementsdk.callback.DfxFileCallbackMethods;
import com.huawei.managementsdk.callback.DfxLogCallbackMethods;
import com.huawei.managementsdk.common.CommonUtils;
import com.huawei.managementsdk.common.LogUtils;
import com.huawei.managementsdk.datasocket.constant.DataSocketConstant;
import com.huawei.managementsdk.datasocket.tools.FileOperateTool;

public class DfxWrapper {
    public static final String TAG = "DfxWrapper ";

    public static DataCryptMethodsImpl sDataCryptMethods = new DataCryptMethodsImpl();

    public static final String CONTENT = "content";

    /**
     * Returns a URI only when a file callback is registered and the URI it returns has the
     * "content" scheme. A null URI, or one with a "file" or "http" scheme, makes this return null,
     * so callers only ever receive content-provider URIs.
     */
    public static Uri getUploadFileUri(int fileType) {
        DfxFileCallbackMethods dfxFileCallbackMethods = DfxCallbackAdapter.getInstance().getDfxFileCallbackMethods();
        if (dfxFileCallbackMethods == null) {
            LogUtils.i(TAG, "file methods is null");
            return null;
        }

        Uri uri = dfxFileCallbackMethods.getUploadFile(fileType);
        // The URI is logged before the null check and goes through filterSensitiveInfos first, so
        // identifier-like path segments are masked in the log.
        LogUtils.i(TAG, "uri = " + FileOperateTool.filterSensitiveInfos(String.valueOf(uri)));
        if (uri == null) {
            return null;
        }

        if (CONTENT.equals(uri.getScheme())) {
            return uri;
        }
        return null;
    }

    /**
     * Null data, or a key that is not exactly 16 bytes, gives an empty array;
     * MsgCryptTool.packMsgData treats a zero-length result as a failure.
     */
    public static byte[] encryptData(byte[] sourceData, byte[] sessionKey) {
        if (sourceData == null || sessionKey == null || sessionKey.length != DataSocketConstant.SESSION_KEY_LENGTH) {
            LogUtils.w(TAG, "encryptData in parmas error");
            return new byte[0];
        }
        return sDataCryptMethods.encryptData(sourceData, sessionKey);
    }


    /**
     * The IV must be exactly 12 bytes and the key exactly 16 bytes, otherwise an empty array is
     * returned. DataCryptMethodsImpl returns the plaintext as a String, so it is turned back into
     * bytes with CommonUtils.stringToBytes before it is returned.
     */
    public static byte[] decryptData(byte[] secretData, byte[] msgIvs, byte[] sessionKey) {
        if (secretData == null || msgIvs == null || msgIvs.length != DataSocketConstant.MSG_HEAD_IV_LENGTH) {
            LogUtils.w(TAG, "decryptData in parmas error");
            return new byte[0];
        }

        if (sessionKey == null || sessionKey.length != DataSocketConstant.SESSION_KEY_LENGTH) {
            LogUtils.w(TAG, "session key length wrong");
            return new byte[0];
        }

        String data = sDataCryptMethods.decryptData(secretData, msgIvs, sessionKey);
        return CommonUtils.stringToBytes(data);
    }

    /**
     * Does nothing when no log callback is registered or when the tag or message is null or empty;
     * logWarn and logError follow the same rule.
     */
    public static void logInfo(String tag, String message) {
        DfxLogCallbackMethods dfxLogCallbackMethods = DfxCallbackAdapter.getInstance().getDfxLogCallbackMethods();
        if (dfxLogCallbackMethods == null || TextUtils.isEmpty(tag) || TextUtils.isEmpty(message)) {
            return;
        }

        dfxLogCallbackMethods.logInfo(tag, message);
    }

    public static void logWarn(String tag, String message) {
        DfxLogCallbackMethods dfxLogCallbackMethods = DfxCallbackAdapter.getInstance().getDfxLogCallbackMethods();
        if (dfxLogCallbackMethods == null || TextUtils.isEmpty(tag) || TextUtils.isEmpty(message)) {
            return;
        }

        dfxLogCallbackMethods.logWarn(tag, message);
    }

    public static void logError(String tag, String message) {
        DfxLogCallbackMethods dfxLogCallbackMethods = DfxCallbackAdapter.getInstance().getDfxLogCallbackMethods();
        if (dfxLogCallbackMethods == null || TextUtils.isEmpty(tag) || TextUtils.isEmpty(message)) {
            return;
        }

        dfxLogCallbackMethods.logError(tag, message);
    }
}

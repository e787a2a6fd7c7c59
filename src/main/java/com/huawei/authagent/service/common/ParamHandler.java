/*
 * Loads version parameters from the hicar_param.json asset and answers version queries from them.
 * initParam reads the asset in small chunks into one byte array, parses it as JSON and stores the
 * sdkVersion and versionTime of its version object in mParamData. getVersionInfo returns A_0 until
 * both values are non-empty.
 */
package com.huawei.authagent.service.common;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.authagent.service.common.param.ParamData;
import com.huawei.authagent.service.utils.CommonUtil;
import com.huawei.authagent.service.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Param parse handler
 */
public class ParamHandler {
    public static final String PARAM_FILE = "hicar_param.json";

    public static final String TAG = "ParamHandler ";

    public static final int BUFFER_SIZE = 64;

    public static final int RECEIVE_MAX_SIZE = 5 * 1024;

    public static ParamHandler sInstance;

    public ParamData mParamData;

    public ParamHandler() {

    }

    public static synchronized ParamHandler getInstance() {
        if (sInstance == null) {
            LogUtils.i(TAG, "init ParamHandler instance.");
            sInstance = new ParamHandler();
        }
        return sInstance;
    }

    /**
     * An empty string or a JSON error leaves mParamData unchanged; if there was no earlier
     * successful call, it stays null.
     */
    public void initParam(Context context) {
        String jsonStr = getJsonStrByFile(context);
        if (TextUtils.isEmpty(jsonStr)) {
            LogUtils.w(TAG, "param is empty.");
            return;
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonStr);
            parseParam(jsonObject);
        } catch (JSONException e) {
            LogUtils.e(TAG, "comes JSONException.");
        }
    }

    public String getVersionInfo() {
        if (mParamData == null) {
            LogUtils.i(TAG, "param is null.");
            return "A_0";
        }

        // Both fields must be non-empty; otherwise the fixed A_0 string is returned instead of
        // ParamData's own value.
        if (TextUtils.isEmpty(mParamData.getSdkVersion()) || TextUtils
            .isEmpty(mParamData.getVersionTime())) {
            LogUtils.i(TAG, "version info is not complete.");
            return "A_0";
        }

        return mParamData.getVersionInfo();
    }

    /**
     * Appends only the receiveDataSize bytes actually read into each BUFFER_SIZE chunk; for
     * example, a 150-byte file read in full chunks arrives as 64, 64 and 22 bytes.
     */
    private String getJsonStrByFile(Context context) {
        int receiveDataSize;
        byte[] datas = null;
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(PARAM_FILE);
            final byte[] readBytes = new byte[BUFFER_SIZE];
            while ((receiveDataSize = inputStream.read(readBytes)) >= 0) {
                if ((datas != null) && (receiveDataSize > RECEIVE_MAX_SIZE)) {
                    LogUtils.i(TAG, "param data size is too large : " + receiveDataSize);
                    return "";
                }
                if ((datas != null) && (receiveDataSize <= RECEIVE_MAX_SIZE)) {
                    datas = CommonUtil.byteMerger(datas, readBytes, receiveDataSize);
                } else {
                    // The first chunk starts from a new empty array, so byteMerger gets a non-null
                    // base.
                    datas = new byte[0];
                    datas = CommonUtil.byteMerger(datas, readBytes, receiveDataSize);
                }
            }
        } catch (IOException e) {
            // The bytes gathered before the error are still converted and returned below.
            LogUtils.e(TAG, "init param io exception.");
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtils.e(TAG, "close input stream io exception.");
                }
            }
        }
        return CommonUtil.bytesToString(datas);
    }

    private void parseParam(JSONObject jsonObject) {
        Object obj;
        // Created before the version check, so JSON without a version object still replaces
        // earlier values with a fresh holder.
        mParamData = new ParamData();
        obj = jsonObject.opt("version");
        if ((obj == null) || !(obj instanceof JSONObject)) {
            return;
        }
        final JSONObject versionJsonObject = (JSONObject) obj;
        // optString yields an empty string for a missing key, which getVersionInfo treats as
        // incomplete.
        String sdkVersion = versionJsonObject.optString("sdkVersion");
        mParamData.setSdkVersion(sdkVersion);
        String versionTime = versionJsonObject.optString("versionTime");
        mParamData.setVersionTime(versionTime);
    }
}

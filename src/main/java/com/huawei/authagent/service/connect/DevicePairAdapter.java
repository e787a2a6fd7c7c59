/*
 * Offers one shared entry point that forwards device pairing calls to the NearbyConnectControl
 * created in the constructor: connection setup, connecting, teardown, PIN code handling, sending
 * bytes, resetting and clearing the count timer all delegate to it. getAuthData wraps a payload
 * string in a JSON envelope that carries the version info from ParamHandler, the discover type,
 * the pass-through operation type and the data. It then encodes that envelope as UTF-8 bytes for
 * the caller to send.
 */
package com.huawei.authagent.service.connect;

import android.content.Context;

import com.huawei.authagent.data.DeviceInfo;
import com.huawei.authagent.service.common.ParamHandler;
import com.huawei.authagent.service.constant.ConstantDevicePair;
import com.huawei.authagent.service.utils.CommonUtil;
import com.huawei.authagent.service.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DevicePairAdapter is for connection between the devices.
 */
public class DevicePairAdapter {
    // Type Number
    public static final int TYPE_NUM = 1;

    public static final String TAG = "DevicePairAdapter ";

    /**
     * Created lazily by getInstance. The constructor is also public, so instances made directly do
     * not share this one's NearbyConnectControl.
     */
    public static DevicePairAdapter sInstance = null;

    public NearbyConnectControl mNearbyConnectControl;

    public DevicePairAdapter() {
        mNearbyConnectControl = new NearbyConnectControl();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized DevicePairAdapter getInstance() {
        if (sInstance == null) {
            sInstance = new DevicePairAdapter();
        }
        return sInstance;
    }

    /**
     * initConnection
     *
     * @param context Context
     */
    public void initConnection(Context context) {
        LogUtils.i(TAG, "initConnection");
        mNearbyConnectControl.initConnectControl(context);
    }

    /**
     * startConnect
     *
     * @param deviceInfo DeviceInfo
     * @return Boolean
     */
    public boolean startConnect(DeviceInfo deviceInfo) {
        LogUtils.i(TAG, "startConnect");
        return mNearbyConnectControl.startNearbyConnect(deviceInfo);
    }

    /**
     * disConnection
     *
     * @param context Context
     */
    public void disConnection(Context context) {
        mNearbyConnectControl.destroyConnect();
    }

    /**
     * getPinCode
     *
     * @return String
     */
    public String getPinCode() {
        return mNearbyConnectControl.getNewPinCode();
    }

    /**
     * releasePinCode
     */
    public void releasePinCode() {
        mNearbyConnectControl.clearPinCode();
    }

    /**
     * getAuthData
     *
     * @param data String
     * @return byte[]
     */
    public byte[] getAuthData(String data) {
        // When the envelope cannot be built, the result is an empty array, never null, so callers
        // can test the length.
        JSONObject jsonData = getSendData(ConstantDevicePair.THROUGH_HICHAIN_OPER_TYPE, data);
        if (jsonData != null) {
            return CommonUtil.stringToBytes(jsonData.toString());
        }
        return new byte[0];
    }

    /**
     * Builds {version, discover_type, oper_type, data}. For example, operType 3 and data "abc"
     * give oper_type 3, discover_type 1, data "abc" and the current version info. Returns null on
     * JSONException, which getAuthData turns into an empty array.
     */
    private JSONObject getSendData(int operType, String data) {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put(ConstantDevicePair.VERSION_KEY, ParamHandler.getInstance().getVersionInfo());
            jsonData.put(ConstantDevicePair.DISCOVERTYPE_KEY, TYPE_NUM);
            jsonData.put(ConstantDevicePair.OPERTYPE_KEY, operType);
            jsonData.put(ConstantDevicePair.DATA_KEY, data);
        } catch (JSONException e) {
            LogUtils.e(TAG, "getSendData get send data exception.");
            return null;
        }
        return jsonData;
    }

    /**
     * handleSendDataToRemote
     *
     * @param bytes byte[]
     */
    public void handleSendDataToRemote(byte[] bytes) {
        mNearbyConnectControl.handleNearbySendData(bytes);
    }

    /**
     * reset
     */
    public void resetConnect() {
        // The reset reason passed to the connection control is the fixed text "out use".
        mNearbyConnectControl.resetConnect("out use");
    }

    /**
     * clearCountTime
     */
    public void clearCountTime() {
        mNearbyConnectControl.clearCountRunnable();
    }
}

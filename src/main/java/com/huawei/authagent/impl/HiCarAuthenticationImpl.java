/*
 * Singleton entry point through which the car app registers callbacks and car data, manages
 * trusted peer devices and drives pin code pairing. Each call forwards to adapter singletons:
 * AuthCallbackAdapter keeps the auth callback, CarInfoAdapter the car info and show state,
 * DeviceStorageAdapter the trusted device list, and DevicePairAdapter connections and pin codes.
 * registerAuthentication reads the car info held by CarInfoAdapter, so setLocalCarInfo belongs
 * before it. unregisterAuthentication tears down the connection and clears the saved context and
 * callback.
 */
package com.huawei.authagent.impl;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.authagent.callback.AuthCallbackMethods;
import com.huawei.authagent.callback.DfxCallbackMethods;
import com.huawei.authagent.constant.HiCarAuthenticationConstant;
import com.huawei.authagent.data.CarInfo;
import com.huawei.authagent.data.DeviceInfo;
import com.huawei.authagent.inf.HiCarAuthentication;
import com.huawei.authagent.service.auth.HiChainAuthControl;
import com.huawei.authagent.service.common.AuthCallbackAdapter;
import com.huawei.authagent.service.common.CarInfoAdapter;
import com.huawei.authagent.service.common.DeviceStorageAdapter;
import com.huawei.authagent.service.common.ParamHandler;
import com.huawei.authagent.service.connect.DevicePairAdapter;
import com.huawei.authagent.service.dfx.DfxWrapper;
import com.huawei.authagent.service.utils.CommonUtil;
import com.huawei.authagent.service.utils.LogUtils;

import java.util.List;

/**
 * 鉴权服务的实现类
 */
public class HiCarAuthenticationImpl implements HiCarAuthentication {
    public static final String TAG = "HiCarAuthenticationImpl ";

    /**
     * Created lazily by getInstance, which holds the class lock while checking and assigning it.
     */
    public static HiCarAuthenticationImpl sInstance = null;

    /**
     * Context saved by the last registerAuthentication; unregisterAuthentication passes it to
     * disConnection and then sets it to null.
     */
    public Context mContext;

    /**
     * get instance
     *
     * @return HiCarAuthenticationImpl
     * @see HiCarAuthenticationImpl
     */
    public static synchronized HiCarAuthenticationImpl getInstance() {
        if (sInstance == null) {
            sInstance = new HiCarAuthenticationImpl();
        }
        LogUtils.infoDfx(TAG, "get instance");
        return sInstance;
    }

    /**
     * registerAuthentication
     *
     * @param context context of hicar app
     * @param authCallback callback of car service
     * @return if register success, return true
     * @see AuthCallbackMethods
     */
    @Override
    public boolean registerAuthentication(Context context, AuthCallbackMethods authCallback) {
        LogUtils.i(TAG, "registerAuthentication: HiCarAuthenticationImpl");
        mContext = context;
        // The callback is stored before validation, so it stays installed even when registration
        // then returns false.
        AuthCallbackAdapter.getInstance().setAuthCallbackMethods(authCallback);

        // A null device id, or one longer than 64 characters, stops registration before any
        // connection, library or storage setup and is reported through DfxWrapper.
        if (!checkCarInfoValid()) {
            DfxWrapper.getInstance().initAuthFailByParams();
            return false;
        }

        // Setup runs in this order: pairing connection, auth library, trusted device list, then
        // parameters. An IllegalArgumentException from any step skips the remaining steps and
        // returns false, but the steps already done are not undone.
        try {
            LogUtils.i(TAG, "registerAuthentication: initConnection");
            DevicePairAdapter.getInstance().initConnection(context);
            HiChainAuthControl.getInstance().initConnectAuthLibrary();
            DeviceStorageAdapter.getInstance().initTrustDeviceList();
            ParamHandler.getInstance().initParam(context);
        } catch (IllegalArgumentException exception) {
            LogUtils.e(TAG, "register Authentication failed.");
            return false;
        }
        LogUtils.i(TAG, "register Authentication success.");
        return true;
    }

    private boolean checkCarInfoValid() {
        CarInfo carInfo = CarInfoAdapter.getInstance().getCarInfo();
        if (carInfo.getDeviceId() == null) {
            LogUtils.w(TAG, "car device id is null.");
            return false;
        }
        if (carInfo.getDeviceId().length() > HiCarAuthenticationConstant.CAR_DEVICE_ID_MAX_LENGTH) {
            LogUtils.w(TAG, "car device id length is too long.");
            return false;
        }
        return true;
    }

    /**
     * unregisterAuthentication
     *
     * @param authCallback callback of car service
     * @return if unregister success, return true
     * @see AuthCallbackMethods
     */
    @Override
    public boolean unregisterAuthentication(AuthCallbackMethods authCallback) {
        LogUtils.i(TAG, "unregisterAuthentication");
        // Uses the context saved at registration. The authCallback argument is not compared with
        // the registered one, and the method returns true in every case.
        DevicePairAdapter.getInstance().disConnection(mContext);
        mContext = null;
        AuthCallbackAdapter.getInstance().setAuthCallbackMethods(null);
        return true;
    }

    /**
     * Start pin code authentication request.
     *
     * @return true if start success.
     */
    @Override
    public boolean startPinAuthentication() {
        LogUtils.i(TAG, "startPinAuthentication: ");
        AuthCallbackMethods authCallback = AuthCallbackAdapter.getInstance().getAuthCallbackMethods();
        if (authCallback == null) {
            LogUtils.w(TAG, "authCallbackMethods is null. ");
            return false;
        }
        // The callback makes the decision and receives the current pin code from
        // DevicePairAdapter; without a registered callback the request returns false.
        return authCallback.isAllowPinAuthentication(DevicePairAdapter.getInstance().getPinCode());
    }

    /**
     * Pin code authentication is completed to disable the open interface.
     */
    @Override
    public void releasePinAuthentication() {
        LogUtils.i(TAG, "releasePinAuthentication: ");
        AuthCallbackMethods authCallback = AuthCallbackAdapter.getInstance().getAuthCallbackMethods();
        // The pin code is released only while a callback is registered; otherwise the call does
        // nothing.
        if (authCallback == null) {
            LogUtils.w(TAG, "authCallbackMethods is null. ");
            return;
        }
        DevicePairAdapter.getInstance().releasePinCode();
    }

    /**
     * set car information
     *
     * @param info information
     */
    @Override
    public void setLocalCarInfo(CarInfo info) {
        LogUtils.i(TAG, "setLocalCarInfo");
        CarInfoAdapter.getInstance().setCarInfo(info);
    }

    @Override
    public void setIsShowRunning(boolean isShowRunning) {
        LogUtils.i(TAG, "setIsShowRunning:" + isShowRunning + ", is showing = " + CarInfoAdapter.getInstance()
            .isShowRunning());
        // The linked device is marked connected or not and given a timestamp. It is written to
        // storage only when the show was not already running. The new state is stored last so that
        // this check sees the previous value: false to true records the device, while true to true
        // and true to false do not.
        DeviceInfo deviceInfo = DeviceStorageAdapter.getInstance().getLinkDeviceInfo();
        if (deviceInfo != null) {
            deviceInfo.setConnected(isShowRunning);
            deviceInfo.setSaveTime(System.currentTimeMillis());
            if (!CarInfoAdapter.getInstance().isShowRunning()) {
                DeviceStorageAdapter.getInstance().recordDevice(deviceInfo);
            }
        }
        CarInfoAdapter.getInstance().setIsShowRunning(isShowRunning);
    }

    /**
     * query device
     *
     * @param mac device mac
     * @return return whether device is trusted
     */
    @Override
    public boolean isTrustPeerDevice(String mac) {
        // A null or empty mac is rejected. Matching is exact and case-sensitive, using
        // String.equals against each stored device mac.
        if (TextUtils.isEmpty(mac)) {
            LogUtils.w(TAG, "isTrustPeerDevice : mac is empty");
            return false;
        }
        List<DeviceInfo> devices = DeviceStorageAdapter.getInstance().getTrustDeviceList();
        if (CommonUtil.isListEmpty(devices)) {
            LogUtils.w(TAG, "isTrustPeerDevice: device not found");
            return false;
        }
        for (DeviceInfo deviceInfo : devices) {
            if (mac.equals(deviceInfo.getDeviceMac())) {
                LogUtils.i(TAG, "isTrustPeerDevice: true");
                return true;
            }
        }
        LogUtils.i(TAG, "isTrustPeerDevice: false");
        return false;
    }

    /**
     * query trustlist
     *
     * @return return the list of trust devices
     */
    @Override
    public List<DeviceInfo> getTrustPeerDeviceList() {
        LogUtils.i(TAG, "getTrustPeerDeviceList");
        // Returns DeviceStorageAdapter's list directly; isTrustPeerDevice and
        // startConnectTrustPeerDevice search this same list.
        return DeviceStorageAdapter.getInstance().getTrustDeviceList();
    }

    /**
     * delete device
     *
     * @param deviceId device id
     * @return whether delete successfully
     */
    @Override
    public boolean deleteTrustPeerDevice(String deviceId) {
        boolean isDeleteFlag = DeviceStorageAdapter.getInstance().deleteDevice(deviceId);
        LogUtils.i(TAG, "deleteTrustPeerDevice: " + isDeleteFlag);
        return isDeleteFlag;
    }

    /**
     * start connect trust device
     *
     * @param mac device mac
     * @return if start success, return true
     */
    @Override
    public boolean startConnectTrustPeerDevice(String mac) {
        boolean isFindMatchedDevice = false;
        if (TextUtils.isEmpty(mac)) {
            LogUtils.w(TAG, "mac is empty.");
            return false;
        }
        List<DeviceInfo> devices = DeviceStorageAdapter.getInstance().getTrustDeviceList();
        if (CommonUtil.isListEmpty(devices)) {
            LogUtils.w(TAG, "device list is empty.");
            return false;
        }
        DeviceInfo connectDevice = null;
        // The loop does not break, so if several trusted devices share the mac, the last one in
        // the list is connected.
        for (DeviceInfo deviceInfo : devices) {
            if (mac.equals(deviceInfo.getDeviceMac())) {
                connectDevice = deviceInfo;
                isFindMatchedDevice = true;
            }
        }
        if (!isFindMatchedDevice) {
            LogUtils.w(TAG, "no device found by mac.");
            return false;
        }
        LogUtils.i(TAG, "startConnectTrustPeerDevice: start connect");
        // Returns the start result from DevicePairAdapter unchanged. The checks above only ensure
        // the device comes from the stored trusted list.
        return DevicePairAdapter.getInstance().startConnect(connectDevice);
    }

    /**
     * Query the pinCode, If it does not exist, the pinCode will be generated.
     *
     * @return digital number String of the pin code.
     */
    @Override
    public String getQrPinCode() {
        LogUtils.i(TAG, "get pin code");
        return DevicePairAdapter.getInstance().getPinCode();
    }

    @Override
    public void setDfxCallback(DfxCallbackMethods dfxCallback) {
        // A null callback is ignored, so a DFX callback set earlier stays in place rather than
        // being cleared.
        if (dfxCallback != null) {
            LogUtils.infoDfx(TAG, "set dfx methods");
            DfxWrapper.getInstance().setDfxCallbackMethods(dfxCallback);
        }
    }
}

/*
 * Wraps a car-side projection SDK behind one adapter object. The static init checks a CarConfig,
 * stores it and the context in static fields, and starts InitHiCarThread. That thread binds the
 * DmsdpAdapter service and waits on a ResultListener for up to MAX_WAIT_TIME milliseconds. Only
 * after it sets mInitState to INIT_SUCCESS does the caller receive a HiCarAdapter through its
 * HiCarInitCallback. Most instance methods then hold HI_CAR_LOCK, check isInitSuccess and the
 * connection, reconnect or advertising state, and delegate to DmsdpAdapter or CarAuthentication,
 * reporting refusals as negative codes. deInit or a dead binder resets the shared state so init
 * can run again.
 */
package com.huawei.hicarsdk;

import android.content.Context;

import com.huawei.authagent.impl.HiCarAuthenticationImpl;
import com.huawei.common.util.HiViewWrapper;
import com.huawei.common.util.HwLog;

import java.util.List;
import java.util.Locale;

public class HiCarAdapter {

    /**
     * Monitor held by most instance methods around their init-state check and delegation, so those
     * calls are serialized with one another. The static synchronized init locks on
     * HiCarAdapter.class instead, not on this object.
     */
    public static final Object HI_CAR_LOCK = new Object();

    public static final String TAG = "HiCarAdapter";

    /**
     * Inclusive lower bound for sendCarData: 500 passes, 499 returns -2 before any lock is taken.
     */
    public static final int HICAR_MIN_DATA_TYPE = 500;

    /**
     * Inclusive upper bound for sendCarData: 599 passes, 600 returns -2.
     */
    public static final int HICAR_MAX_DATA_TYPE = 599;

    /**
     * Timeout in milliseconds handed to ResultListener.waitingNotify. If no successful result
     * arrives within 30000 ms, the init thread reads false and reports onInitFail(-1).
     */
    public static final int MAX_WAIT_TIME = 30000;

    /**
     * Shared lifecycle state read by isInitSuccess. init moves it from NOT_INIT to INITIALIZING,
     * InitHiCarThread sets INIT_SUCCESS or NOT_INIT, and resetInitStatus returns it to NOT_INIT.
     */
    public static InitState mInitState = InitState.NOT_INIT;

    /**
     * Set by init after checkConfig passes and replaced by updateCarConfig. startAdv,
     * startReconnect, sendKeyEvent and generateQrCode read their feature flags and identity values
     * from it.
     */
    public static CarConfig mCarConfig = null;

    /**
     * Assigned only at the end of a fully successful registerCarListener. unRegisterCarListener
     * compares against it by reference, and resetInitStatus nulls it.
     */
    public static CarListener mCarListener;

    /**
     * Stored by registerCarAudioListener and cleared by unRegisterCarAudioListener, independently
     * of mInitState.
     */
    public static CarAudioListener mCarAudioListener;

    /**
     * Application context stored by init and read by registerCarListener when it sets up car
     * authentication.
     */
    public static Context mContext;

    /**
     * Key event codes that sendKeyEvent gates like startAdv and stopAdv, applying the same
     * connected, reconnecting and wireless checks before forwarding.
     */
    public static final int START_ADV = 2000;

    public static final int STOP_ADV = 2001;

    /**
     * Ability value written into the generated QR string. generateQrCode switches to
     * SUPPORT_USB_AND_QC when the config reports USB support.
     */
    public static final String SUPPORT_QR_ONLY = "4";

    public static final String SUPPORT_USB_AND_QC = "6";

    /**
     * Private, so the only instance is the one InitHiCarThread builds after a successful bind and
     * passes to onInitSuccess. Callers reach the instance methods only through that callback.
     */
    private HiCarAdapter() {

    }

    /**
     * Init with CarConfig, check all config, report error code through callback if failed.
     *
     * @param context application context
     * @param carConfig user input config
     * @param callback callback for init result
     */
    public static synchronized void init(Context context,
                                         CarConfig carConfig,
                                         HiCarInitCallback callback) {
        HiViewWrapper.onCreate(context);
        HwLog.i(TAG, "start init");
        // Only NOT_INIT starts a new init. A call made while INITIALIZING or INIT_SUCCESS just
        // logs, and its callback is never invoked.
        if (mInitState == InitState.NOT_INIT) {
            // State is set to INITIALIZING first, and every early return below restores NOT_INIT,
            // so a rejected call can be retried.
            mInitState = InitState.INITIALIZING;
            // A null callback returns without any report, since there is nothing to report the
            // failure to.
            if (callback == null) {
                mInitState = InitState.NOT_INIT;
                HwLog.e(TAG, "callback is null");
                return;
            }

            // Failure codes: -1 for a null context, -2 for a null config, and checkConfig's -2 for
            // an invalid one.
            if (context == null) {
                HwLog.e(TAG, "context is null when start init");
                mInitState = InitState.NOT_INIT;
                callback.onInitFail(-1);
                return;
            }
            if (carConfig == null) {
                HwLog.e(TAG, "carConfig is null when start init");
                mInitState = InitState.NOT_INIT;
                callback.onInitFail(-2);
                return;
            }
            int result = checkConfig(carConfig);
            if (result != 0) {
                mInitState = InitState.NOT_INIT;
                callback.onInitFail(result);
                return;
            }
            // Config and context are published to the static fields and to DmsdpAdapter, DeviceId
            // and Util before the thread starts, because the thread and its later updateCarConfig
            // call read mCarConfig.
            mCarConfig = carConfig;
            DmsdpAdapter.getInstance().setCarConfig(carConfig);
            DeviceId.setDeviceId(mCarConfig.getModelId(), mCarConfig.getBrMac());
            mContext = context;
            Util.setContext(context);
            // The bind and its wait run on a separate thread, so init returns at once. The result
            // arrives later through the wrapped callback, and mInitState stays INITIALIZING until
            // then.
            InitHiCarThread initHiCarThread = new InitHiCarThread(mContext,
                    new HiCarInitCallbackTransport(callback));
            initHiCarThread.start();
        } else if (mInitState == InitState.INITIALIZING) {
            HwLog.e(TAG, "already initializing");
        } else {
            HwLog.e(TAG, "already init success");
        }
    }

    /**
     * DeInit when use SDK at last, clear all used resource, include variable and DMSDP.
     */
    public void deInit() {
        HwLog.i(TAG, "deInit");
        // Unregisters before resetInitStatus, because unRegisterCarListener needs INIT_SUCCESS and
        // a non-null mCarListener, and the reset clears both. After the reset, a new static init
        // call is accepted.
        if (mCarListener != null) {
            unRegisterCarListener(mCarListener);
        }
        resetInitStatus();
        DmsdpAdapter.getInstance().releaseAdapter();
        HiViewWrapper.onDestroy();
    }

    /**
     * Update car config, can call after init success.
     *
     * @param carConfig user input config
     * @return return code of update car config. 0 if success,
     * other code if check param fail.
     */
    public int updateCarConfig(CarConfig carConfig) {
        // Returns -1 before init success or for a null config, and -2 when checkConfig fails.
        // Otherwise it returns the code from DmsdpAdapter.updateDeviceInfo. mCarConfig is replaced
        // before that call, so a nonzero device update still leaves the new config stored.
        synchronized (HI_CAR_LOCK) {
            if (!isInitSuccess()) {
                HwLog.e(TAG, "update car config is not allowed wait for init done");
                return -1;
            }
            HwLog.i(TAG, "updateCarInfo");
            if (carConfig == null) {
                HwLog.e(TAG, "carConfig is null when updateCarInfo");
                return -1;
            }
            int result = checkConfig(carConfig);
            if (result != 0) {
                HwLog.e(TAG, "update car config check fail");
                return -2;
            }
            mCarConfig = carConfig;
            return DmsdpAdapter.getInstance().updateDeviceInfo(carConfig);
        }
    }

    /**
     * Register car listener, can call after init success.
     *
     * @param carListener car Listener object
     * @return return code of register car listener. 0 if success,
     * other code if register listener fail.
     */
    public int registerCarListener(CarListener carListener) {
        HwLog.i(TAG, "registerCarListener with version " + getVersion());
        // Steps run in a fixed order: DMSDP listener, config presence, car authentication, nearby
        // registration. The first failing step returns -1. mCarListener is assigned only after all
        // of them succeed, so a failure at any step leaves the previous value in place.
        synchronized (HI_CAR_LOCK) {
            if (!isInitSuccess()) {
                HwLog.e(TAG, "register car listener is not allowed wait for init done");
                return -1;
            }
            int result = DmsdpAdapter.getInstance().registerDmsdpListener(carListener);
            if (result != 0) {
                HwLog.e(TAG,
                        "registerCarListener fail :" + result);
                return -1;
            }
            if (mCarConfig == null) {
                HwLog.e(TAG,
                        "registerCarListener fail :mCarConfig is null");
                return -1;
            }
            // Car authentication setup also holds the class monitor used by the static
            // synchronized init, so it cannot interleave with an init call.
            synchronized (HiCarAdapter.class) {
                result = CarAuthentication.getInstance().initCarAuth(mContext,
                        carListener, mCarConfig) ? 0 : -1;
                if (result != 0) {
                    HwLog.e(TAG, "initCarAuth fail");
                    return result;
                }
            }

            result = DmsdpAdapter.getInstance().registerNearby();
            if (result != 0) {
                HwLog.e(TAG, "register nearby fail");
                return -1;
            } else {
                HwLog.i(TAG, "register nearby success");
            }

            mCarListener = carListener;
            return result;
        }
    }

    /**
     * UnRegister callback and clear memory.
     *
     * @param carListener same callback as register
     * @return return code of unRegister car listener. 0 if success,
     * other code if unRegister listener fail.
     */
    public int unRegisterCarListener(CarListener carListener) {
        synchronized (HI_CAR_LOCK) {
            // Return codes: -1 when nothing is registered or init has not succeeded, and -2 for a
            // null listener or one that is not the registered instance.
            if (mCarListener == null) {
                HwLog.e(TAG, "unRegisterCarListener failed as mCarListener is null");
                return -1;
            }
            if (!isInitSuccess()) {
                HwLog.e(TAG, "unRegisterCarListener is not allowed wait for init done");
                return -1;
            }
            if (carListener == null) {
                HwLog.e(TAG, "unRegisterCarListener listener is null");
                return -2;
            }
            if (mCarListener != carListener) {
                HwLog.e(TAG, "unRegisterCarListener is not same as register");
                return -2;
            }
            HwLog.i(TAG, "unRegisterCarListener");
            // The listener is removed from DmsdpAdapter and from CarAuthentication. mCarListener
            // itself stays set here and is only nulled by resetInitStatus.
            DmsdpAdapter.getInstance().unRegisterDmsdpListener(carListener);
            CarAuthentication.getInstance().unRegisterAuthentication(carListener);
            return 0;
        }
    }

    /**
     * Register car audio listener.
     *
     * @param carAudioListener car audio Listener object
     * @return return code of register car audio listener. 0 if success,
     * other code if register car audio listener fail.
     */
    public int registerCarAudioListener(CarAudioListener carAudioListener) {
        HwLog.i(TAG, "registerCarAudioListener with version " + getVersion());
        // No init-state check or HI_CAR_LOCK is taken, so this works before init completes. Any
        // nonzero code from DmsdpAdapter becomes -1, and the listener is then not stored.
        int result = DmsdpAdapter.getInstance().registerDmsdpCarAudioListener(carAudioListener);
        if (result != 0) {
            HwLog.e(TAG,
                    "registerCarListener fail for car audio:" + result);
            return -1;
        }
        mCarAudioListener = carAudioListener;
        return result;
    }

    /**
     * UnRegister callback and clear memory for car audio.
     *
     * @param carAudioListener same callback as register
     * @return return code of unRegister car audio listener. 0 if success,
     * other code if unRegister car audio listener fail.
     */
    public int unRegisterCarAudioListener(CarAudioListener carAudioListener) {
        if (mCarAudioListener == null) {
            HwLog.e(TAG, "unRegisterCarAudioListener failed as mCarAudioListener is null");
            return -1;
        }
        // Identity comparison: a distinct listener object returns -2 and leaves the registered one
        // in place.
        if (mCarAudioListener != carAudioListener) {
            HwLog.e(TAG, "unRegisterCarAudioListener is not same as register");
            return -2;
        }
        HwLog.i(TAG, "unRegisterCarAudioListener");
        DmsdpAdapter.getInstance().unDmsdpRegisterCarAudioListener(carAudioListener);
        mCarAudioListener = null;
        return 0;
    }

    /**
     * Start BLE and PIN code.
     *
     * @return return code of start adv. 0 if success,
     * other code if start failed.
     */
    public int startAdv() {
        synchronized (HI_CAR_LOCK) {
            if (!isInitSuccess()) {
                HwLog.e(TAG, "start adv is not allowed wait for init done");
                return -1;
            }
            // Gate order fixes which code a caller sees when several conditions hold. -50 for a
            // connected car wins over -51 for reconnecting, which wins over -54 for missing
            // wireless support.
            if (DmsdpAdapter.getInstance().isDeviceConnected()) {
                HwLog.e(TAG, "start adv is not allowed because of car is connected");
                return -50;
            }
            if (DmsdpAdapter.getInstance().isReconnecting()) {
                HwLog.e(TAG, "start adv is not allowed because of reconnecting");
                return -51;
            }

            if (!mCarConfig.isSupportWireless()) {
                HwLog.e(TAG, "start adv is not allowed because of wireless not support");
                return -54;
            }
            HwLog.i(TAG, "start ble adv");
            // BLE advertising is started before the PIN authentication. If the PIN step fails,
            // advertising is stopped again and -1 is returned.
            DmsdpAdapter.getInstance().startAdv();
            boolean result = CarAuthentication.getInstance().startPinAuthentication();
            if (result) {
                HwLog.i(TAG, "PinAuthentication success");
                return 0;
            }
            HwLog.e(TAG, "PinAuthentication fail");
            DmsdpAdapter.getInstance().stopAdv();
            return -1;
        }
    }

    /**
     * Stop BLE and PIN code.
     *
     * @return return code of stop adv. 0 if success,
     * other code if stop failed.
     */
    public int stopAdv() {
        synchronized (HI_CAR_LOCK) {
            if (!isInitSuccess()) {
                HwLog.e(TAG, "stop adv is not allowed wait for init done");
                return -1;
            }
            // Same gates and codes as startAdv, so stopping is refused while connected or
            // reconnecting.
            if (DmsdpAdapter.getInstance().isDeviceConnected()) {
                HwLog.e(TAG, "stop adv is not allowed because of car is connected");
                return -50;
            }
            if (DmsdpAdapter.getInstance().isReconnecting()) {
                HwLog.e(TAG, "stop adv is not allowed because of reconnecting");
                return -51;
            }
            if (!mCarConfig.isSupportWireless()) {
                HwLog.e(TAG, "stop adv is not allowed because of wireless not support");
                return -54;
            }
            HwLog.i(TAG, "stop ble adv");
            // Advertising is stopped first, then the PIN authentication started by startAdv is
            // released. Neither result is checked, so the method returns 0 once the gates pass.
            DmsdpAdapter.getInstance().stopAdv();
            CarAuthentication.getInstance().releasePinAuthentication();
            return 0;
        }

    }

    /**
     * Start projection, requires a connected car.
     *
     * @return return code of start projection. 0 if success,
     * other code if start projection fail.
     */
    public int startProjection() {
        synchronized (HI_CAR_LOCK) {
            if (!isInitSuccess()) {
                HwLog.e(TAG, "start projection is not allowed wait for init done");
                return -1;
            }
            // Inverse of the advertising gate: projection needs a connected device, so -50 here
            // means not connected. Otherwise the DmsdpAdapter code is returned unchanged.
            if (!DmsdpAdapter.getInstance().isDeviceConnected()) {
                HwLog.e(TAG, "start projection is not allowed because of car is not connected");
                return -50;
            }
            HwLog.i(TAG, "start projection");
            return DmsdpAdapter.getInstance().startProjection();
        }
    }

    /**
     * Stop projection, requires a connected car.
     *
     * @return return code of stop projection. 0 if success,
     * other code if  stop projection fail.
     */
    public int stopProjection() {
        synchronized (HI_CAR_LOCK) {
            if (!isInitSuccess()) {
                HwLog.e(TAG, "stop projection is not allowed wait for init done");
                return -1;
            }
            // Same connection gate as startProjection, and the DmsdpAdapter result is passed
            // through.
            if (!DmsdpAdapter.getInstance().isDeviceConnected()) {
                HwLog.e(TAG, "stop projection is not allowed because of car is not connected");
                return -50;
            }
            HwLog.i(TAG, "stop projection");
            return DmsdpAdapter.getInstance().stopProjection();
        }
    }

    /**
     * Pause projection, requires a connected car.
     *
     * @return return code of pause projection. 0 if success,
     * other code if  pause projection fail.
     */
    public int pauseProjection() {
        synchronized (HI_CAR_LOCK) {
            if (!isInitSuccess()) {
                HwLog.e(TAG, "pause projection is not allowed wait for init done");
                return -1;
            }
            // Same connection gate as startProjection, and the DmsdpAdapter result is passed
            // through.
            if (!DmsdpAdapter.getInstance().isDeviceConnected()) {
                HwLog.e(TAG, "pause projection is not allowed because of car is not connected");
                return -50;
            }
            HwLog.i(TAG, "pause projection");
            return DmsdpAdapter.getInstance().pauseProjection();
        }
    }

    /**
     * Start reconnect by mac address, can call after init success.
     *
     * @return return code of start reconnect. 0 if success,
     * other code if  start reconnect fail.
     */
    public int startReconnect(String macAddress) {
        synchronized (HI_CAR_LOCK) {
            if (!isInitSuccess()) {
                HwLog.e(TAG, "start reconnect is not allowed wait for init done");
                return -1;
            }
            // Here -51 means the config does not support reconnect, not that a reconnect is
            // running as in startAdv. -52 refuses while BLE advertising is active. A MAC address
            // that CarAuthentication does not report as authorised returns -1.
            if (DmsdpAdapter.getInstance().isDeviceConnected()) {
                HwLog.e(TAG, "start reconnect is not allowed because of car is connected");
                return -50;
            }
            if (!mCarConfig.isSupportReconnect()) {
                HwLog.e(TAG, "start reconnect is not allowed because of reconnect not support");
                return -51;
            }
            if (DmsdpAdapter.getInstance().isAdvertising()) {
                HwLog.i(TAG, "start reconnect is not allowed because ble advertising");
                return -52;
            }
            if (!CarAuthentication.getInstance().isAuthHiCar(macAddress)) {
                HwLog.i(TAG,
                        "start reconnect is not allowed because mac address is not hicar auth valid");
                return -1;
            }
            HwLog.i(TAG, "start reconnect");
            return DmsdpAdapter.getInstance().startReconnect(macAddress);
        }
    }

    /**
     * Send car data by DataType and stream. Data type is from 500 to 599.
     *
     * @param dataType data type
     * @param stream   stream
     * @return return code of send car data. 0 if success,
     * other code if  send data fail.
     */
    public int sendCarData(int dataType, byte[] stream) {
        if (dataType < HICAR_MIN_DATA_TYPE || dataType > HICAR_MAX_DATA_TYPE) {
            HwLog.e(TAG, "dataType out of range");
            return -2;
        }
        if (stream == null || stream.length == 0) {
            HwLog.e(TAG, "dataType stream is invalid");
            return -2;
        }
        // Parameter checks run before the lock and the init check, so a bad type or a null or
        // empty stream returns -2 even before init has finished.
        synchronized (HI_CAR_LOCK) {
            if (!isInitSuccess()) {
                HwLog.e(TAG, "send car data is not allowed, wait for init done");
                return -1;
            }
            return DmsdpAdapter.getInstance().sendCarData(dataType, stream);
        }
    }

    /**
     * Send hot word, can call after init success.
     *
     * @param hotWord hot word
     * @return return code of send hot word. 0 if success,
     * other code if  send hot word fail.
     */
    public int sendHotWord(String hotWord) {
        synchronized (HI_CAR_LOCK) {
            if (!isInitSuccess()) {
                HwLog.e(TAG, "send hot word is not allowed wait for init done");
                return -1;
            }
            HwLog.i(TAG, "send hot word");
            // hotWord is passed on without a local check, and DmsdpAdapter's code is returned as
            // is.
            return DmsdpAdapter.getInstance().sendHotWord(hotWord);
        }
    }

    /**
     * Send key event, can call after init success.
     *
     * @param keyEventCode key event code
     * @param updateMode   update mode
     * @return return code of send key event. 0 if success,
     * other code if  send key event fail.
     */
    public int sendKeyEvent(int keyEventCode, int updateMode) {
        synchronized (HI_CAR_LOCK) {
            if (!isInitSuccess()) {
                HwLog.e(TAG, "send key event is not allowed wait for init done");
                return -1;
            }

            HwLog.i(TAG, "send key event");
            // Only the two advertising key codes get the advertising gates. Any other code goes
            // straight to DmsdpAdapter after the init check.
            if (keyEventCode == START_ADV || keyEventCode == STOP_ADV) {
                if (DmsdpAdapter.getInstance().isDeviceConnected()) {
                    HwLog.e(TAG,
                            "send adv key event " + keyEventCode + " is not allowed because of car is connected");
                    return -50;
                }
                if (DmsdpAdapter.getInstance().isReconnecting()) {
                    HwLog.e(TAG, "send adv key event " + keyEventCode + " is not allowed because of reconnecting");
                    return -51;
                }
                if (!mCarConfig.isSupportWireless()) {
                    HwLog.e(TAG,
                            "send adv key event " + keyEventCode + " is not allowed because of wireless not support");
                    return -54;
                }
            }
            return DmsdpAdapter.getInstance().sendKeyEvent(keyEventCode, updateMode);
        }
    }

    /**
     * Get trust device list, can call after init success.
     *
     * @return a list of trust device.
     */
    public List<TrustPhoneInfo> getTrustDeviceList() {
        synchronized (HI_CAR_LOCK) {
            if (!isInitSuccess()) {
                HwLog.e(TAG, "get trust device list is not allowed wait for init done");
                // Null, not an empty list, signals that init has not succeeded.
                return null;
            }
            HwLog.i(TAG, "getTrustDeviceList");
            return CarAuthentication.getInstance().getTrustDeviceList();
        }
    }

    /**
     * Delete trust device, can call after init success.
     *
     * @param deviceId id of the device to delete
     * @return if 0 delete success, otherwise, delete failed.
     */
    public int deleteTrustDevice(String deviceId) {
        synchronized (HI_CAR_LOCK) {
            if (!isInitSuccess()) {
                HwLog.e(TAG, "delete trust device is not allowed wait for init done");
                return -1;
            }
            HwLog.i(TAG, "deleteTrustDevice");
            // deviceId goes to CarAuthentication without a local check, and its code is returned
            // unchanged.
            return CarAuthentication.getInstance().deleteTrustDevice(deviceId);
        }
    }

    /**
     * Disconnect current connected device, can call after init success.
     *
     * @param deviceId id of the device, must not be empty
     * @return if 0 disconnect success, otherwise, disconnect failed.
     */
    public int disconnectDevice(String deviceId) {
        synchronized (HI_CAR_LOCK) {
            if (!isInitSuccess()) {
                HwLog.e(TAG, "disconnect device is not allowed wait for init done");
                return -1;
            }
            // deviceId only has to be non-empty to pass. DmsdpAdapter.disconnect takes no
            // argument, so the value acts only as a guard.
            if (deviceId == null || deviceId.length() == 0) {
                HwLog.e(TAG, "disconnectDevice deviceId is invalid");
                return -1;
            }
            HwLog.i(TAG, "disconnectDevice");
            return DmsdpAdapter.getInstance().disconnect();
        }
    }

    /**
     * Get connection type, can call after init success.
     *
     * @return connection type, or -1 if not available
     */
    public int getConnectionType() {
        synchronized (HI_CAR_LOCK) {
            // The type is read from DmsdpAdapter before the init check. The method returns -1 when
            // init has not succeeded, when DmsdpAdapter reports -1, or when the type is neither 4
            // nor 5, so only those two values reach the caller.
            int type = DmsdpAdapter.getInstance().getConnectionType();
            if (!isInitSuccess() || type == -1) {
                HwLog.e(TAG, "get connection type is not allowed wait for init done");
                return -1;
            }

            if (type != 5 &&
                    type != 4) {
                HwLog.e(TAG, "connection type is invalid");
                return -1;
            }
            HwLog.i(TAG, "getConnectionType");
            return type;
        }
    }

    /**
     * Get hicar version.
     *
     * @return hicar version
     */
    public String getVersion() {
        // No lock or init check. registerCarListener and registerCarAudioListener call it for
        // their log lines.
        return DmsdpAdapter.getInstance().getVersion();
    }

    /**
     * Get the qr code used by mobile.
     *
     * @return String. Return "" as error.
     */
    public String generateQrCode() {
        // Every refusal returns an empty string rather than null, so callers should test for
        // emptiness.
        synchronized (HI_CAR_LOCK) {
            if (!isInitSuccess()) {
                HwLog.e(TAG, "generate qr code is not allowed wait for init done");
                return "";
            }
            if (mCarConfig == null) {
                HwLog.e(TAG, "generate qr code is not allowed config is null");
                return "";
            }
            // Car model, BR MAC and model id must each be non-null and non-empty. getHardwareInfo
            // is dereferenced directly, relying on checkConfig having rejected a null hardware
            // info when the config was stored.
            String carName = mCarConfig.getHardwareInfo().getCarModel();
            if (carName == null || carName.isEmpty()) {
                HwLog.e(TAG, "generate qr code but device name is null");
                return "";
            }
            String mac = mCarConfig.getBrMac();
            if (mac == null || mac.isEmpty()) {
                HwLog.e(TAG, "generate qr code but br mac is null");
                return "";
            }
            String modelId = mCarConfig.getModelId();
            if (modelId == null || modelId.isEmpty()) {
                HwLog.e(TAG, "generate qr code but model id is null");
                return "";
            }
            String moduleId;
            String subModeId;
            try {
                // The last two characters of the model id become the sub-module id and the rest
                // the module id: "ABC123" gives "ABC1" and "23". A one-character id makes
                // substring throw, which is caught and returns "". A two-character id gives an
                // empty module id.
                moduleId = modelId.substring(0, modelId.length() - 2);
                subModeId = modelId.substring(modelId.length() - 2, modelId.length());
            } catch (StringIndexOutOfBoundsException exception) {
                HwLog.e(TAG, "generate qr code but model id is invalid");
                return "";
            }
            String qrCode;

            // The PIN comes from HiCarAuthenticationImpl. Without a current PIN, no code is
            // produced.
            String pinCode = HiCarAuthenticationImpl.getInstance().getQrPinCode();
            if (pinCode == null || pinCode.isEmpty()) {
                HwLog.e(TAG, "generate qr code but pin code is null");
                return "";
            }
            String ability = SUPPORT_QR_ONLY;
            if (mCarConfig.isSupportUsb()) {
                ability = SUPPORT_USB_AND_QC;
            }

            // Locale.ENGLISH keeps the formatted string independent of the device locale. Values
            // are inserted in the order device name, MAC, module id, sub-module id, PIN, ability.
            qrCode = String.format(Locale.ENGLISH, "hicar://car/connect?devicename=%s&mac=%s"
                    + "&moduleid=%s&submoduleid=%s&pin=%s&ability=%s", carName, mac, moduleId,
                    subModeId, pinCode, ability);

            HwLog.i(TAG, "generateQrCode");
            return qrCode;
        }
    }

    /**
     * Checks null, model id, BR MAC and hardware info in that order. Returns -2 at the first
     * failure or 0 when all pass. init and updateCarConfig share it, and the id checks are
     * delegated to DeviceId.
     */
    public static int checkConfig(CarConfig carConfig) {
        if (carConfig == null) {
            HwLog.e(TAG, "car config is null");
            return -2;
        }
        if (!DeviceId.isModeIdValid(carConfig.getModelId())) {
            HwLog.e(TAG, "ModelId invalid");
            return -2;
        }
        if (!DeviceId.isBrMacValid(carConfig.getBrMac())) {
            HwLog.e(TAG, "mac address invalid");
            return -2;
        }
        if (carConfig.getHardwareInfo() == null) {
            HwLog.e(TAG, "hardware info invalid");
            return -2;
        }
        return 0;
    }

    /**
     * Runs the blocking part of init. It starts the DMSDP service bind, waits on a fresh
     * ResultListener, then publishes the new state and reports through the callback transport.
     */
    private static class InitHiCarThread extends Thread {

        public HiCarInitCallbackTransport mInitCallback;

        public Context mContext;

        public ResultListener mResultListener;

        public InitHiCarThread(Context context, HiCarInitCallbackTransport initCallBack) {
            mContext = context;
            mInitCallback = initCallBack;
        }

        @Override
        public void run() {
            HwLog.i(TAG, "Init hiCar start");
            mResultListener = getResultListener();
            DmsdpAdapter.getInstance().initDmsdpService(mContext, mResultListener,
                    mInitCallback);
            // Blocks for at most MAX_WAIT_TIME ms. A timeout leaves the result false and is
            // handled as a bind failure.
            mResultListener.waitingNotify(MAX_WAIT_TIME);
            boolean result = mResultListener.getExecutionResult();
            if (result) {
                HwLog.i(TAG, "bind DMSDPAdapter success");
                // State must be INIT_SUCCESS before updateCarConfig, which otherwise returns -1.
                // The new adapter instance is the one handed to the caller.
                mInitState = InitState.INIT_SUCCESS;
                HiCarAdapter hiCarAdapter = new HiCarAdapter();
                if (mCarConfig != null) {
                    // The return code of this update is not checked, and onInitSuccess is reported
                    // regardless.
                    hiCarAdapter.updateCarConfig(mCarConfig);
                } else {
                    HwLog.e(TAG, "mCarConfig is null when update config");
                }
                mInitCallback.onInitSuccess(hiCarAdapter);
            } else {
                HwLog.e(TAG, "bind DMSDPAdapter fail");
                // Restoring NOT_INIT lets the caller run init again after this failure.
                mInitState = InitState.NOT_INIT;
                mInitCallback.onInitFail(-1);
            }
        }
    }

    /**
     * Builds a one-shot latch. onExecutionResult records the outcome and wakes waiters,
     * waitingNotify blocks until woken or timed out, and getExecutionResult reads the recorded
     * flag.
     */
    public static ResultListener getResultListener() {
        return new ResultListener() {
            public boolean mIsInitDmsdpSuccess = false;

            public final Object mLock = new Object();

            @Override
            public void onExecutionResult(boolean result) {
                // The flag is written before taking mLock, then notifyAll wakes any thread blocked
                // in waitingNotify so it can read the flag.
                mIsInitDmsdpSuccess = result;
                synchronized (mLock) {
                    mLock.notifyAll();
                }
                HwLog.i(TAG, "onExecutionResult");
            }

            @Override
            public void waitingNotify(int time) {
                synchronized (mLock) {
                    try {
                        HwLog.i(TAG, "wait begin");
                        // The wait is skipped only when success was already recorded. Otherwise
                        // the thread waits until notified or until time ms pass.
                        if (!mIsInitDmsdpSuccess) {
                            mLock.wait(time);
                        }
                        HwLog.i(TAG, "wait end ");
                    } catch (InterruptedException e) {
                        // An interrupt ends the wait early. The caller then reads whatever result
                        // is recorded, which is false if none arrived.
                        HwLog.e(TAG, "wait lock exception ");
                    }
                }
            }

            @Override
            public boolean getExecutionResult() {
                return mIsInitDmsdpSuccess;
            }

            @Override
            public void resetResult() {
                // Returns the flag to false, the same state as a newly built listener.
                mIsInitDmsdpSuccess = false;
            }
        };
    }

    /**
     * Three-state lifecycle stored in mInitState. Only INIT_SUCCESS satisfies isInitSuccess.
     */
    private enum InitState {
        NOT_INIT,
        INITIALIZING,
        INIT_SUCCESS
    }

    /**
     * Non-static inner class that forwards each callback unchanged to the wrapped CarListener,
     * secure file operations included, and returns their results as is.
     */
    class CarListenerTransport {

        public CarListener mCarListener;

        public CarListenerTransport(CarListener carListener) {
            mCarListener = carListener;
        }

        public void onDeviceChange(String deviceId, int event, int reason) {
            mCarListener.onDeviceChange(deviceId, event, reason);
        }

        public void onDeviceServiceChange(String deviceId, int serviceState) {
            mCarListener.onDeviceServiceChange(deviceId, serviceState);
        }

        public void onDataReceive(String deviceId, int dataType, byte[] stream) {
            mCarListener.onDataReceive(deviceId, dataType, stream);
        }

        public void onPinCode(String pinCode) {
            mCarListener.onPinCode(pinCode);
        }

        public long getSecureFileSize(String fileName) {
            return mCarListener.getSecureFileSize(fileName);
        }

        public byte[] readSecureFile(String fileName) {
            return mCarListener.readSecureFile(fileName);
        }

        public boolean writeSecureFile(String fileName, byte[] data) {
            return mCarListener.writeSecureFile(fileName, data);
        }

        public boolean removeSecureFile(String fileName) {
            return mCarListener.removeSecureFile(fileName);
        }
    }

    /**
     * Wraps the caller's HiCarInitCallback for InitHiCarThread and DmsdpAdapter. Success and
     * failure are forwarded directly.
     */
    static class HiCarInitCallbackTransport {

        public HiCarInitCallback mInitCallback;

        public HiCarInitCallbackTransport(HiCarInitCallback callback) {
            mInitCallback = callback;
        }

        public void onInitSuccess(HiCarAdapter hiCarAdapter) {
            mInitCallback.onInitSuccess(hiCarAdapter);
        }

        public void onInitFail(int result) {
            mInitCallback.onInitFail(result);
        }

        /**
         * After forwarding a dead binder, it resets the init state and drops the car listener. The
         * caller must run init again before gated calls succeed.
         */
        public void onBinderDied() {
            mInitCallback.onBinderDied();
            resetInitStatus();
        }
    }

    /**
     * Gate used by most instance methods. It is true only once InitHiCarThread has recorded a
     * successful bind.
     */
    public static boolean isInitSuccess() {
        return mInitState == InitState.INIT_SUCCESS;
    }

    /**
     * Returns to NOT_INIT and forgets the car listener. mCarConfig, mContext and mCarAudioListener
     * keep their values.
     */
    public static void resetInitStatus() {
        mInitState = InitState.NOT_INIT;
        mCarListener = null;
    }
}

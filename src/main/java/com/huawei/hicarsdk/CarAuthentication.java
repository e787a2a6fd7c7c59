/*
 * Connects a car-side app to an authentication engine and to ManagementApi. initCarAuth validates
 * its inputs, reports hardware details, builds the local CarInfo and registers an
 * AuthCallbackMethods adapter that sends secure-file access and PIN prompts to the app's
 * CarListener. State lives in static fields shared by every instance, so initCarAuth has to
 * succeed before the other methods do anything useful; without an engine they log and return
 * false, -1 or an empty list. Trust-device methods convert caller-facing ids to real ids through
 * DeviceIdManager.
 */
package com.huawei.hicarsdk;

import android.content.Context;

import com.huawei.authagent.callback.AuthCallbackMethods;
import com.huawei.authagent.data.CarInfo;
import com.huawei.authagent.data.DeviceInfo;
import com.huawei.authagent.impl.HiCarAuthenticationImpl;
import com.huawei.common.util.DfxFileCallbackImpl;
import com.huawei.common.util.DfxLogCallbackImpl;
import com.huawei.common.util.HiViewWrapper;
import com.huawei.common.util.HwLog;
import com.huawei.managementsdk.api.ManagementApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Car Authentication.
 */
public class CarAuthentication {
    /**
     * Invalid value.
     */
    public static final int INVALID_VALUE = -1;

    public static final String TAG = "CarAuthentication";

    /**
     * Car context.
     */
    public static Context mContext;

    /**
     * listener of car authentication.
     */
    public static CarListener mCarListener;

    /**
     * Car authentication callback for SDK.
     */
    public static AuthCallbackMethods mCarAuthListener;

    /**
     * Car authentication object for delivering methods.
     */
    public static HiCarAuthenticationImpl mCarAuth;

    /**
     * Singleton instance of car authentication.
     */
    public static CarAuthentication mCarAuthInstance = null;

    /**
     * Answers null when the name is null or no listener is registered; otherwise returns whatever
     * the listener reads.
     */
    public static byte[] readSecureData(String fileName) {
        if (fileName == null) {
            HwLog.e(TAG, "fileName is null when read secure data ");
            return null;
        }
        // The static field is read once into a local, so the null check and the call use the same
        // listener even if it is cleared between them.
        CarListener listener = mCarListener;
        if (listener != null) {
            return listener.readSecureFile(fileName);
        } else {
            HwLog.e(TAG, "CarListener is null when read secure data ");
        }
        return null;
    }

    public static boolean writeSecureData(String fileName, byte[] data) {
        if (fileName == null) {
            HwLog.e(TAG, "fileName is null when write secure data ");
            return false;
        }
        // Null or zero-length data is rejected here, so the listener is never asked to write an
        // empty file.
        if (data == null || data.length == 0) {
            HwLog.e(TAG, "data is invalid when write secure data ");
            return false;
        }

        CarListener listener = mCarListener;
        if (listener != null) {
            return listener.writeSecureFile(fileName, data);
        } else {
            HwLog.e(TAG, "CarListener is null when write secure data ");
        }
        return false;
    }

    /**
     * The PIN itself is never checked: it is passed to onPinCode, and the answer is true whenever
     * a listener is registered.
     */
    public static boolean isAllowAuth(String pinCode) {
        HwLog.i(TAG, "generate pin code");
        CarListener listener = mCarListener;
        if (listener != null) {
            listener.onPinCode(pinCode);
            return true;
        } else {
            HwLog.e(TAG, "mCarListener is null when isAllowAuth");
        }
        return false;
    }

    /**
     * Restarts PIN authentication through startPinAuthentication; a failure is only logged and is
     * not reported back to the engine.
     */
    private void refreshPinCode() {
        HwLog.i(TAG, "refresh pin code");
        if (mCarListener != null) {
            if (startPinAuthentication()) {
                HwLog.i(TAG, "PinAuthentication success");
            } else {
                HwLog.e(TAG, "PinAuthentication fail");
            }
        } else {
            HwLog.e(TAG, "mCarListener is null when refreshPinCode");
        }
    }

    private void authSuccess(DeviceInfo deviceInfo, byte[] sessionKey) {
        HwLog.i(TAG, "authentication success.");
        // With a null or empty session key nothing happens beyond the log line; deviceInfo is only
        // used inside this branch, to supply the peer MAC the key is stored under.
        if (sessionKey != null && sessionKey.length > 0) {
            HwLog.i(TAG, "set device info with session key");
            // The DMSDP device info is keyed by this car's own id, and the same key is also handed
            // to ManagementApi.
            com.huawei.dmsdpsdk.DeviceInfo connectDeviceInfo = 
                    new com.huawei.dmsdpsdk.DeviceInfo(DeviceId.getDeviceId());
            connectDeviceInfo.setSessionKey(deviceInfo.getDeviceMac(), sessionKey);
            DmsdpAdapter.getInstance().setDeviceInfo(connectDeviceInfo);
            ManagementApi.getInstance().setSessionKey(sessionKey);
        }
    }

    private AuthCallbackMethods getAuthListener() {
        // initCarAuth sets mCarListener just before calling this, so on that path the adapter is
        // always created.
        if (mCarListener == null) {
            HwLog.e(TAG, "mCarListener is null when getAuthListener");
            return null;
        }
        // Each method reads mCarListener once and checks it, because unRegisterAuthentication can
        // null it while callbacks are still in flight.
        return new AuthCallbackMethods() {
            @Override
            public long getSecureFileSize(String fileName) {
                CarListener listener = mCarListener;
                if (listener != null) {
                    return listener.getSecureFileSize(fileName);
                } else {
                    HwLog.e(TAG, "read file length when mCarListener is null");
                    // -1 tells the engine that no listener is available to report a size.
                    return -1;
                }
            }

            @Override
            public boolean removeSecureFile(String fileName) {
                CarListener listener = mCarListener;
                if (listener != null) {
                    return listener.removeSecureFile(fileName);
                } else {
                    HwLog.e(TAG, "remove secure file when mCarListener is null");
                    return false;
                }
            }

            @Override
            public byte[] readSecureFile(String name) {
                return CarAuthentication.readSecureData(name);
            }

            @Override
            public boolean writeSecureFile(String name, byte[] data) {
                return CarAuthentication.writeSecureData(name, data);
            }

            @Override
            public boolean isAllowPinAuthentication(String pinCode) {
                return CarAuthentication.isAllowAuth(pinCode);
            }

            // This and authenticationSuccess call instance methods, so the adapter stays bound to
            // the CarAuthentication that created it.
            @Override
            public void isRefreshPinCode() {
                refreshPinCode();
            }

            @Override
            public void authenticationSuccess(DeviceInfo deviceInfo, byte[] sessionKey) {
                authSuccess(deviceInfo, sessionKey);
            }

            @Override
            public void notifyBluetoothCallback(boolean isBluetoothSink) {
                HwLog.d(TAG, "notify bluetooth callback " + isBluetoothSink);
                // The engine's Bluetooth sink flag goes straight to DmsdpAdapter to stop its
                // reconnect attempts.
                DmsdpAdapter.getInstance().stopReconnect(isBluetoothSink);
            }
        };
    }

    /**
     * Get instance.
     *
     * @return object of car authentication
     */
    public static CarAuthentication getInstance() {
        // The lazy creation runs under the class lock, so concurrent callers get one instance; the
        // static fields are shared regardless.
        synchronized (CarAuthentication.class) {
            if (mCarAuthInstance == null) {
                mCarAuthInstance = new CarAuthentication();
            }
            return mCarAuthInstance;
        }
    }

    /**
     * car authenticate init.
     *
     * @param context context
     * @param carListener callback for SDK need use
     * @param carConfig car configurations
     * @return boolean of success for init or not
     */
    public boolean initCarAuth(Context context, CarListener carListener,
            CarConfig carConfig) {
        HwLog.d(TAG, "init car auth");
        // The engine is fetched before the arguments are checked; the checks then run in order
        // (listener, context, config) and the first failure returns false.
        mCarAuth = HiCarAuthenticationImpl.getInstance();
        if (mCarAuth == null) {
            HwLog.e(TAG, "carAuth is null when initCarAuth");
            return false;
        }

        if (carListener == null) {
            HwLog.e(TAG, "listener is null when initCarAuth");
            return false;
        }

        if (context == null) {
            HwLog.e(TAG, "context is null when initCarAuth");
            return false;
        }

        if (carConfig == null) {
            HwLog.e(TAG, "carConfig is null when initCarAuth");
            return false;
        }

        // ManagementApi and the engine log through the same callback object.
        DfxLogCallbackImpl dfxLogCallbackImpl = new DfxLogCallbackImpl();
        mCarAuth.setDfxCallback(dfxLogCallbackImpl);
        ManagementApi.getInstance().registerManagement(context);
        ManagementApi.getInstance().setDfxLogCallbackMethods(dfxLogCallbackImpl);
        ManagementApi.getInstance().setDfxFileCallbackMethods(new DfxFileCallbackImpl());
        // Add CarConfig to HardwareInfo
        com.huawei.managementsdk.hardware.data.HardwareInfo info =
                new com.huawei.managementsdk.hardware.data.HardwareInfo();
        info.addValue("CAR_MODEL", carConfig.getHardwareInfo().getCarModel());
        info.addValue("BT_CHIP", carConfig.getHardwareInfo().getBtChip());
        info.addValue("WIFI_CHIP", carConfig.getHardwareInfo().getWifiChip());
        info.addValue("SCREEN_SIZE", String.valueOf(carConfig.getScreenSize()));
        // Width and height are joined with an x, so 1920 and 720 become "1920x720".
        info.addValue("SCREEN_METRICS", carConfig.getScreenWidth() + "x"
                + carConfig.getScreenHeight());
        ManagementApi.getInstance().getHardwareManager().feedbackHardwareInfo(context, info);
        HwLog.d(TAG, "feed back hardware info:" + carConfig.getHardwareInfo());
        // The return value is discarded; the call rebuilds or clears the DeviceIdManager id map
        // from the engine's current trusted list.
        getTrustDeviceList();
        mContext = context;
        // The listener must be stored before getAuthListener runs, which returns null without it.
        mCarListener = carListener;
        // Entries from the initial config are added after the built-in details.
        CarInfo carInfo = setCarInfo(carConfig);
        setCarDetail(carInfo, carConfig);
        mCarAuth.setLocalCarInfo(carInfo);
        mCarAuthListener = getAuthListener();
        // The result of registering the adapter with the engine becomes the result of
        // initialisation.
        if (mCarAuth.registerAuthentication(mContext, mCarAuthListener)) {
            HwLog.i(TAG, "registerAuthentication is success");
            return true;
        } else {
            HwLog.e(TAG, "registerAuthentication fail");
            return false;
        }
    }


    /**
     * The car name is fixed and the device id comes from DeviceId. For example, wireless only
     * gives 1, USB only gives 2, and neither gives INVALID_VALUE (-1).
     */
    private CarInfo setCarInfo(CarConfig carConfig) {
        CarInfo carInfo = new CarInfo();
        carInfo.setCarName("car");
        carInfo.setDeviceId(DeviceId.getDeviceId());
        // 1: wireless, 2: usb, 3: both
        int connectAbility;
        if (carConfig.isSupportWireless() && carConfig.isSupportUsb()) {
            connectAbility = 3;
        } else if (carConfig.isSupportWireless()) {
            connectAbility = 1;
        } else if (carConfig.isSupportUsb()) {
            connectAbility = 2;
        } else {
            connectAbility = INVALID_VALUE;
        }
        carInfo.setCarDetail("CONNECT_ABILITY_KEY", connectAbility);
        carInfo.setCarDetail("CAR_MODE_ID", DeviceId.getModeId());
        return carInfo;
    }

    private void setCarDetail(CarInfo carInfo, CarConfig carConfig) {

        // A null map adds nothing. Entries with a null or empty key or value are skipped one by
        // one, and the loop keeps going.
        Map<String, String> initialInfos = carConfig.getInitialConfig();
        if (initialInfos != null) {
            for (Map.Entry<String, String> entry : initialInfos.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (key == null || key.isEmpty() || value == null || value.isEmpty()) {
                    continue;
                }
                carInfo.setCarDetail(key, value);
            }
        }
    }

    /**
     * Set show or not when authentication running.
     *
     * @param isShow : show or not when authentication running
     *
     * @return true for set successfully
     */
    public boolean setIsShowRunning(boolean isShow) {
        // Returns false before init or after unregistering, when no engine is held.
        if (mCarAuth != null) {
            mCarAuth.setIsShowRunning(isShow);
            return true;
        }
        return false;
    }

    /**
     * start pin connect.
     *
     * @return boolean of success for construct or not
     */
    public boolean startPinAuthentication() {
        HwLog.i(TAG, "startPinAuthentication");
        if (mCarAuth != null) {
            return mCarAuth.startPinAuthentication();
        } else {
            HwLog.e(TAG, "startPinAuthentication when carAuth is null");
            return false;
        }
    }

    /**
     * Release pin authentication.
     */
    public void releasePinAuthentication() {
        if (mCarAuth != null) {
            HwLog.d(TAG, "release pin");
            mCarAuth.releasePinAuthentication();
        } else {
            HwLog.e(TAG, "release pin when carAuth is null");
        }
    }

    /**
     * Methods of deleting trust device by deviceId, deviceId is mapped to the HiCar Real DeviceId.
     *
     * @param deviceId is not Real DeviceId
     * @return result
     */
    public int deleteTrustDevice(String deviceId) {
        // Returns 0 on success, and also when there are no trusted devices at all. Returns -2 when
        // the caller id has no mapping, and INVALID_VALUE for a bad id, no engine, no matching
        // device, or a failed delete.
        int resultSuccess = 0;
        if (deviceId == null || deviceId.length() == 0) {
            HwLog.e(TAG, "deleteTrustDevice deviceId is invalid");
            return INVALID_VALUE;
        }

        if (mCarAuth == null) {
            HwLog.e(TAG, "getTrustDeviceList mCarAuth is null");
            return INVALID_VALUE;
        }

        List<DeviceInfo> trustDeviceLists = mCarAuth.getTrustPeerDeviceList();
        if (trustDeviceLists == null || trustDeviceLists.size() == 0) {
            return resultSuccess;
        }
        // Converts the caller-facing id into the engine's real id, which is what trusted entries
        // are compared against.
        String realDeviceId = DeviceIdManager.getDeviceId(deviceId);
        // The mapping is removed only once the device is deleted, so a failed deletion can be
        // retried.
        if (realDeviceId == null) {
            HwLog.e(TAG, "realDeviceId is null");
            return -2;
        }
        HwLog.d(TAG, "trustDeviceLists size:" + trustDeviceLists.size());
        // Only the first entry whose id matches is acted on, and the method returns right after
        // that delete attempt.
        for (DeviceInfo info : trustDeviceLists) {
            if (realDeviceId.equals(info.getDeviceId())) {
                if (mCarAuth.deleteTrustPeerDevice(realDeviceId)) {
                    DeviceIdManager.removeDeviceId(deviceId);
                    HwLog.i(TAG, "deleteTrustDevice realDeviceId success");
                    return resultSuccess;
                } else {
                    HwLog.e(TAG, "deleteTrustDevice fail");
                    return INVALID_VALUE;
                }
            }
        }

        HwLog.e(TAG, "deleteTrustDevice not find deviceId");
        return INVALID_VALUE;
    }

    /**
     * Get trust device list.
     *
     * @return trust device list
     */
    public List<TrustPhoneInfo> getTrustDeviceList() {
        // The id map is cleared whenever there is no engine or no trusted device, so ids from an
        // earlier list cannot still be resolved.
        if (mCarAuth == null) {
            HwLog.e(TAG, "getTrustDeviceList mCarAuth is null");
            DeviceIdManager.clearMap();
            return new ArrayList<>(0);
        }
        List<DeviceInfo> trustDeviceLists = mCarAuth.getTrustPeerDeviceList();
        if (trustDeviceLists == null || trustDeviceLists.size() == 0) {
            HwLog.i(TAG, "getTrustDeviceList size:0");
            DeviceIdManager.clearMap();
            return new ArrayList<>(0);
        }

        // DeviceIdManager turns the engine entries into TrustPhoneInfo items and records the id
        // mapping that deleteTrustDevice uses.
        return DeviceIdManager.getPhoneInfo(trustDeviceLists);
    }

    /**
     * Car authentication deinit.
     *
     * @param carListener car listener
     * @return result
     */
    public boolean unRegisterAuthentication(CarListener carListener) {
        if (mCarAuth == null) {
            HwLog.e(TAG, "unRegisterAuthentication mCarAuth is null");
            return false;
        }
        // Management is torn down and the running display is switched off before the adapter is
        // unregistered. The statics are nulled last, so callbacks still in flight find no listener
        // and fail softly.
        ManagementApi.getInstance().destroyManagement();
        mCarAuth.setIsShowRunning(false);
        boolean result = mCarAuth.unregisterAuthentication(mCarAuthListener);
        HiViewWrapper.onDestroy();
        mCarListener = null;
        mCarAuthListener = null;
        mCarAuth = null;
        return result;
    }

    /**
     * Check whether hiCar is authorized.
     *
     * @param targetDeviceId deviceId
     * @return result
     */
    public boolean isAuthHiCar(String targetDeviceId) {
        if (mCarAuth == null) {
            HwLog.e(TAG, "isAuthHiCar mCarAuth is null");
            return false;
        }
        // targetDeviceId goes to the engine unchanged, with no DeviceIdManager translation.
        return mCarAuth.isTrustPeerDevice(targetDeviceId);
    }

    /**
     * Start to connect to a trusted peer device with a mac address.
     *
     * @param targetMacAddr mac address.
     * @return result
     */
    public boolean startConnectTrustPeerDevice(String targetMacAddr) {
        if (mCarAuth == null) {
            HwLog.e(TAG, "startConnectTrustPeerDevice mCarAuth is null");
            return false;
        }
        // mCarAuth only serves as the initialised check here; the call goes through the engine's
        // own getInstance.
        return HiCarAuthenticationImpl.getInstance().startConnectTrustPeerDevice(targetMacAddr);
    }
}

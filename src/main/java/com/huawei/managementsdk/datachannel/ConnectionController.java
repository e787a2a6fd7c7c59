/*
 * Manages one shared link to a car adapter service and the data listeners bound to the currently
 * linked device. registerManagement posts adapter creation to a background handler thread, and the
 * adapter callback stores the adapter and registers MsdpDeviceListener. That listener's device
 * events set or clear mCurrentLinkDevice and register or unregister every listener held in
 * mDataListenerMap. Listeners are only stored when added and take effect when a high speed channel
 * event arrives. destroy runs on the same handler thread, is also triggered when the service
 * binder dies, and unregisters everything, releases the adapter and empties the map.
 */
package com.huawei.managementsdk.datachannel;

import static com.huawei.managementsdk.common.constant.ManagementConstant.INIT_SIZE;
import static com.huawei.managementsdk.common.constant.ManagementConstant.SESSION_KEY_LENGTH;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;

import com.huawei.dmsdpsdk.DMSDPDevice;
import com.huawei.dmsdpsdk.DMSDPDeviceService;
import com.huawei.dmsdpsdk.DMSDPListener;
import com.huawei.dmsdpsdk.DataListener;
import com.huawei.dmsdpsdk.hicar.CarAdapter;
import com.huawei.managementsdk.common.LogUtils;
import com.huawei.managementsdk.datasocket.DataSocketMgr;
import com.huawei.managementsdk.hardware.impl.HardwareManagerImpl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * connection controller
 */
public class ConnectionController {
    /**
     * Also used as the name of the background handler thread.
     */
    public static final String TAG = "ConnectionController ";
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    public static ConnectionController sInstance;

    /**
     * Set only in onAdapterGet and cleared by destroy; while it is null, every register,
     * unregister and send path returns false.
     */
    public CarAdapter mCarAdapter;

    /**
     * Set on device event 101 and cleared on events 102 and 103 and in destroy.
     */
    public DMSDPDevice mCurrentLinkDevice;

    /**
     * Created on the handler thread just before CarAdapter.createInstance, so it already exists
     * when onAdapterGet registers it.
     */
    public DMSDPListener mMsdpAdapterListener;

    /**
     * Fixed buffer of SESSION_KEY_LENGTH bytes; setSessionKey copies into it, so getSessionKey
     * always returns this same array.
     */
    public byte[] mSessionKey = new byte[SESSION_KEY_LENGTH];

    public HandlerThread mHandlerThread = null;

    public Handler mManagementHandler = null;

    // 保存DataListenerMap
    public Map<Integer, DataListener> mDataListenerMap = new ConcurrentHashMap<>(INIT_SIZE);

    public ConnectionController() {
        mHandlerThread = new HandlerThread(TAG, Process.THREAD_PRIORITY_BACKGROUND);
        mHandlerThread.start();
        // getLooper waits until the started thread has a looper; the fallback handler uses the
        // calling thread's looper instead.
        if (mHandlerThread.getLooper() != null) {
            mManagementHandler = new Handler(mHandlerThread.getLooper());
        } else {
            LogUtils.w(TAG, "get looper is null.");
            mManagementHandler = new Handler();
        }
    }

    /**
     * getInstance
     * @return instance
     */
    public static synchronized ConnectionController getInstance() {
        // The method is synchronized, so concurrent first calls still create a single controller.
        if (sInstance == null) {
            LogUtils.i(TAG, "init connection controller.");
            sInstance = new ConnectionController();
        }
        return sInstance;
    }

    /**
     * registerManagement
     * @param context context
     */
    public void registerManagement(final Context context) {
        if (context == null) {
            LogUtils.w(TAG, "register context is null.");
            return;
        }
        // mCarAdapter is only set once the callback fires, so this check stops re-registration
        // only after the adapter has arrived.
        if (mCarAdapter == null) {
            if (mManagementHandler == null) {
                LogUtils.w(TAG, "ConnectionController start failed.");
                return;
            }
            // Posting keeps setup on the same thread as destroy, so setup and teardown run in the
            // order they were requested.
            mManagementHandler.post(new Runnable() {
                @Override
                public void run() {
                    mMsdpAdapterListener = new MsdpDeviceListener();
                    LogUtils.i(TAG, "start connect msdp server");
                    // The adapter arrives asynchronously through mCarAdapterCallback, not as a
                    // return value.
                    CarAdapter.createInstance(context, mCarAdapterCallback);
                    LogUtils.i(TAG, "register management finished.");
                }
            });
        }
    }

    /**
     * addDataListener
     * @param dataType dataType
     * @param dataListener dataListener
     */
    public void addDataListener(int dataType, DataListener dataListener) {
        if (dataListener == null) {
            LogUtils.w(TAG, "dataListener is null.");
            return;
        }
        // Replaces any earlier listener for the same type; nothing is registered with the device
        // until the next event 101.
        mDataListenerMap.put(dataType, dataListener);
    }

    /**
     * removeDataListener
     * @param dataType dataType
     */
    public void removeDataListener(int dataType) {
        // Removal only drops the map entry; a listener already registered with the adapter stays
        // registered.
        Integer dataTypeKey = dataType;
        if (mDataListenerMap.containsKey(dataTypeKey)) {
            mDataListenerMap.remove(dataTypeKey);
        }
    }

    private void registerDataListener() {
        if (mDataListenerMap.isEmpty()) {
            LogUtils.w(TAG, "data listener map is empty.");
            return;
        }
        for (Integer key : mDataListenerMap.keySet()) {
            if (key == null) {
                LogUtils.w(TAG, "key is null.");
                continue;
            }
            DataListener dataListener = mDataListenerMap.get(key);
            if (dataListener == null) {
                LogUtils.w(TAG, "dataListener is null.");
                continue;
            }
            // A failed registration is only logged, and the loop goes on to the next type.
            boolean result = registerDataListener(key, dataListener);
            LogUtils.i(TAG, "register data listener type : " + key + " ,result : " + result);
        }
    }

    private boolean registerDataListener(int dataType, DataListener dataListener) {
        LogUtils.i(TAG, "registerDataListener " + dataType);
        if (mCarAdapter == null) {
            LogUtils.w(TAG, "msdp is died.");
            return false;
        }
        if (mCurrentLinkDevice == null) {
            LogUtils.w(TAG, "current link device is null.");
            return false;
        }
        // The adapter reports success as 0; any other code becomes false.
        return mCarAdapter.registerDataListener(mCurrentLinkDevice, dataType, dataListener) == 0;
    }

    private void unRegisterDataListener() {
        if (mDataListenerMap.isEmpty()) {
            LogUtils.i(TAG, "data listener map is empty.");
            return;
        }
        // These resets run before the per-type unregistration, and are skipped entirely when the
        // map is empty.
        HardwareManagerImpl.getInstance().setInitStates();
        DataSocketMgr.getInstance().closeClients();
        DataSocketMgr.release();
        for (Integer key : mDataListenerMap.keySet()) {
            if (key == null) {
                LogUtils.w(TAG, "key is null.");
                continue;
            }
            // Each type is unregistered while mCurrentLinkDevice is still set, because the helper
            // needs both the adapter and the device.
            boolean result = unRegisterDataListener(key);
            LogUtils.i(TAG, "unRegister data listener type : " + key + " ,result : " + result);
        }
    }

    private boolean unRegisterDataListener(int dataType) {
        LogUtils.i(TAG, "unRegisterDataListener " + dataType);
        if (mCarAdapter == null) {
            LogUtils.w(TAG, "MSDP is died.");
            return false;
        }
        if (mCurrentLinkDevice == null) {
            LogUtils.w(TAG, "current link device is null.");
            return false;
        }

        return mCarAdapter.unRegisterDataListener(mCurrentLinkDevice, dataType) == 0;
    }

    private boolean registerMsdpAdapterListener() {
        LogUtils.i(TAG, "registerMsdpAdapterListener");
        if (mCarAdapter == null) {
            LogUtils.w(TAG, "car adapter is null.");
            return false;
        }
        // Registers the listener created in registerManagement; a return code of 0 counts as
        // success.
        return mCarAdapter.registerDMSDPListener(mMsdpAdapterListener) == 0;
    }

    private boolean unRegisterMsdpAdapterListener() {
        LogUtils.i(TAG, "unRegisterMsdpAdapterListener");
        if (mCarAdapter == null) {
            LogUtils.w(TAG, "car adapter is null.");
            return false;
        }
        return mCarAdapter.unRegisterDMSDPListener(mMsdpAdapterListener) == 0;
    }

    /**
     * destroy
     */
    public void destroy() {
        if (mManagementHandler == null) {
            LogUtils.w(TAG, "management handler is null.");
            return;
        }
        // Posted so teardown runs after any setup already queued on the handler thread.
        mManagementHandler.post(new Runnable() {
            @Override
            public void run() {
                // Listeners are unregistered before the device is cleared, and the adapter
                // listener before mCarAdapter is nulled, since both helpers need those fields.
                unRegisterDataListener();
                mCurrentLinkDevice = null;
                unRegisterMsdpAdapterListener();
                CarAdapter.releaseInstance();
                mMsdpAdapterListener = null;
                mCarAdapter = null;
                // Emptying the map means callers must add their listeners again after a new
                // registerManagement.
                mDataListenerMap.clear();
            }
        });
    }

    /**
     * Supplied to CarAdapter.createInstance; onAdapterGet completes setup and onBinderDied tears
     * it down.
     */
    public CarAdapter.CarAdapterCallback mCarAdapterCallback = new CarAdapter.CarAdapterCallback() {
        @Override
        public void onAdapterGet(CarAdapter adapter) {
            LogUtils.i(TAG, "msdp server is connect");
            if (adapter == null) {
                LogUtils.w(TAG, "carAdapter is null.");
                return;
            }
            mCarAdapter = adapter;
            // Device events only start arriving once this registration succeeds.
            registerMsdpAdapterListener();
        }

        @Override
        public void onBinderDied() {
            LogUtils.w(TAG, "MSDP is died");
            // After destroy, mCarAdapter is null, so a later registerManagement call will create
            // the adapter again.
            destroy();
        }
    };

    private class MsdpDeviceListener implements DMSDPListener {
        @Override
        public void onDeviceChange(DMSDPDevice device, int errCode, Map<String, Object> extras) {
            LogUtils.i(TAG, "msdp device change, type:" + errCode);
            if (device == null) {
                LogUtils.w(TAG, "msdp device change param is null!");
                return;
            }

            // Device ids are compared in event 102 to ignore disconnects for devices other than
            // the linked one.
            String deviceID = device.getDeviceId();
            if (TextUtils.isEmpty(deviceID)) {
                LogUtils.w(TAG, "msdp device change param invalid!");
                return;
            }

            switch (errCode) {
                // high speed channel created
                case 101:
                    LogUtils.i(TAG, "create device high speed channel success");
                    // A new channel replaces any previously linked device without unregistering
                    // its listeners first.
                    mCurrentLinkDevice = device;
                    registerDataListener();
                    break;

                // device disconnected
                case 102:
                    // For example, if device "B" disconnects while "A" is linked, the event is
                    // ignored and A's listeners stay registered.
                    if (mCurrentLinkDevice == null || !deviceID.equals(mCurrentLinkDevice.getDeviceId())) {
                        LogUtils.w(TAG, "disconnect device is no connect");
                        return;
                    }
                    LogUtils.i(TAG, "msdp unlink device");
                    unRegisterDataListener();
                    mCurrentLinkDevice = null;
                    break;

                // connect failed
                case 103:
                    LogUtils.w(TAG, "msdp connect device failed!");
                    // Unlike event 102, a failure tears down listeners no matter which device
                    // reported it.
                    unRegisterDataListener();
                    mCurrentLinkDevice = null;
                    break;

                // Any other event code leaves the link state unchanged.
                default:
                    break;
            }
        }

        @Override
        public void onDeviceServiceChange(DMSDPDeviceService service, int eventCode, Map<String, Object> extras) {

        }
    }

    /**
     * send data to device.
     *
     * @param dataType dataType.
     * @param data data.
     * @return result.
     */
    public boolean sendDataToDevice(int dataType, byte[] data) {
        // Returns true only when the adapter's sendData returns 0 with both the adapter and a
        // linked device present.
        if (data == null) {
            LogUtils.w(TAG, "data is null.");
            return false;
        }
        if (mCarAdapter == null) {
            LogUtils.w(TAG, "msdp is died.");
            return false;
        }
        if (mCurrentLinkDevice == null) {
            LogUtils.w(TAG, "msdp device is null.");
            return false;
        }
        return mCarAdapter.sendData(mCurrentLinkDevice, dataType, data) == 0;
    }

    /**
     * get remote Ip
     *
     * @return remote Ip.
     */
    public String getRemoteIp() {
        if (mCurrentLinkDevice == null) {
            // An empty string stands for no linked device.
            return "";
        }
        return mCurrentLinkDevice.getRemoteIp();
    }

    /**
     * getLocalIp
     *
     * @return local Ip.
     */
    public String getLocalIp() {
        if (mCurrentLinkDevice == null) {
            return "";
        }
        return mCurrentLinkDevice.getLocalIp();
    }

    /**
     * get session key
     *
     * @return Session key
     */
    public byte[] getSessionKey() {
        return this.mSessionKey;
    }

    /**
     * set session key
     *
     * @param sessionKey session key
     */
    public void setSessionKey(byte[] sessionKey) {
        // Keys of any other length, such as 15 or 32 bytes, are ignored silently and the previous
        // contents are kept.
        if (sessionKey == null || sessionKey.length != SESSION_KEY_LENGTH) {
            return;
        }
        LogUtils.i(TAG, "set session key");
        // Copying means later changes to the caller's array do not alter the stored key.
        System.arraycopy(sessionKey, 0, mSessionKey, 0, SESSION_KEY_LENGTH);
    }
}

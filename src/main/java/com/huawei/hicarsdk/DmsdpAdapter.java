/*
 * Keeps one process-wide bridge between the app's CarListener and CarAudioListener and the SDK's
 * CarAdapter, and translates calls and events in both directions. Outbound calls (key events, hot
 * words, car data, projection start, pause and stop, advertising, and device properties built from
 * a CarConfig) need the CarAdapter, which initDmsdpService delivers asynchronously, and most of
 * them report their result through reportData. Inbound SDK events arrive through a DMSDPListener,
 * which updates static connection, advertising and projection flags before forwarding each event
 * to the CarListener. Data and audio queries arrive through listeners of their own. A private
 * message thread runs the advertising and reconnect timeouts, so an unexpected disconnect can lead
 * to up to three reconnect attempts before the disconnect is reported. Calls made before
 * onAdapterGet return -2, and reports are dropped until a CarConfig has been stored.
 */
package com.huawei.hicarsdk;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.huawei.common.util.HwLog;
import com.huawei.dmsdpsdk.CustomizedAudioAttributes;
import com.huawei.dmsdpsdk.DMSDPAdapter;
import com.huawei.dmsdpsdk.DMSDPCarAudioListener;
import com.huawei.dmsdpsdk.DMSDPDevice;
import com.huawei.dmsdpsdk.DMSDPDeviceService;
import com.huawei.dmsdpsdk.DMSDPListener;
import com.huawei.dmsdpsdk.DataListener;
import com.huawei.dmsdpsdk.DeviceInfo;
import com.huawei.dmsdpsdk.camera.CameraCustomDefine;
import com.huawei.dmsdpsdk.devicevirtualization.AudioCapabilities;
import com.huawei.dmsdpsdk.hicar.CarAdapter;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * hicar adapter for dmsdp sdk
 *
 */
public class DmsdpAdapter {
    /**
     * Key that deviceConnect looks up in the event info map; the integer found there becomes
     * mConnectedType. The field is not final, so reassigning it changes which key is read.
     */
    public static String CONNECT_TYPE = "CONNECT_TYPE";

    public static final String TAG = "DmsdpAdapter";

    /**
     * START_ADV and STOP_ADV are not real key codes: they are passed as the key code of a key
     * event with action 0 to start or stop advertising.
     */
    public static final int START_ADV = 2000;

    public static final int STOP_ADV = 2001;

    /**
     * Keys of the map that reportData sends for each API result; the package value is
     * PACKAGE_NAME_HICAR followed by the configured model id.
     */
    public static final String PARAM_NAME_PACKAGE = "package";

    public static final String PARAM_NAME_VERSION = "version";

    public static final String PARAM_NAME_SERVICE = "service";

    public static final String PARAM_NAME_API_NAME = "apiName";

    public static final String PARAM_NAME_RESULT = "result";

    public static final String SERVICE_NAME_HICAR = "com.huawei.hicarsdk";

    public static final String PACKAGE_NAME_HICAR = "hicarsdk_";

    // 反向查找调用者
    public static final int STACK_TRACE_INDEX = 3;

    /**
     * Service id given to the projection DMSDPDeviceService that deviceConnect creates.
     */
    public static String DISPLAY_SERVICE_ID = "display1";

    /**
     * Milliseconds (12 s) a single reconnect attempt may run before MESSAGE_RECONNECT_TIMEOUT
     * fires and stopReconnect(false) decides whether to retry.
     */
    public static final int RECONNECT_TIMEOUT = 12_000;

    /**
     * Milliseconds (120 s) advertising may run, counted from the latest advertising-start event,
     * before the timeout clears the flag and reports event 124.
     */
    public static final int ADV_TIMEOUT = 120_000;

    /**
     * The MESSAGE_* values are Message.what codes, and only MessageCallback on the message thread
     * handles them.
     */
    public static final int MESSAGE_RECONNECT_TIMEOUT = 2;

    public static final int MESSAGE_ADV_TIMEOUT = 3;

    public static final int MESSAGE_RECONNECT_DEVICE = 4;

    /**
     * Cap on mReconnectTimes. The first automatic attempt runs with the count at 1, and the
     * retries run at 2 and 3, so three attempts are made before the disconnect is reported.
     */
    public static final int MAX_RECONNECT_TIMES = 3;

    /**
     * Sentinel returned by CarConfig.getAdvPower when no power is set; convertDeviceInfo then
     * leaves the advertising power property out.
     */
    public static final int ADV_POWER_INVALID = -1_000;

    /**
     * Exponent passed to Math.pow when the screen diagonal in pixels is computed.
     */
    public static final int SQUARE = 2;

    /**
     * Millimetres per inch, used to turn a diagonal in inches into physical widths and heights in
     * millimetres.
     */
    public static final float INCH_MM = 25.4F;

    public static final String UPDATE_CAR_CONFIG = "updateCarConfig";

    /**
     * Lazily created singleton. Most state below is static, so the SDK callbacks, the message
     * thread and the public callers all share it.
     */
    public static DmsdpAdapter mDmsdpAdapter = null;

    public static boolean mIsConnected = false;

    public static boolean mIsAdvertising = false;

    public static boolean mIsReconnecting = false;

    public static boolean mIsNearbyRegistered = false;

    public static boolean mSupportUsb = false;

    public static boolean mSupportReconnect = false;

    // 投影状态
    public static boolean mIsProjectionStarting = false;

    /**
     * This flag and mIsProjectionStarting, mIsProjectionPaused and mIsProjectionNone form a single
     * projection state. Each of the four setters below writes all four flags, so exactly one is
     * true as long as only those setters change them.
     */
    public static boolean mIsProjectionPlaying = false;

    public static boolean mIsProjectionPaused = false;

    public static boolean mIsProjectionNone = true;

    /**
     * Null until onAdapterGet runs, and null again after onBinderDied; nearly every command
     * returns -2 while it is null.
     */
    public static CarAdapter mCarAdapter;

    /**
     * The only receiver of forwarded events. While it is null, onDeviceChanged skips
     * handleDeviceChangeEvent, so automatic reconnect and connect/disconnect reporting do not
     * happen either.
     */
    public static CarListener mCarListener;

    public static CarAudioListener mCarAudioListener;

    public static DMSDPListener mDmsdpListener;

    public static DMSDPCarAudioListener mDmsdpCarAudioListener;

    /**
     * Set on event 101 and cleared on disconnect or unregister; sendCarData refuses to send while
     * it is null.
     */
    public static DMSDPDevice mConnectedDevice;

    /**
     * Projection service created on the first connect. Start, pause and stop use it, and it is
     * cleared on disconnect.
     */
    public static DMSDPDeviceService mProjectionService;

    /**
     * Source of the model id used in reports; reportData does nothing while it is null.
     */
    public static CarConfig mCarConfig;

    public DataListener mDataListener;

    /**
     * Channel type from the connect event info, with -1 meaning none; a value of 4 is the only one
     * for which an abnormal disconnect triggers automatic reconnect.
     */
    public int mConnectedType = -1;

    /**
     * Count of automatic reconnect attempts; 0 means no automatic reconnect is in progress and
     * disconnect events are reported directly.
     */
    public int mReconnectTimes = 0;

    /**
     * Value of getBluetoothMac from the device that dropped; each queued MESSAGE_RECONNECT_DEVICE
     * retries with it.
     */
    public String mDeviceMac = null;

    /**
     * Id reported with the final disconnect event 102 once all reconnect attempts have failed.
     */
    public String mDisconnectDeviceId = null;

    public HiCarAdapter.HiCarInitCallbackTransport mInitCallback = null;

    /**
     * Thread for the reconnect and advertising timers and the reconnect retries, separate from the
     * threads on which SDK callbacks arrive.
     */
    public final HandlerThread mMessageThread;

    public Handler mHandler;

    /**
     * The thread is started first because getLooper only yields a looper once the thread is
     * running; the handler needs that looper.
     */
    public DmsdpAdapter() {
        mMessageThread = new HandlerThread("DmsdpMessageThread");
        mMessageThread.start();
        mHandler = new Handler(mMessageThread.getLooper(), new MessageCallback());
    }

    /**
     * Locks on the class object, which is the same lock that onBinderDied, registerDmsdpListener
     * and updateDeviceInfo hold.
     */
    public static DmsdpAdapter getInstance() {
        synchronized (DmsdpAdapter.class) {
            if (mDmsdpAdapter == null) {
                mDmsdpAdapter = new DmsdpAdapter();
            }
        }
        return mDmsdpAdapter;
    }

    /**
     * Builds the listener that registerDmsdpDataListener attaches to a connected device; it
     * forwards received payloads to mCarListener.
     */
    private DataListener getDataListener() {
        return new DataListener() {
            @Override
            public void onDataReceive(DMSDPDevice device, int dataType, byte[] data) {
                // A null payload or a null device is only logged and never reaches the listener.
                if (data == null) {
                    HwLog.d(TAG, "data type: " + dataType + ", data: null");
                    return;
                }

                try {
                    new String(data, "UTF-8");
                    if (dataType == 1) {
                        HwLog.d(TAG, "onDataReceive type: hotWord");
                    } else {
                        HwLog.d(TAG, "onDataReceive data type: " + dataType);
                    }

                    if (mCarListener == null) {
                        HwLog.e(TAG, "mCarListener is null when onDataReceive");
                        return;
                    }
                    String deviceId = null;
                    if (device != null) {
                        // The SDK device id is mapped through DeviceIdManager, so the listener
                        // receives the same ids as in handleDeviceChangeEvent.
                        deviceId = DeviceIdManager.getDeviceIdKey(device.getDeviceId());
                        mCarListener.onDataReceive(deviceId, dataType, data);
                    } else {
                        HwLog.e(TAG, "device is null when onDataReceive");
                    }
                } catch (UnsupportedEncodingException e) {
                    HwLog.d(TAG, "It does't support this encode charset");
                }
            }
        };
    }

    /**
     * Posts msgWhat with obj, and para as arg1, to the message thread; if sendMessage returns
     * false the failure is only logged.
     */
    private void sendMessage(int msgWhat, Object obj, int para) {
        Message msg = mHandler.obtainMessage(msgWhat, obj);
        msg.arg1 = para;
        if (!mHandler.sendMessage(msg)) {
            HwLog.d(TAG, "sendMessage fail with msg=" + msg.toString());
        }
    }

    /**
     * Moves the projection state on SDK service events. Event 207 sets playing. Event 205 on a
     * service of type 8 (the type the projection service is created with), while a projection
     * service exists, sends 205 back and clears the state. Event 208 clears the state. Other
     * events leave the state unchanged.
     */
    private void deviceServiceChangeHandler(DMSDPDeviceService dmsdpDeviceService, int event,
            Map<String, Object> info) {
        switch (event) {
            case 207:
                // 处理启动投影状态
                setProjectionPlaying();
                break;
            case 205:
                // 处理停止投影状态
                if (dmsdpDeviceService.getServiceType() == 8) {
                    HwLog.d(TAG, "Projection stop");
                    if (mProjectionService != null) {
                        mCarAdapter.updateDeviceService(dmsdpDeviceService, 205);
                        setNotProjection();
                    }
                }
                break;
            case 208:
                setNotProjection();
                break;
            default:
                // do nothing
                break;
        }
    }

    /**
     * 异常状态，忽略开始投影请求
     * 
     * @return true-忽略 false-不忽略
     */
    private boolean isIgnoreErrorStateStartProjection() {
        // A start is accepted only from the none or paused state: a start already in progress, or
        // playing, is refused so that 204 is not sent twice.
        if (mIsProjectionStarting) {
            HwLog.w(TAG, "the state is projection starting,ignore start projection");
            return true;
        }
        if (mIsProjectionPlaying) {
            HwLog.w(TAG, "the state is projection playing,ignore start projection");
            return true;
        }
        return false;
    }

    /**
     * 异常状态，忽略暂停投影请求
     * 
     * @return true-忽略 false-不忽略
     */
    private boolean isIgnoreErrorStatePausedProjection() {
        // A pause is accepted only from the playing or none state; pausing while a start is
        // pending or already paused is refused.
        if (mIsProjectionStarting) {
            HwLog.w(TAG, "the state is projection starting,ignore stop projection");
            return true;
        }
        if (mIsProjectionPaused) {
            HwLog.w(TAG, "the state is projection paused,ignore stop projection");
            return true;
        }
        return false;
    }

    /**
     * 投影启动中的状态
     */
    private void setProjectionStarting() {
        mIsProjectionPaused = false;
        // Starting is an intermediate state, entered only when the SDK accepts a start request; it
        // becomes playing only when service event 207 arrives.
        mIsProjectionStarting = true;
        mIsProjectionPlaying = false;
        mIsProjectionNone = false;
    }

    /**
     * 投影播放的状态
     */
    private void setProjectionPlaying() {
        mIsProjectionPaused = false;
        mIsProjectionStarting = false;
        mIsProjectionPlaying = true;
        mIsProjectionNone = false;
    }

    /**
     * 投影暂停状态
     */
    private void setProjectionPaused() {
        mIsProjectionPaused = true;
        mIsProjectionStarting = false;
        mIsProjectionPlaying = false;
        mIsProjectionNone = false;
    }

    /**
     * 设置当前不是投影状态
     */
    private void setNotProjection() {
        mIsProjectionPaused = false;
        mIsProjectionStarting = false;
        mIsProjectionPlaying = false;
        mIsProjectionNone = true;
    }

    /**
     * init dmsdp service
     *
     * @param context context
     * @param resultListener init result listener
     * @param initCallback init callback transport
     */
    public void initDmsdpService(Context context, final ResultListener resultListener,
                                 final HiCarAdapter.HiCarInitCallbackTransport initCallback) {
        // The callback is stored before the adapter is created so that device events 121 and 122
        // can reach it as well. The adapter itself arrives later in onAdapterGet.
        mInitCallback = initCallback;
        CarAdapter.createInstance(context, new CarAdapter.CarAdapterCallback() {
            @Override
            public void onAdapterGet(CarAdapter carAdapter) {
                mCarAdapter = carAdapter;
                HwLog.d(TAG, "init DMSDPService done");
                if (resultListener != null) {
                    // The listener receives true whenever a non-null adapter was delivered.
                    resultListener.onExecutionResult(mCarAdapter != null);
                }
            }

            @Override
            public void onBinderDied() {
                // Runs under the class lock. It clears the adapter and the link flags, so later
                // commands return -2 and registerNearby binds again once initDmsdpService has
                // delivered a new adapter.
                synchronized (DmsdpAdapter.class) {
                    HwLog.d(TAG, "onBinderDied");
                    mCarAdapter = null;
                    mIsAdvertising = false;
                    mIsNearbyRegistered = false;
                    mIsReconnecting = false;
                    mIsConnected = false;
                    CarAuthentication.getInstance().setIsShowRunning(false);
                    mConnectedType = -1;
                    initCallback.onBinderDied();
                }
            }
        });
    }

    /**
     * Creates a new data listener for each connect and registers it for data type 1 only; the
     * result is the SDK's code, or -2 without an adapter.
     */
    private int registerDmsdpDataListener(DMSDPDevice device) {
        HwLog.d(TAG, "start register data listener");
        if (mCarAdapter == null) {
            HwLog.e(TAG, "registerDmsdpDataListener CarAdapter is null");
            return -2;
        }
        mDataListener = getDataListener();
        return mCarAdapter.registerDataListener(device, 1, mDataListener);
    }

    /**
     * set device info
     *
     * @param info device info
     * @return result code
     */
    public int setDeviceInfo(DeviceInfo info) {
        HwLog.d(TAG, "setDeviceInfo");
        if (mCarAdapter == null) {
            HwLog.e(TAG, "setDeviceInfo CarAdapter is null");
            return -2;
        }
        // Pass-through to the SDK without a report; the device-property pushes inside this class
        // all go through here.
        return mCarAdapter.setDeviceInfo(info);
    }

    /**
     * send key event
     *
     * @param keyCode key code
     * @param action action
     * @return send result
     */
    public int sendKeyEvent(int keyCode, int action) {
        HwLog.d(TAG, "sendKeyEvent");
        if (mCarAdapter == null) {
            HwLog.e(TAG, "sendKeyEvent CarAdapter is null");
            return -2;
        }
        // The result is reported under the caller's own method name, so this call reports as
        // "sendKeyEvent".
        int sendKeyEventResult = mCarAdapter.sendKeyEvent(keyCode, action);
        reportData(getCurrentMethodName(), sendKeyEventResult);
        return sendKeyEventResult;
    }

    /**
     * send hot word
     *
     * @param hotWord hot word
     * @return send result
     */
    public int sendHotWord(String hotWord) {
        HwLog.d(TAG, "sendHotWord");
        if (mCarAdapter == null) {
            HwLog.e(TAG, "sendHotWord CarAdapter is null");
            return -2;
        }
        int sendHotWordResult = mCarAdapter.sendHotWord(hotWord);
        reportData(getCurrentMethodName(), sendHotWordResult);
        return sendHotWordResult;
    }

    /**
     * send car data
     *
     * @param dataType data type
     * @param data send data
     * @return sned result
     */
    public int sendCarData(int dataType, byte[] data) {
        HwLog.d(TAG, "sendCarData dataType = " + dataType);
        if (mCarAdapter == null) {
            HwLog.e(TAG, "sendCarData CarAdapter is null");
            return -2;
        }
        // Needs a connected device with a non-empty id, which is set by event 101; otherwise -2 is
        // returned and nothing is sent.
        if (mConnectedDevice == null || mConnectedDevice.getDeviceId() == null
                || mConnectedDevice.getDeviceId().isEmpty()) {
            HwLog.e(TAG, "sendCarData device or deviceId is null");
            return -2;
        }
        int sendDataResult = mCarAdapter.sendData(mConnectedDevice, dataType, data);
        reportData(getCurrentMethodName(), sendDataResult);
        return sendDataResult;
    }

    /**
     * start projection service
     *
     * @return result
     */
    public int startProjection() {
        // Trace from the none state: the adapter is present, the state check passes, 204 is sent
        // for the projection service, and on result 0 the state becomes starting and the result is
        // reported. A repeated call then returns -53.
        if (mCarAdapter == null) {
            HwLog.e(TAG, "start projection CarAdapter is null");
            return -2;
        }
        // 检查投影状态是否满足约定
        if (isIgnoreErrorStateStartProjection()) {
            return -53;
        }
        int result = 0;
        // Before the first connect there is no projection service; nothing is sent, the state is
        // unchanged and 0 is returned.
        if (mProjectionService != null) {
            HwLog.d(TAG, "start projection");
            result = mCarAdapter.updateDeviceService(mProjectionService, 204);
            if (result == 0) {
                HwLog.d(TAG, "start projection success");
                setProjectionStarting();
            }
            reportData(getCurrentMethodName(), result);
        } else {
            HwLog.e(TAG, "start projection ProjectionService is null");
        }
        return result;
    }

    /**
     * stop projection service
     *
     * @return result
     */
    public int stopProjection() {
        // Stopping is refused only in the none state. Otherwise 205 is sent and the state is
        // cleared, the SDK result is not examined, and the method returns 0.
        if (mCarAdapter == null) {
            HwLog.e(TAG, "stop projection CarAdapter is null");
            return -2;
        }
        // 检查是否已是未投影状态
        if (mIsProjectionNone) {
            HwLog.e(TAG, "start projection is not allowed because not projecting now");
            return -53;
        }
        if (mProjectionService != null) {
            mCarAdapter.updateDeviceService(mProjectionService, 205);
            setNotProjection();
        } else {
            HwLog.e(TAG, "stop projection ProjectionService is null");
        }
        return 0;
    }

    /**
     * pause projection service
     *
     * @return result
     */
    public int pauseProjection() {
        // Sends 202 for the projection service; only a 0 result moves the state to paused, and the
        // result is reported either way.
        if (mCarAdapter == null) {
            HwLog.e(TAG, "pause projection CarAdapter is null");
            return -2;
        }
        // 检查投影状态是否满足约定
        if (isIgnoreErrorStatePausedProjection()) {
            return -53;
        }
        int result = 0;
        if (mProjectionService != null) {
            result = mCarAdapter.updateDeviceService(mProjectionService, 202);
            if (result == 0) {
                HwLog.d(TAG, "pause projection success");
                setProjectionPaused();
            }
            reportData(getCurrentMethodName(), result);
        } else {
            HwLog.e(TAG, "pause projection ProjectionService is null");
        }
        return result;
    }

    /**
     * start connecting
     *
     * @param macAddress mac address
     * @return send result
     */
    public int startReconnect(String macAddress) {
        // Starts one reconnect attempt to a trusted peer and arms the 12 s timeout. The attempt
        // ends either with event 101, where deviceConnect cancels the timeout, or with
        // stopReconnect(false), called from the timeout or from the immediate failure below.
        if (mCarAdapter == null) {
            HwLog.e(TAG, "start reconnect CarAdapter is null");
            return -2;
        }
        HwLog.i(TAG, "start reconnecting");
        // convertDeviceInfo sends property 5007 with the mSupportUsb value; here it is pushed as
        // false for the length of the reconnect and set back to true by stopReconnect.
        if (mSupportUsb) {
            HwLog.d(TAG, "start reconnect then disable usb");
            DeviceInfo deviceInfo = new DeviceInfo(DeviceId.getDeviceId());
            deviceInfo.setDeviceType(4);
            deviceInfo.addProperties(2003, DeviceId.getModeId());
            deviceInfo.addProperties(5007, false);
            setDeviceInfo(deviceInfo);
        }
        setReconnecting(true);
        // If the trusted-peer connect cannot start, stopReconnect(false) runs at once and may
        // queue the next retry; this call returns -1 without arming a timeout.
        boolean isSuccess = CarAuthentication.getInstance().startConnectTrustPeerDevice(macAddress);
        if (!isSuccess) {
            stopReconnect(false);
            return -1;
        }
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_RECONNECT_TIMEOUT), RECONNECT_TIMEOUT);
        reportData(getCurrentMethodName(), 0);
        return 0;
    }

    /**
     * stop connecting
     *
     * @param isSuccess whether the reconnection succeeded
     */
    public void stopReconnect(boolean isSuccess) {
        // Ends a reconnect attempt and chooses what follows: another attempt, a final disconnect
        // report, or a connect-failure report.
        HwLog.i(TAG, "stop reconnecting");
        if (mSupportUsb) {
            HwLog.d(TAG, "stop reconnect then enable usb");
            DeviceInfo deviceInfo = new DeviceInfo(DeviceId.getDeviceId());
            deviceInfo.setDeviceType(4);
            deviceInfo.addProperties(2003, DeviceId.getModeId());
            deviceInfo.addProperties(5007, true);
            setDeviceInfo(deviceInfo);
        }
        // With isSuccess true, or with no listener, only the USB property is restored; the
        // reconnecting flag and any pending timeout are left as they are.
        if (isSuccess || mCarListener == null) {
            return;
        }
        setReconnecting(false);
        mHandler.removeMessages(MESSAGE_RECONNECT_TIMEOUT);
        /* 如果当前是处于重连状态，则再走一次连接鉴权流程 */
        if (mReconnectTimes > 0 && mReconnectTimes < MAX_RECONNECT_TIMES && mDeviceMac != null) {
            // Trace of an automatic reconnect: the count starts at 1; after the first timeout it
            // becomes 2 and a retry is queued, and after the second it becomes 3 and another retry
            // is queued. At the third timeout the count equals the cap, so event 102 is reported
            // with the stored device id and reason 1, and the count returns to 0. With the count
            // at 0 (a reconnect started directly by a caller), event 103 is reported instead.
            mReconnectTimes++;
            mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_RECONNECT_DEVICE));
        } else if (mReconnectTimes == MAX_RECONNECT_TIMES) {
            // 重连失败返回断开连接
            int disconnectReason = 1;
            mCarListener.onDeviceChange(mDisconnectDeviceId, 102, disconnectReason);
            mReconnectTimes = 0;
        } else {
            /* 发送连接失败信息 */
            mCarListener.onDeviceChange(null, 103, 0);
        }
    }

    /**
     * start adv uring callback
     */
    public void startAdvMonitor() {
        // Removes any pending timeout before posting a new one, so each advertising-start event
        // restarts the full 120 s window.
        if (mHandler != null) {
            HwLog.d(TAG, "start adv monitor");
            mHandler.removeMessages(MESSAGE_ADV_TIMEOUT);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_ADV_TIMEOUT), ADV_TIMEOUT);
        }
    }

    /**
     * stop adv during callback
     */
    public void stopAdvMonitor() {
        if (mHandler != null) {
            HwLog.d(TAG, "stop adv monitor");
            mHandler.removeMessages(MESSAGE_ADV_TIMEOUT);
        }
    }

    /**
     * get dmsdps version
     *
     * @return version
     */
    public String getVersion() {
        // Returns the version string resource, or an empty string when there is no context, no
        // resources or no such resource; reportData uses it as the version field.
        try {
            Context context = Util.getContext();
            if (context != null) {
                Resources resources = context.getResources();
                if (resources != null) {
                    return resources.getString(R.string.versionName);
                }
            }
        } catch (Resources.NotFoundException e) {
            HwLog.e(TAG, " get app version name fail");
        }
        return "";
    }

    /**
     * register dmsdp status listener
     *
     * @param listener status listener
     * @return result
     */
    public int registerDmsdpListener(CarListener listener) {
        // Replaces any earlier CarListener and registers a new DMSDPListener, whose callbacks are
        // routed to onDeviceChanged and onServiceChange.
        HwLog.d(TAG, "start register DMSDPListener");
        synchronized (DmsdpAdapter.class) {
            if (mCarAdapter == null) {
                HwLog.e(TAG, "CarAdapter is null when registerDmsdpListener ");
                return -2;
            }
            if (listener == null) {
                HwLog.e(TAG, "listener is null when registerDmsdpListener ");
                return -2;
            }
            mCarListener = listener;
            mDmsdpListener = getDmsdpListener();
            return mCarAdapter.registerDMSDPListener(mDmsdpListener);
        }
    }

    /**
     * unregister status listener
     *
     * @param listener status listener
     */
    public void unRegisterDmsdpListener(CarListener listener) {
        HwLog.d(TAG, "start unregister DMSDPListener");
        if (mCarAdapter == null) {
            HwLog.e(TAG, "CarAdapter is null when unregister DmsdpListener ");
            return;
        }
        // The SDK listener is removed and mCarListener is set to null before the disconnect and
        // the projection stop are sent, so onDeviceChanged has no listener to forward anything to
        // even if the SDK calls back.
        mCarAdapter.unRegisterDMSDPListener(mDmsdpListener);
        mCarListener = null;
        if (mConnectedDevice != null) {
            mCarAdapter.disconnectDevice(mConnectedType, mConnectedDevice);
        }
        if (mProjectionService != null) {
            mCarAdapter.updateDeviceService(mProjectionService, 205);
        }
        mCarAdapter.unRegisterDataListener(mConnectedDevice, 1);
        mDataListener = null;
        // With the listener gone no disconnect event comes back, so the connection is cleared
        // here as deviceDisconnect would.
        mIsConnected = false;
        mConnectedDevice = null;
        mProjectionService = null;
        setNotProjection();
    }

    /**
     * register car audio listener
     *
     * @param listener car audio listener
     * @return result
     */
    public int registerDmsdpCarAudioListener(CarAudioListener listener) {
        // Stores the audio listener and registers an SDK wrapper; the SDK's audio queries are
        // answered by queryCustomizedAudioAttributes and queryCarAudioRecordingStatus.
        HwLog.d(TAG, "start register DmsdpCarAudioListener");
        if (mCarAdapter == null) {
            HwLog.e(TAG, "CarAdapter is null when registerDmsdpCarAudioListener ");
            return -2;
        }
        if (listener == null) {
            HwLog.e(TAG, "listener is null when registerDmsdpCarAudioListener ");
            return -2;
        }
        mCarAudioListener = listener;
        mDmsdpCarAudioListener = getDmsdpCarAudioListener();
        return mCarAdapter.registerDmsdpCarAudioListener(mDmsdpCarAudioListener);
    }

    /**
     * unregister car audio listener
     *
     * @param listener car audio listener
     */
    public void unDmsdpRegisterCarAudioListener(CarAudioListener listener) {
        HwLog.d(TAG, "start unregister DmsdpCarAudioListener");
        if (mCarAdapter == null) {
            HwLog.e(TAG, "CarAdapter is null when unDmsdpRegisterCarAudioListener ");
            return;
        }
        mCarAdapter.unRegisterDmsdpCarAudioListener(mDmsdpCarAudioListener);
        mCarAudioListener = null;
    }

    /**
     * start adv
     *
     * @return result
     */
    public int startAdv() {
        // Sends START_ADV straight to CarAdapter rather than through sendKeyEvent. mIsAdvertising
        // is set only later, when event 106 arrives.
        HwLog.d(TAG, "start adv");
        if (mCarAdapter == null) {
            HwLog.e(TAG, "start adv CarAdapter is null");
            return -2;
        }
        int action = 0;
        int result = mCarAdapter.sendKeyEvent(START_ADV, action);
        reportData(getCurrentMethodName(), result);
        return 0;
    }

    /**
     * Builds the five-field report. If the adapter or the CarConfig is missing, nothing is sent
     * and only a log line is written, so results from before setCarConfig or updateDeviceInfo are
     * not reported.
     */
    private void reportData(String apiName, int result) {
        if (mCarAdapter == null) {
            HwLog.e(TAG, "report data CarAdapter is null");
            return;
        }
        if (mCarConfig == null) {
            HwLog.e(TAG, "report data CarConfig is null");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put(PARAM_NAME_PACKAGE, PACKAGE_NAME_HICAR + mCarConfig.getModelId());
        params.put(PARAM_NAME_VERSION, getVersion());
        params.put(PARAM_NAME_SERVICE, SERVICE_NAME_HICAR);
        params.put(PARAM_NAME_API_NAME, apiName);
        params.put(PARAM_NAME_RESULT, result);
        mCarAdapter.reportData(params);
    }

    /**
     * Reads a fixed stack depth, so it must be called directly from the public method whose name
     * should be reported; calling it through another helper would report a different name.
     */
    private String getCurrentMethodName() {
        StackTraceElement traceElement = Thread.currentThread().getStackTrace()[STACK_TRACE_INDEX];
        return traceElement.getMethodName();
    }

    /**
     * stop adv
     *
     * @return result
     */
    public int stopAdv() {
        // Sends STOP_ADV through this class's own sendKeyEvent, which checks the adapter and
        // reports as well.
        HwLog.d(TAG, "stop ble adv");
        if (mCarAdapter == null) {
            HwLog.e(TAG, "stop adv CarAdapter is null");
            return -2;
        }
        int action = 0;
        int result = sendKeyEvent(STOP_ADV, action);
        reportData(getCurrentMethodName(), result);
        return result;
    }

    /**
     * disconnect service
     *
     * @return result
     */
    public int disconnect() {
        // Disconnects with the channel type stored at connect time; returns -1 when no device is
        // connected.
        if (mCarAdapter == null) {
            HwLog.e(TAG, "disconnect CarAdapter is null");
            return -2;
        }
        if (mConnectedDevice != null) {
            return mCarAdapter.disconnectDevice(mConnectedType, mConnectedDevice);
        }
        return -1;
    }

    /**
     * update car config
     *
     * @param carConfig car config
     * @return result
     */
    public int updateDeviceInfo(CarConfig carConfig) {
        // carConfig must not be null. Under the class lock the config is stored first, so that the
        // report below already uses its model id; then the properties are built and pushed.
        int result;
        synchronized (DmsdpAdapter.class) {
            mCarConfig = carConfig;
            mSupportReconnect = carConfig.isSupportReconnect();
            DeviceInfo deviceInfo = convertDeviceInfo(carConfig);
            result = setDeviceInfo(deviceInfo);
            reportData(UPDATE_CAR_CONFIG, result);
        }
        return result;
    }

    /**
     * register nearby service
     *
     * @return result
     */
    public int registerNearby() {
        // Idempotent bind: the first success sets mIsNearbyRegistered, and later calls return 0
        // without calling the SDK until binder death or releaseAdapter clears the flag.
        if (mCarAdapter == null) {
            HwLog.e(TAG, "bindNearbyAdapter CarAdapter is null");
            return -2;
        }
        int connectResult;
        if (!mIsNearbyRegistered) {
            DMSDPDevice dmsdpDevice = new DMSDPDevice(DeviceId.getDeviceId(), 4);
            connectResult = mCarAdapter.connectDevice(4, dmsdpDevice);
            if (connectResult == 0) {
                HwLog.d(TAG, "bind Nearby success");
                mIsNearbyRegistered = true;
            } else {
                HwLog.e(TAG, "bind Nearby fail");
            }
        } else {
            HwLog.d(TAG, "already bind Nearby");
            connectResult = 0;
        }
        return connectResult;
    }

    /**
     * release service
     */
    public void releaseAdapter() {
        // Resets the link and projection flags before releasing the CarAdapter instance and
        // clearing DeviceIdManager's map.
        mIsAdvertising = false;
        mIsNearbyRegistered = false;
        mIsReconnecting = false;
        mIsConnected = false;
        setNotProjection();
        mConnectedType = -1;
        CarAdapter.releaseInstance();
        DeviceIdManager.clearMap();
    }

    /**
     * get the state
     *
     * @return true-support
     */
    public boolean isSupportReconnect() {
        return mSupportReconnect;
    }

    /**
     * get the state
     *
     * @return true-support
     */
    public boolean isDeviceConnected() {
        return mIsConnected;
    }

    /**
     * get the state
     *
     * @return true-support
     */
    public boolean isAdvertising() {
        return mIsAdvertising;
    }

    /**
     * set the state
     *
     * @param isAdvertising the true: dmsdp set adv in process
     */
    public void setAdvertising(boolean isAdvertising) {
        // Written by the advertising timeout on the message thread, as well as by the SDK events
        // 106 and 107.
        DmsdpAdapter.mIsAdvertising = isAdvertising;
    }

    /**
     * get dmsdp reconnect state
     *
     * @return true if dmsdp is in reconnect process
     */
    public boolean isReconnecting() {
        return mIsReconnecting;
    }

    /**
     * set dmsdp reconnect state
     *
     * @param isReconnecting true if dmsdp is in reconnect process
     */
    public void setReconnecting(boolean isReconnecting) {
        DmsdpAdapter.mIsReconnecting = isReconnecting;
    }

    /**
     * get connection type
     *
     * @return connected type
     */
    public int getConnectionType() {
        return mConnectedType;
    }

    /**
     * set car config
     *
     * @param carConfig car config
     */
    public void setCarConfig(CarConfig carConfig) {
        // Only stores the config; nothing is pushed to the SDK, so it affects the model id in
        // reports until updateDeviceInfo replaces it.
        DmsdpAdapter.mCarConfig = carConfig;
    }

    /**
     * send HiSight MotionEvent
     * 
     * @param event MotionEvent
     * @return result
     */
    public int sendHiSightMotionEvent(MotionEvent event) {
        // Static SDK call that does not go through mCarAdapter, so it does not depend on
        // initDmsdpService having finished.
        return DMSDPAdapter.sendHiSightMotionEvent(event);
    }

    /**
     * send HiSight KeyEvent
     * 
     * @param event KeyEvent
     * @return result
     */
    public int sendHiSightKeyEvent(KeyEvent event) {
        return DMSDPAdapter.sendHiSightKeyEvent(event);
    }

    private DeviceInfo convertDeviceInfo(CarConfig carConfig) {
        // Starts from the same identity every push uses (own device id, type 4, mode id under
        // 2003), then adds each optional property only when the config supplies a value.
        DeviceInfo deviceInfo = new DeviceInfo(DeviceId.getDeviceId());
        deviceInfo.setDeviceType(4);
        deviceInfo.addProperties(2003, DeviceId.getModeId());
        // A USB setting is applied only when it differs from the current one and no device is
        // connected. While connected, the change is dropped and mSupportUsb keeps its old value,
        // so a later update after disconnect applies it.
        if (mSupportUsb != carConfig.isSupportUsb()) {
            if (isDeviceConnected()) {
                HwLog.e(TAG, "usb state change is not allowed because car is connected");
            } else {
                mSupportUsb = carConfig.isSupportUsb();
                HwLog.d(TAG, "usb state change to " + mSupportUsb);
                deviceInfo.addProperties(5007, mSupportUsb);
            }
        }

        int advPower = carConfig.getAdvPower();
        if (advPower != ADV_POWER_INVALID) {
            HwLog.d(TAG, "add adv power:" + advPower);
            deviceInfo.addProperties(1033, advPower);
        }

        if (carConfig.isIgnoreAndroidCamera()) {
            HwLog.d(TAG, "set ignore android camera flag true");
            deviceInfo.addProperties(5017, true);
        }

        CameraCustomDefine cameraCustomDefine = carConfig.getCameraCustomDefine();
        if (cameraCustomDefine != null) {
            HwLog.d(TAG, "add camera custom define");
            deviceInfo.addProperties(2015, JSON.toJSONString(cameraCustomDefine));
        }

        // Only format value 1 is passed on, as a JSON-serialized AudioCapabilities whose extend
        // info carries "default_audio_format".
        if (carConfig.getDefaultAudioFormat() == 1) {
            AudioCapabilities capabilities = new AudioCapabilities();
            Map<String, String> extendMap = capabilities.getExtendInfo();
            extendMap.put("default_audio_format", String.valueOf(1));
            deviceInfo.addProperties(2023, JSON.toJSONString(capabilities));
        }

        Map<String, String> audioSourceConfig = carConfig.getAudioSourceConfig();
        if (audioSourceConfig != null) {
            HwLog.d(TAG, "config audioRecord new audioSource");
            AudioCapabilities micCapabilities = new AudioCapabilities();
            // The audio source map becomes the extend info of a new AudioCapabilities, which is
            // sent through its toString, not JSON.
            micCapabilities.setExtendInfo(audioSourceConfig);
            deviceInfo.addProperties(2022, micCapabilities.toString());
        }

        if (carConfig.getSupport5gChannels() != null) {
            deviceInfo.addProperties(2027, carConfig.getSupport5gChannels());
        }
        addVideoProperties(deviceInfo, carConfig);
        
        return deviceInfo;
    }

    private void addVideoProperties(DeviceInfo deviceInfo, CarConfig carConfig) {
        Surface surface = carConfig.getSurface();
        // An invalid Surface is skipped, leaving the SDK's current surface unchanged.
        if (surface != null && surface.isValid()) {
            HwLog.d(TAG, "add surface change property");
            deviceInfo.setSurface(carConfig.getSurface());
        }
        // Each video property goes through addInitProperty, so -1 "unset" values and zeros are
        // left out instead of being sent.
        addInitProperty(deviceInfo, 1005, carConfig.getVideoWidth());
        addInitProperty(deviceInfo, 1006, carConfig.getVideoHeight());
        addInitProperty(deviceInfo, 1012, getScreenWidth(carConfig));
        addInitProperty(deviceInfo, 1013, getScreenHeight(carConfig));
        addInitProperty(deviceInfo, 1018, getPhysicsWidth(carConfig));
        addInitProperty(deviceInfo, 1019, getPhysicsHeight(carConfig));
        addInitProperty(deviceInfo, 1017, carConfig.getDefaultBitrate());
        addInitProperty(deviceInfo, 1028, carConfig.getMaxBitrate());
        addInitProperty(deviceInfo, 1029, carConfig.getMinBitrate());
        addInitProperty(deviceInfo, 1011, carConfig.getDpi());
        addInitProperty(deviceInfo, 1015, carConfig.getFps());
        addInitProperty(deviceInfo, 1016, carConfig.getGop());
        addInitProperty(deviceInfo, 1014, carConfig.getCodecType());
        addInitProperty(deviceInfo, 1020, carConfig.getCodecConfigureFlag());
    }

    /**
     * Returns the configured width unless it is -1; otherwise the real display width, or -1 when
     * the display cannot be read.
     */
    private int getScreenWidth(CarConfig carConfig) {
        if (carConfig == null) {
            return -1;
        }
        if (carConfig.getScreenWidth() != -1) {
            return carConfig.getScreenWidth();
        }
        Point displayMetricsPoint = getDisplayMetricsPoint();
        if (displayMetricsPoint == null) {
            return -1;
        }
        HwLog.d(TAG, "getScreenWidth result:" + displayMetricsPoint.x);
        return displayMetricsPoint.x;
    }

    private int getScreenHeight(CarConfig carConfig) {
        if (carConfig == null) {
            return -1;
        }
        if (carConfig.getScreenHeight() != -1) {
            return carConfig.getScreenHeight();
        }
        Point displayMetricsPoint = getDisplayMetricsPoint();
        if (displayMetricsPoint == null) {
            return -1;
        }
        HwLog.d(TAG, "getScreenHeight result:" + displayMetricsPoint.y);
        return displayMetricsPoint.y;
    }

    /**
     * Returns the configured diagonal in inches when it is positive; otherwise it derives one from
     * the display, with 0 meaning unknown.
     */
    private float getScreenSize(CarConfig carConfig) {
        if (carConfig == null) {
            return 0F;
        }
        if (carConfig.getScreenSize() > 0) {
            return carConfig.getScreenSize();
        }
        Context context = Util.getContext();
        if (context == null) {
            return 0F;
        }
        WindowManager win = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (win == null) {
            return 0F;
        }
        Display display = win.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        Point displayMetricsPoint = getDisplayMetricsPoint();
        if (displayMetricsPoint == null) {
            return 0F;
        }
        // Diagonal pixels divided by dpi, rounded to two decimals; for example 1920x1080 at 160
        // dpi gives sqrt(4852800) ≈ 2202.9 / 160 ≈ 13.77 inches.
        double size = Math.sqrt(Math.pow(displayMetricsPoint.x, SQUARE) + Math.pow(displayMetricsPoint.y, SQUARE))
            / metrics.densityDpi;
        float result = Float.parseFloat(String.format(Locale.ENGLISH, "%.2f", size));
        HwLog.d(TAG, "getScreenSize result:" + result);
        return result;
    }

    /**
     * Returns the real display size, or null when there is no context or window manager.
     */
    private Point getDisplayMetricsPoint() {
        Context context = Util.getContext();
        if (context == null) {
            return null;
        }
        WindowManager win = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (win == null) {
            return null;
        }
        Display display = win.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        try {
            Point screenPoint = new Point();
            Class[] paraClass = new Class[] { Point.class };
            // getRealSize is invoked reflectively and overrides the metrics size; if the call
            // fails, the metrics width and height are kept.
            Display.class.getMethod("getRealSize", paraClass).invoke(display, screenPoint);
            screenWidth = screenPoint.x;
            screenHeight = screenPoint.y;
        } catch (NoSuchMethodException e) {
            HwLog.e(TAG, "get real display failed.");
        } catch (IllegalAccessException e) {
            HwLog.e(TAG, "get real display failed.");
        } catch (InvocationTargetException e) {
            HwLog.e(TAG, "get real display failed.");
        }
        return new Point(screenWidth, screenHeight);
    }

    /**
     * Scales the diagonal by width over diagonal pixels, then converts to millimetres; for
     * 1920x1080 with a 13.77 inch screen: 1920 / 2202.9 × 13.77 × 25.4 ≈ 304.8, which rounds to
     * 305 mm.
     */
    private int getPhysicsWidth(CarConfig carConfig) {
        if (carConfig == null) {
            return -1;
        }
        if (carConfig.getPhysicsWidth() != -1) {
            return carConfig.getPhysicsWidth();
        }
        if (getScreenSize(carConfig) <= 0) {
            return -1;
        }
        int width = getScreenWidth(carConfig);
        int height = getScreenHeight(carConfig);
        if (width == -1 || height == -1) {
            return -1;
        }
        double value = Math.sqrt(width * width + height * height);
        int result = (int) Math.round(width / value * getScreenSize(carConfig) * INCH_MM);
        HwLog.d(TAG, "getPhysicsWidth result:" + result);
        return result;
    }

    private int getPhysicsHeight(CarConfig carConfig) {
        if (carConfig == null) {
            return -1;
        }
        if (carConfig.getPhysicsHeight() != -1) {
            return carConfig.getPhysicsHeight();
        }

        if (getScreenSize(carConfig) <= 0) {
            return -1;
        }

        int width = getScreenWidth(carConfig);
        int height = getScreenHeight(carConfig);
        if (width == -1 || height == -1) {
            return -1;
        }
        double value = Math.sqrt(width * width + height * height);
        // Same scaling with the height; for 1920x1080 and 13.77 inches: 1080 / 2202.9 × 13.77 ×
        // 25.4 ≈ 171.5, which rounds to 171 mm.
        int result = (int) Math.round(height / value * getScreenSize(carConfig) * INCH_MM);
        HwLog.d(TAG, "getPhysicsHeight result:" + result);
        return result;
    }

    /**
     * Only positive values are added, so the sentinels -1 and 0 never reach the SDK as property
     * values.
     */
    private void addInitProperty(DeviceInfo deviceInfo, int property, int propertyValue) {
        if (propertyValue > 0) {
            HwLog.d(TAG, "add property change :" + property + " with value:" + propertyValue);
            deviceInfo.addProperties(property, propertyValue);
        }
    }

    /**
     * Routes both SDK callbacks back into this instance, so every event goes through the same
     * state handling.
     */
    private DMSDPListener getDmsdpListener() {
        return new DMSDPListener() {
            @Override
            public void onDeviceChange(DMSDPDevice device, int event, Map<String, Object> info) {
                DmsdpAdapter.this.onDeviceChanged(device, event, info);
            }

            @Override
            public void onDeviceServiceChange(DMSDPDeviceService deviceService, int event, Map<String, Object> info) {
                DmsdpAdapter.this.onServiceChange(deviceService, event, info);
            }
        };
    }

    /**
     * Projection state is updated before the listener is told, so a listener that queries state
     * sees the new values.
     */
    private void onServiceChange(DMSDPDeviceService deviceService, int event, Map<String, Object> info) {
        HwLog.d(TAG, "onDeviceServiceChange event:" + event);
        deviceServiceChangeHandler(deviceService, event, info);
        if (mCarListener != null) {
            mCarListener.onDeviceServiceChange(deviceService.getServiceId(), event);
        } else {
            HwLog.e(TAG, "mCarListener is null when onDeviceServiceChange");
        }
    }

    private void onDeviceChanged(DMSDPDevice device, int event, Map<String, Object> info) {
        HwLog.d(TAG, "onDeviceChanged event:" + event);
        // A fresh base DeviceInfo is built for every event so that deviceConnect and
        // deviceDisconnect can add only the USB flag and push it.
        DeviceInfo deviceInfo = new DeviceInfo(DeviceId.getDeviceId());
        deviceInfo.setDeviceType(4);
        deviceInfo.addProperties(2003, DeviceId.getModeId());
        int disconnectType = 0;
        switch (event) {
            case 101:
                deviceConnect(device, deviceInfo, info);
                break;
            case 102:
                disconnectType = deviceDisconnect(deviceInfo, info);
                break;
            case 106:
                // Events 106 and 107 mark advertising as started or stopped and arm or cancel the
                // 120 s advertising timeout.
                mIsAdvertising = true;
                startAdvMonitor();
                break;
            case 107:
                mIsAdvertising = false;
                stopAdvMonitor();
                break;
            case 121:
            case 122:
                // Events 121 and 122 are passed to the init callback as binder death; the local
                // state is not reset here.
                if (mInitCallback == null) {
                    HwLog.e(TAG, "handle binder died callback is null");
                } else {
                    mInitCallback.onBinderDied();
                }
                break;
            default:
                // do nothing
                break;
        }
        if (mCarListener != null) {
            // Reconnect and reporting logic runs only while a CarListener is registered.
            handleDeviceChangeEvent(device, event, disconnectType);
        } else {
            HwLog.e(TAG, "mCarListener is null when onDeviceChange");
        }
    }

    /**
     * Decides whether a device event starts an automatic reconnect and whether it is forwarded.
     * The device id is mapped through DeviceIdManager first.
     */
    private void handleDeviceChangeEvent(DMSDPDevice device, int event, int disconnectType) {
        String deviceId = null;
        if (device != null) {
            deviceId = DeviceIdManager.getDeviceIdKey(device.getDeviceId());
        }

        // A connect or disconnect restarts the retry budget from zero; other events, such as
        // advertising, leave the count of a reconnect in flight as it is.
        if (event == 101 || event == 102) {
            mReconnectTimes = 0;
        }
        // 异常断连接，自动重连
        if ((event == 102) && (disconnectType != 2) && (mConnectedType == 4)) {
            // Trace: event 102, disconnect type 0, channel type 4, and a MAC that passes the
            // authentication check: the count goes from 0 to 1, the id is kept for the final
            // report, and startReconnect runs. Disconnect type 2, another channel type, or a MAC
            // that fails the check starts nothing.
            mDeviceMac = device.getBluetoothMac();
            if (CarAuthentication.getInstance().isAuthHiCar(mDeviceMac) && mDeviceMac != null) {
                mDisconnectDeviceId = deviceId;
                mReconnectTimes++;
                startReconnect(mDeviceMac);
                HwLog.d(TAG, "reconnect after abnormal disconnect");
            }
        }
        // Event 102 is hidden while a reconnect is in progress (count above 0), and the channel
        // type is kept for it; it is forwarded and the channel type reset to -1 only when no
        // reconnect started.
        if (event != 102 || mReconnectTimes == 0) {
            /* 上报连接信息 */
            if (event == 102) {
                mConnectedType = -1;
            }
            mCarListener.onDeviceChange(deviceId, event, disconnectType);
        }
    }

    /**
     * Marks the link as up, then attaches the data listener, turns the USB property off, stops
     * advertising and any pending reconnect timer, and records the channel type.
     */
    private void deviceConnect(DMSDPDevice device, DeviceInfo deviceInfo, Map<String, Object> info) {
        mIsConnected = true;
        mConnectedDevice = device;
        registerDmsdpDataListener(device);
        HwLog.d(TAG, "set car info show running is true");
        CarAuthentication.getInstance().setIsShowRunning(true);  
        // 获取车机配对设备列表
        CarAuthentication.getInstance().getTrustDeviceList();
        if (mSupportUsb) {
            HwLog.d(TAG, "device connected then disable usb");
            deviceInfo.addProperties(5007, false);
            setDeviceInfo(deviceInfo);
        }
        if (isAdvertising()) {
            HwLog.d(TAG, "stop adv when device connected");
            stopAdv();
            stopAdvMonitor();
        }
        if (isReconnecting()) {
            setReconnecting(false);
            mHandler.removeMessages(MESSAGE_RECONNECT_TIMEOUT);
        }
        // 释放pin码鉴权
        CarAuthentication.getInstance().releasePinAuthentication();
        // Cleared whether or not advertising was running, since the connect ends any advertising.
        mIsAdvertising = false;
        if (info != null) {
            // If the info map has no CONNECT_TYPE entry, mConnectedType keeps its previous value.
            Object connectType = info.get(CONNECT_TYPE);
            if (connectType != null) {
                mConnectedType = (int) connectType;
                HwLog.d(TAG, "device connected with channelType:" + mConnectedType);
            }
        }
        // Created only once per connection, because disconnect and unregister clear it; the type 8
        // matches the check in deviceServiceChangeHandler.
        if (mProjectionService == null && device != null) {
            mProjectionService = new DMSDPDeviceService(device.getDeviceId(), device.getDeviceName(),
                    DISPLAY_SERVICE_ID, 8);
        }
    }

    /**
     * Clears the connection and projection state and tells the SDK that projection stopped before
     * the USB property is turned back on; returns the disconnect type, which is 0 when there is no
     * info map.
     */
    private int deviceDisconnect(DeviceInfo deviceInfo, Map<String, Object> info) {
        mIsConnected = false;
        mConnectedDevice = null;
        setNotProjection();
        if (mProjectionService != null) {
            mCarAdapter.updateDeviceService(mProjectionService, 205);
            mProjectionService = null;
        }
        HwLog.d(TAG, "set car info show running is false");
        CarAuthentication.getInstance().setIsShowRunning(false);
        if (mSupportUsb) {
            HwLog.d(TAG, "device disconnect then enable usb");
            deviceInfo.addProperties(5007, true);
            setDeviceInfo(deviceInfo);
        }
        int disconnectType = 0;
        if (info != null) {
            // handleDeviceChangeEvent uses this value: disconnect type 2 suppresses automatic
            // reconnect.
            disconnectType = (int) info.get("DISCONNECT_TYPE");
        }
        HwLog.d(TAG, "device disconnect with type:" + disconnectType);
        return disconnectType;
    }

    /**
     * Wrapper through which the SDK asks for audio attributes and recording status; both queries
     * are routed to the current CarAudioListener.
     */
    private DMSDPCarAudioListener getDmsdpCarAudioListener() {
        return new DMSDPCarAudioListener() {
            @Override
            public CustomizedAudioAttributes getCustomizedAudioAttributes(int[] usages, int[] contentTypes,
                                int streamType, Map<String, String> param) {
                return DmsdpAdapter.this.queryCustomizedAudioAttributes(usages, contentTypes, streamType, param);
            }

            @Override
            public int getCarAudioRecordingStatus() {
                return DmsdpAdapter.this.queryCarAudioRecordingStatus();
            }
        };
    }

    private CustomizedAudioAttributes queryCustomizedAudioAttributes(int[] usages, int[] contentTypes,
                                            int streamType, Map<String, String> param) {
        HwLog.d(TAG, "get customized audioAttributes");
        // With no audio listener registered, the SDK receives null attributes here and recording
        // status 0 from the method below.
        if (mCarAudioListener != null) {
            return mCarAudioListener.getCustomizedAudioAttributes(usages, contentTypes, streamType, param);
        }
        HwLog.e(TAG, "mCarListener is null when getCustomizedAudioAttributes");
        return null;
    }

    private int queryCarAudioRecordingStatus() {
        HwLog.i(TAG, "get car audio recording status");
        if (mCarAudioListener != null) {
            return mCarAudioListener.getCarAudioRecordingStatus();
        }
        HwLog.e(TAG, "mCarListener is null when getCarAudioRecordingStatus");
        return 0;
    }

    /**
     * Runs on the message thread and handles three what codes: the reconnect timeout, the
     * advertising timeout and the queued reconnect retry.
     */
    private final class MessageCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            HwLog.d(TAG, String.format(Locale.ENGLISH, "handleMessage what=%d arg1=%d arg2=%d", msg.what, msg.arg1,
                    msg.arg2));
            switch (msg.what) {
                case MESSAGE_RECONNECT_TIMEOUT:
                    HwLog.d(TAG, "set reconnecting false");
                    stopReconnect(false);
                    break;
                // Advertising that outlives the 120 s window is marked stopped and reported to the
                // listener as event 124, without a device id.
                case MESSAGE_ADV_TIMEOUT:
                    HwLog.d(TAG, "set adv state false");
                    setAdvertising(false);
                    if (mCarListener != null) {
                        mCarListener.onDeviceChange(null, 124, 0);
                    } else {
                        HwLog.e(TAG, "mCarListener is null when start adv");
                    }
                    break;
                case MESSAGE_RECONNECT_DEVICE:
                    // Retries with the MAC stored when the device dropped; stopReconnect has
                    // already incremented the attempt count.
                    startReconnect(mDeviceMac);
                    break;
                default:
                    HwLog.d(TAG, "mHandler.handleMessage unknown msg " + msg.what);
                    break;
            }
            // Returning true marks each message as handled, including unknown ones, so the Handler
            // does not pass it on.
            return true;
        }
    }
}

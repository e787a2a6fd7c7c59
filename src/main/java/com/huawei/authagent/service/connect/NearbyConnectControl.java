/*
 * Manages a single socket session through the nearby SDK adapter. The session is either opened
 * outward to a given device or accepted from incoming Bluetooth (InstantMessage) and USB (Data)
 * channel requests. The adapter arrives asynchronously through mNearbyAdapterCallback, which
 * registers both listeners and then runs any connection queued by startNearbyConnect; much of the
 * socket work is posted to a dedicated background HandlerThread. mIsConnected admits one session
 * at a time, and every accepted or created socket goes through handleNearbyReceiveThread, which
 * starts a ReceiveThread and a 120-second timer; the ReceiveThread reassembles JSON messages,
 * answers handshakes and forwards auth data. Each timer expiry counts a strike against the remote
 * Bluetooth MAC, five strikes block that MAC's incoming Bluetooth requests for 30 minutes, and
 * resetConnect tears the session down and clears shared pairing state.
 */
package com.huawei.authagent.service.connect;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;

import com.huawei.authagent.callback.AuthCallbackMethods;
import com.huawei.authagent.constant.HiCarAuthenticationConstant;
import com.huawei.authagent.data.DeviceInfo;
import com.huawei.authagent.service.auth.HiChainAuthControl;
import com.huawei.authagent.service.auth.PinCodeProducer;
import com.huawei.authagent.service.common.AuthCallbackAdapter;
import com.huawei.authagent.service.common.CarInfoAdapter;
import com.huawei.authagent.service.common.DeviceStorageAdapter;
import com.huawei.authagent.service.common.ParamHandler;
import com.huawei.authagent.service.constant.ConstantDevicePair;
import com.huawei.authagent.service.dfx.DfxWrapper;
import com.huawei.authagent.service.utils.CommonUtil;
import com.huawei.authagent.service.utils.LogUtils;
import com.huawei.nearbysdk.ChannelCreateRequest;
import com.huawei.nearbysdk.CreateSocketListener;
import com.huawei.nearbysdk.NearbyAdapter;
import com.huawei.nearbysdk.NearbyAdapterCallback;
import com.huawei.nearbysdk.NearbyConfig;
import com.huawei.nearbysdk.NearbyDevice;
import com.huawei.nearbysdk.NearbySocket;
import com.huawei.nearbysdk.SocketListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 灵犀接口调用
 *
 * 实现计数连接补偿机制
 */
public class NearbyConnectControl {
    /**
     * Used both as the log tag and as the name of the socket handler thread; the trailing space is
     * part of the value.
     */
    public static final String TAG = "NearbyConnectControl ";

    // socketEngine接收缓冲区
    public static final int RECEIVE_BUFFER_SIZE = 1024;

    /**
     * Cap on buffered, not-yet-parsed bytes in ReceiveThread: 1024 * 10 = 10240, i.e. ten full
     * reads of RECEIVE_BUFFER_SIZE without a complete JSON object.
     */
    public static final int RECEIVE_MAX_SIZE= 1024 * 10;

    // 接收方接受socket超时时间
    public static final int ACCEPTSOCKET_MIX_TIMEOUT = 5 * 1000;

    // 发送方打开socket超时时间
    public static final int OPENSOCKET_MIX_TIMEOUT = 10 * 1000;

    // 计数
    public static final int ONCE = 1;

    // 加入黑名单前允许的超时次数
    public static final int MAX_TIMES = 5;

    // 计时任务时长
    public static final long TOTAL_TIMEOUT = 120 * 1000l;

    /**
     * How long a MAC stays blocked once it reaches MAX_TIMES strikes: 30 * 60 * 1000 = 1,800,000
     * ms, which fits in int arithmetic before widening to long.
     */
    public static final long BLACK_LIST_LOCK_TIME = 30 * 60 * 1000;

    /**
     * 是否连接上
     */
    public AtomicBoolean mIsConnected = new AtomicBoolean(false);

    /**
     * 是否复位连接
     */
    public AtomicBoolean mIsResetConnect = new AtomicBoolean(false);

    /**
     * 灵犀接口对象
     */
    public NearbyAdapter mNearbyAdapter;

    /**
     * 当前socket
     */
    public NearbySocket mNearbySocket = null;

    /**
     * socket出站流
     */
    public OutputStream mNearbyOutputStream = null;

    /**
     * 等待连接的设备
     */
    public NearbyDevice mWaitLinkDevice;

    /**
     * 当前的接收线程
     */
    public ReceiveThread mCurrentReceivethread;

    public Context mContext;

    /**
     * 记录验证码
     */
    public String mPinCode;

    /**
     * Starts the background HandlerThread immediately so mSocketHandler can serialise posted
     * socket callbacks; the field initialisers declared below, including mHandlerThread = null,
     * run before this body, so the assignments made here are the ones that stand.
     */
    public NearbyConnectControl() {
        this.mHandlerThread = new HandlerThread(TAG, Process.THREAD_PRIORITY_BACKGROUND);
        this.mHandlerThread.start();
        // getLooper on a started HandlerThread waits for its looper to be prepared and yields null
        // only if the thread is no longer alive.
        if (this.mHandlerThread.getLooper() != null) {
            this.mSocketHandler = new Handler(this.mHandlerThread.getLooper());
        } else {
            LogUtils.w(TAG, "get looper is null.");
            // Fallback handler bound to the calling thread's looper, so posted work then runs on
            // that thread instead of the background one.
            this.mSocketHandler = new Handler();
        }
    }

    /**
     * 定时器
     */
    public Timer mTimer = null;

    /**
     * 接收传过来的socket handler
     */
    public Handler mSocketHandler;

    /**
     * socket处理线程
     */
    public HandlerThread mHandlerThread = null;

    /**
     * Strike counts per remote Bluetooth MAC, incremented by the session timer in
     * handleNearbyReceiveThread; a MAC counts as blocked once its count reaches MAX_TIMES, and the
     * delayed removal deletes the whole entry, so counting restarts at 1 afterwards.
     */
    public Map<String, Integer> mBlockListMacMap = new ConcurrentHashMap<>(10);

    /**
     * SOCKET_ENGINE函数调用成功后监听蓝牙连接结果
     */
    public SocketListener mBlueToothSocketListener = new SocketListener() {

        /**
         * socket状态
         * @param status
         */
        @Override
        public void onStatusChange(int status) {
            // 打印socket状态变化
            LogUtils.i(TAG, "onStatusChange:" + status);
        }

        /**
         * 监听socket创建
         * @param requestChannel
         */
        @Override
        public void onConnectRequest(final ChannelCreateRequest requestChannel) {
            // Runs directly on the SDK's callback thread; unlike the USB listener, this request is
            // not posted to mSocketHandler.
            if (requestChannel == null) {
                LogUtils.w(TAG, "requestChannel is null.");
                return;
            }
            LogUtils.i(TAG, "onConnectRequest:" + requestChannel.getBusinessId());
            // Only InstantMessage channels are accepted here; other types return without a reject.
            if (requestChannel.getBusinessType() != NearbyConfig.BusinessTypeEnum.InstantMessage) {
                LogUtils.i(TAG, "on bluetooth socket business type:" + requestChannel.getBusinessType());
                return;
            }
            // A MAC with MAX_TIMES or more strikes is rejected outright; requests without a remote
            // device object are never checked against the list.
            if (requestChannel.getRemoteNearbyDevice() != null
                    && isMacInBlockList(requestChannel.getRemoteNearbyDevice().getBluetoothMac())) {
                LogUtils.w(TAG, "device is in block list.");
                requestChannel.reject();
                return;
            }
            // Accepts only while isShowRunning() is false and the CAS wins; the CAS both checks
            // and claims the single session slot, so a concurrent second request falls into the
            // reject branch.
            if (!CarInfoAdapter.getInstance().isShowRunning()
                    && mIsConnected.compareAndSet(false, true)) {
                // 先关闭旧的对象
                if (mNearbySocket != null) {
                    // Any earlier socket is closed before being replaced, and the output stream is
                    // cleared because handleNearbyReceiveThread took it from that socket.
                    mNearbySocket.close();
                    mNearbySocket = null;
                    mNearbyOutputStream = null;
                }
                try {
                    // ACCEPTSOCKET_MIX_TIMEOUT (5000 ms) is passed as the accept timer; on
                    // IOException resetConnect also releases the mIsConnected claim taken above.
                    mNearbySocket = requestChannel.acceptTimer(ACCEPTSOCKET_MIX_TIMEOUT);
                } catch (IOException e) {
                    LogUtils.e(TAG, " onConnectRequest get socket error!");
                    resetConnect("bluetooth accept error");
                    return;
                }
                // 启动读取线程
                handleNearbyReceiveThread(mNearbySocket);
            } else {
                LogUtils.w(TAG, "isShowRunning is true or already connected,so reject");
                requestChannel.reject();
            }
        }
    };

    /**
     * SOCKET_ENGINE函数调用成功后监听usb连接结果
     */
    public SocketListener mUsbSocketListener = new SocketListener() {

        /**
         * socket状态
         * @param status
         */
        @Override
        public void onStatusChange(int status) {
            // 打印socket状态变化
            LogUtils.i(TAG, "onStatusChange:" + status);
            // Status 2004 triggers a reset only while a session is marked connected, so repeated
            // failure statuses after a reset do not tear state down again.
            if (status == 2004) {
                LogUtils.w(TAG, "receive the connect failed code.");
                if (!mIsConnected.get()) {
                    LogUtils.w(TAG, "already disconnected,no need to resetConnect");
                    return;
                }
                resetConnect(String.valueOf(2004));
            }
        }

        /**
         * 监听socket创建
         * @param requestChannel
         */
        @Override
        public void onConnectRequest(ChannelCreateRequest requestChannel) {
            if (requestChannel == null) {
                LogUtils.w(TAG, "requestChannel is null.");
                return;
            }

            // The request is posted to mSocketHandler so that accept and receiver start-up happen
            // on the background thread, in order with the adapter and create-socket work posted
            // there.
            LogUtils.i(TAG, "onConnectRequest:" + requestChannel.getBusinessId());
            // 转到socketHandler线程处理
            mSocketHandler.post(new Runnable() {
                @Override
                public void run() {
                    onSyncConnectRequest(requestChannel);
                }
            });
        }

        /**
         * 监听socket创建
         * @param requestChannel
         */
        private void onSyncConnectRequest(ChannelCreateRequest requestChannel) {
            LogUtils.i(TAG, "onSyncConnectRequest:" + requestChannel.getBusinessId());
            // Only the Data business type is handled by this listener; other types return without
            // a reject.
            if (requestChannel.getBusinessType() != NearbyConfig.BusinessTypeEnum.Data) {
                LogUtils.i(TAG, "usb Socket business type:" + requestChannel.getBusinessType());
                return;
            }
            // 只允许一个客户端连接
            if (!mIsConnected.compareAndSet(false, true)) {
                // Reached when the CAS above finds the session slot already claimed; the new
                // request is rejected rather than replacing the live one.
                LogUtils.w(TAG, "already is connected,so reject");
                requestChannel.reject();
                return;
            }
            // 先关闭旧的对象
            if (mNearbySocket != null) {
                // The old socket is closed and its output stream cleared before a new one is
                // accepted; mNearbySocket is reassigned by the accept below.
                mNearbySocket.close();
                mNearbyOutputStream = null;
            }
            try {
                LogUtils.e(TAG, " new thread run acceptTimer.");
                // On IOException, resetConnect clears the socket, timer, receive thread and
                // connected flag.
                mNearbySocket = requestChannel.acceptTimer(ACCEPTSOCKET_MIX_TIMEOUT);
            } catch (IOException e) {
                LogUtils.e(TAG, " onConnectRequest get socket error!");
                resetConnect("usb accept error");
                return;
            }
            // 启动读取线程
            handleNearbyReceiveThread(mNearbySocket);
        }
    };

    /**
     * Receives the outcome of the openNearbySocket call made by mWaitOpenNearSocketRunnable:
     * success is moved to mSocketHandler, while failure is handled on the calling thread.
     */
    public CreateSocketListener mCreateSocketListener = new CreateSocketListener() {
        @Override
        public void onCreateSuccess(final NearbySocket nearbySocket) {
            // 转到socketHandler 线程执行
            mSocketHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtils.w(TAG, "on Create Success.");
                    onSyncCreateSuccess(nearbySocket);
                    // The Bluetooth callback gets true only when a socket actually arrived, and
                    // only after onSyncCreateSuccess has installed it and started the receiver.
                    AuthCallbackMethods authCallbackMethods = AuthCallbackAdapter.getInstance().getAuthCallbackMethods();
                    if (authCallbackMethods != null) {
                        authCallbackMethods.notifyBluetoothCallback(nearbySocket != null);
                    }
                }
            });
        }

        private void onSyncCreateSuccess(NearbySocket nearbySocket) {
            // A null socket counts as failure: the claim taken in startNearbyConnect is released
            // so a new connection can be started.
            if (nearbySocket == null) {
                mIsConnected.set(false);
                LogUtils.w(TAG, " create connect fail, nearbySocket is null");
                return;
            }
            LogUtils.i(TAG, "create connect sucess");
            // 先关闭旧的对象
            if (mNearbySocket != null) {
                mNearbySocket.close();
                mNearbySocket = null;
                mNearbyOutputStream = null;
            }
            // The new socket must become current before handleNearbyReceiveThread runs, because
            // that method reads its output stream from mNearbySocket.
            mNearbySocket = nearbySocket;
            // 启动读取线程
            handleNearbyReceiveThread(mNearbySocket);
        }

        // Releases the connection claim, records a handshake failure and reports false to the auth
        // callback; resetConnect is not called on this path.
        @Override
        public void onCreateFail(int code) {
            DfxWrapper.getInstance().handshakeFail();
            LogUtils.w(TAG, " create connect fail, code:" + code);
            mIsConnected.set(false);
            AuthCallbackMethods authCallbackMethods = AuthCallbackAdapter.getInstance().getAuthCallbackMethods();
            if (authCallbackMethods != null) {
                authCallbackMethods.notifyBluetoothCallback(false);
            }
        }
    };

    /**
     * Opens the outgoing socket to the device queued by startNearbyConnect. It runs either posted
     * by startNearbyConnect when the adapter already exists, or directly from onAdapterGet once
     * the adapter arrives. With no queued device or no adapter it does nothing.
     */
    public Runnable mWaitOpenNearSocketRunnable = new Runnable() {
        @Override
        public void run() {
            if (mWaitLinkDevice == null) {
                LogUtils.w(TAG, "mWaitLinkDevice is null");
                return;
            }
            if (mNearbyAdapter == null) {
                LogUtils.w(TAG, "mNearbyAdapter is null");
                return;
            }
            // The model id is published before opening; a false publish result aborts with a full
            // reset.
            if (!checkCarModeId()) {
                LogUtils.w(TAG, "modeId is invalid.");
                resetConnect("publish model id fail");
                return;
            }
            // Starts the open with OPENSOCKET_MIX_TIMEOUT (10000 ms). The socket itself is
            // delivered later through mCreateSocketListener. A false return is recorded as an
            // interface failure and resets the session.
            boolean isSuccess = mNearbyAdapter.openNearbySocket(NearbyConfig.BusinessTypeEnum.InstantMessage,
                    2, mWaitLinkDevice.getBusinessId(),
                    mWaitLinkDevice.getHuaweiIdName(), mWaitLinkDevice, OPENSOCKET_MIX_TIMEOUT,
                    mCreateSocketListener);
            LogUtils.i(TAG, "openNearbySocket result:" + isSuccess);
            if (!isSuccess) {
                DfxWrapper.getInstance().callNearByInterfaceFail();
                resetConnect("open socket fail");
            }
            // The queued device is consumed after every attempt, so a later onAdapterGet does not
            // open it again.
            mWaitLinkDevice = null;
        }
    };

    /**
     * Cancels and drops the session timer; with no timer it only clears the field.
     */
    public void clearCountRunnable() {
        LogUtils.i(TAG, "clear timer.");
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = null;
    }

    /**
     * 灵犀接口回调
     */
    public NearbyAdapterCallback mNearbyAdapterCallback = new NearbyAdapterCallback() {
        // The adapter arrives asynchronously after initConnectControl; handling is posted so that
        // registration and the pending open run on mSocketHandler.
        @Override
        public void onAdapterGet(final NearbyAdapter nearbyAdapter) {
            // 转到socketHandler 线程执行
            mSocketHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (nearbyAdapter == null) {
                        LogUtils.w(TAG, "nearby input adapter is null");
                        return;
                    }
                    LogUtils.i(TAG, "nearby server is connect");
                    mNearbyAdapter = nearbyAdapter;
                    // 注册socket监听
                    mNearbyAdapter.registerSocketListener(NearbyConfig.BusinessTypeEnum.Data, 19, mUsbSocketListener);
                    // Both listeners are registered under business id 19 before the pending open
                    // runs, so incoming USB and Bluetooth requests are handled from here on; the
                    // open then uses the device queued if startNearbyConnect ran before the
                    // adapter existed.
                    mNearbyAdapter.registerSocketListener(NearbyConfig.BusinessTypeEnum.InstantMessage, 19, mBlueToothSocketListener);
                    // 创建BR连接
                    mWaitOpenNearSocketRunnable.run();
                }
            });
        }

        // When the service dies, the socket and adapter are released but mHandlerThread keeps
        // running, so a later initConnectControl can reuse it.
        @Override
        public void onBinderDied() {
            LogUtils.i(TAG, "nearby server is die");
            // 释放socket和adapter,不关闭异步线程
            destroyConnect();
        }
    };

    /**
     * Requests an adapter only when none is held and a context is given; mNearbyAdapter is
     * assigned only when onAdapterGet runs, so it stays null until then.
     */
    public synchronized void initConnectControl(Context context) {
        if (mNearbyAdapter == null && context != null) {
            mContext = context;
            // 创建NearbyAdapter对象
            NearbyAdapter.createInstance(mContext, mNearbyAdapterCallback);
        }
    }

    /**
     * Closes the socket at once but posts the adapter release, so that release runs on
     * mSocketHandler after work already queued there; mIsConnected is cleared immediately, before
     * the posted release runs.
     */
    public synchronized void destroyConnect() {
        if (mNearbySocket != null) {
            mNearbySocket.close();
            mNearbySocket = null;
            mNearbyOutputStream = null;
        }
        mSocketHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mNearbyAdapter != null) {
                    mNearbyAdapter.unRegisterSocketListener(mBlueToothSocketListener);
                    mNearbyAdapter.unRegisterSocketListener(mUsbSocketListener);
                    mNearbyAdapter = null;
                    NearbyAdapter.releaseInstance();
                }
            }
        });
        mIsConnected.set(false);
    }

    /**
     * 复位连接，防止多线程同时调用
     */
    public void resetConnect(String reason) {
        LogUtils.i(TAG, "reset Connect = " + reason);
        // The CAS lets only one reset run at a time; a call arriving during a reset returns
        // immediately without waiting for it to finish.
        if (!mIsResetConnect.compareAndSet(false, true)) {
            LogUtils.i(TAG, "now is reset connecting");
            return;
        }
        // Teardown order: the socket first, then the timer and the pending device, then the
        // receive thread is interrupted and joined.
        if (mNearbySocket != null) {
            mNearbySocket.close();
            mNearbySocket = null;
            mNearbyOutputStream = null;
        }
        // 关闭定时器
        clearCountRunnable();
        // Dropping the queued device makes a still-pending open runnable return without
        // connecting.
        mWaitLinkDevice = null;
        // 中断接收线程
        handleInterruptNearbyReceiveThread();
        // 复位连接状态
        mIsConnected.set(false);
        // mIsConnected is released only after the receiver has been stopped, so a new session
        // cannot be admitted while the old receive thread is still being joined.
        LogUtils.i(TAG, "reset isConnected status : " + mIsConnected.get());
        // Shared pairing state held elsewhere is cleared as well: the stored extra device id, the
        // auth session and the stored device info status.
        DeviceStorageAdapter.getInstance().removeHiChainExtraDeviceId();
        HiChainAuthControl.getInstance().resetAuth(true);
        DeviceStorageAdapter.getInstance().resetDeviceInfoStatus();
        // The guard is released last, so a reset requested during any step above is skipped rather
        // than repeated.
        mIsResetConnect.set(false);
        LogUtils.i(TAG, "reset Connect finished.");
    }

    /**
     * 开启灵犀连接
     *
     * @param deviceInfo
     */
    public boolean startNearbyConnect(DeviceInfo deviceInfo) {
        // Returns true once the open is queued, not once a socket exists; the socket arrives
        // through mCreateSocketListener. Null input, isShowRunning() being true, or an already
        // claimed session return false.
        if (deviceInfo == null) {
            LogUtils.w(TAG, "startNearbyConnect param deviceInfo is null");
            return false;
        }
        // The CAS claims the session before anything else, so two concurrent calls cannot both
        // queue a device.
        if (!CarInfoAdapter.getInstance().isShowRunning()
                && mIsConnected.compareAndSet(false, true)) {
            // The peer is described by its summary, Bluetooth MAC and name, with business id 19
            // and the InstantMessage type, matching the Bluetooth listener registration.
            NearbyDevice.Builder builder = new NearbyDevice.Builder();
            NearbyDevice nearbyDevice = builder.withSummary(deviceInfo.getSummary())
                    .withBrMac(deviceInfo.getDeviceMac())
                    .withHuaWeiIdName(deviceInfo.getDeviceName())
                    .withBusinessId(19)
                    .withBusinessType(NearbyConfig.BusinessTypeEnum.InstantMessage).withIsAvailability(false)
                    .withIsSameHwAccount(false).build();
            mWaitLinkDevice = nearbyDevice;
            // Without an adapter, the device stays in mWaitLinkDevice and onAdapterGet opens it
            // later.
            if (mNearbyAdapter != null) {
                mSocketHandler.post(mWaitOpenNearSocketRunnable);
            } else {
                LogUtils.i(TAG, "mNearbyAdapter unfinished, pending create connect");
            }
            LogUtils.i(TAG, "startNearbyConnect finished");
            return true;
        }
        LogUtils.w(TAG, "now is connect");
        return false;
    }

    /**
     * Publishes module and submodule ids split from CAR_MODE_ID at the constants' indices; an
     * invalid id publishes nulls, and the method returns the publish result. It dereferences
     * mNearbyAdapter, so its caller checks that first.
     */
    private boolean checkCarModeId() {
        String carModeId = CarInfoAdapter.getInstance().getCarInfo().getCarDetail("CAR_MODE_ID");
        String moduleId = null;
        String subModuleId = null;
        if (isModeIdValid(carModeId)) {
            moduleId = carModeId.substring(0, HiCarAuthenticationConstant.MODULE_ID_END_INDEX);
            subModuleId = carModeId.substring(HiCarAuthenticationConstant.SUBMODULE_ID_START_INDEX);
        }
        //加入防护，modeId非法时，发布null
        return mNearbyAdapter.getDeviceManager().publishModelId(moduleId, subModuleId);
    }

    /**
     * Valid means non-empty and exactly CAR_MODE_ID_LENGTH characters long; the content is not
     * checked.
     */
    private boolean isModeIdValid(String carModeId) {
        if (TextUtils.isEmpty(carModeId)) {
            LogUtils.w(TAG, "modeId is empty");
            return false;
        } else if (carModeId.length() != HiCarAuthenticationConstant.CAR_MODE_ID_LENGTH) {
            LogUtils.w(TAG, "modeId length is not 8");
            return false;
        }
        return true;
    }

    /**
     * socket进行数据接收
     */
    private void handleNearbyReceiveThread(NearbySocket nearbySocket) {
        // Starts reading from the given socket and arms the session timer; a null socket starts
        // neither.
        if (nearbySocket == null) {
            LogUtils.w(TAG, "handleSocketReadThread socket is null");
            return;
        }
        // Interrupting and joining the old receiver before the new one starts leaves
        // mCurrentReceivethread pointing only at the new thread.
        handleInterruptNearbyReceiveThread();
        mCurrentReceivethread = new ReceiveThread(nearbySocket);
        // 获取输出流
        mNearbyOutputStream = mNearbySocket.getOutputStream();
        // The output stream is taken from mNearbySocket rather than from the parameter; every
        // caller passes mNearbySocket, so the two are the same object.
        mCurrentReceivethread.start();
        // 启动计时器
        clearCountRunnable();
        // A fresh one-shot Timer per session; any earlier timer was cancelled just above.
        mTimer = new Timer();
        //计时启动
        TimerTask timerTask = new TimerTask() {
            // Fires TOTAL_TIMEOUT (120000 ms) after the receiver starts unless resetConnect or a
            // newer session cancels the timer first; each firing adds one strike for the MAC held
            // by mCurrentReceivethread at that moment.
            public void run() {
                LogUtils.w(TAG, "time task run, reset connect.");
                recordBlockListMac();
                nearbySocket.close();
                // The task always closes the socket it was created for, but clears the shared
                // fields only if that socket is still current, so a newer session is left intact.
                if (mNearbySocket == nearbySocket) {
                    mNearbySocket = null;
                    mNearbyOutputStream = null;
                }
            }
        };
        mTimer.schedule(timerTask, TOTAL_TIMEOUT);
    }

    /**
     * Adds one strike for the current receiver's remote MAC; nothing is recorded when there is no
     * receiver or the MAC is empty.
     */
    private void recordBlockListMac() {
        if (mCurrentReceivethread == null) {
            LogUtils.w(TAG, "received thread null.");
            return;
        }
        final String mac = mCurrentReceivethread.mDeviceMac;
        if (TextUtils.isEmpty(mac)) {
            LogUtils.w(TAG, "mac is empty.");
            return;
        }
        // 记录次数
        if (mBlockListMacMap.containsKey(mac)) {
            // Example: a MAC at 4 strikes becomes 5 here, so startRemoveBlockListTask schedules
            // its removal and isMacInBlockList reports it as blocked.
            mBlockListMacMap.put(mac, mBlockListMacMap.get(mac) + 1);
        } else {
            mBlockListMacMap.put(mac, ONCE);
        }
        startRemoveBlockListTask(mac);
    }

    private void startRemoveBlockListTask(final String mac) {
        // Below MAX_TIMES nothing is scheduled; at 5 or more, every further strike schedules
        // another removal task, and the first one to fire removes the entry.
        if (mBlockListMacMap.get(mac) < MAX_TIMES) {
            LogUtils.i(TAG, "current times:" + String.valueOf(mBlockListMacMap.get(mac)));
            return;
        }
        LogUtils.w(TAG, "add to the block list.");
        // A separate Timer per block, so the removal is independent of the session timer that
        // clearCountRunnable cancels.
        Timer blockListRemoveTask = new Timer();
        //计时启动
        TimerTask timerTask = new TimerTask() {
            public void run() {
                LogUtils.w(TAG, "time task run, remove device from block list.");
                if (mBlockListMacMap.containsKey(mac)) {
                    mBlockListMacMap.remove(mac);
                }
            }
        };
        // After BLACK_LIST_LOCK_TIME the MAC's whole count is removed, not decremented.
        blockListRemoveTask.schedule(timerTask, BLACK_LIST_LOCK_TIME);
    }

    /**
     * Null or empty MACs are never blocked; a known MAC is blocked only at MAX_TIMES or more
     * strikes, so for example 4 strikes still passes.
     */
    private boolean isMacInBlockList(String mac) {
        return !TextUtils.isEmpty(mac) && mBlockListMacMap.containsKey(mac)
                && mBlockListMacMap.get(mac) >= MAX_TIMES;
    }

    /**
     * 中断当前线程
     */
    private void handleInterruptNearbyReceiveThread() {
        // Only a live thread is interrupted and forgotten; a finished one keeps its reference
        // until it is replaced.
        if (mCurrentReceivethread != null && mCurrentReceivethread.isAlive()) {
            mCurrentReceivethread.interrupt();
            // join waits for the old loop to leave run(); if the caller is interrupted while
            // waiting, the wait ends early, is logged, and the reference is still dropped.
            try {
                // 等待上一个循环线程退出
                mCurrentReceivethread.join();
            } catch (InterruptedException e) {
                LogUtils.e(TAG, " Interrupt nearby socket error!");
            }
            mCurrentReceivethread = null;
        }
    }

    /**
     * 获取握手数据
     *
     * @return 字节数组
     */
    public byte[] getHandShakeData() {
        // 传入操作类型和车机信息
        String carInfoStr = CarInfoAdapter.getInstance().transCarInfoToStr();
        // The handshake payload carries this car's info as a string under data, together with
        // HANDSHAKE_OPER_TYPE; the builder may also attach a fresh pin code.
        JSONObject sendData = getSendData(ConstantDevicePair.HANDSHAKE_OPER_TYPE, carInfoStr);
        if (sendData != null) {
            return CommonUtil.stringToBytes(sendData.toString());
        } else {
            // A JSON failure yields an empty array rather than null, and handleNearbySendData
            // still writes it.
            return new byte[0];
        }
    }

    /**
     * 组装发送数据
     * 包含版本号，发现类型，操作类型，数据
     *
     * @param operType 操作类型
     * @param data     设备信息
     * @return JSONObject
     */
    private JSONObject getSendData(int operType, String data) {
        // Envelope fields: version, discover_type fixed at 1, oper_type, data, and usb_connection
        // taken from the stored link device.
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("version", ParamHandler.getInstance().getVersionInfo());
            jObject.put("discover_type", 1);
            jObject.put("oper_type", operType);
            jObject.put("data", data);
            DeviceInfo deviceInfo = DeviceStorageAdapter.getInstance().getLinkDeviceInfo();
            jObject.put("usb_connection", deviceInfo.isUsbConnection());
            if (deviceInfo.isUsbConnection()) {
                // A pin code is generated only when the link device is a USB connection that
                // reports a pin and the current socket's channel is 6; generating it also stores
                // it in mPinCode for the later auth step.
                if (deviceInfo.hasPin() && mNearbySocket != null
                        && mNearbySocket.getChannel() == 6) {
                    jObject.put("pin_code", getNewPinCode());
                }
            }
            return jObject;
        } catch (JSONException e) {
            LogUtils.i(TAG, "getSendData get send data exception.");
            return null;
        }
    }

    /**
     * 发送数据
     */
    public void handleNearbySendData(byte[] datas) {
        // The send is dropped with only a log when there is no data or no socket; an IOException
        // during write or flush resets the whole connection.
        if (datas == null || mNearbySocket == null) {
            LogUtils.w(TAG, "send data param is invalid");
            return;
        }
        LogUtils.i(TAG, "send data size: " + datas.length);
        // This stream is set by handleNearbyReceiveThread, so a socket that never started a
        // receiver has none.
        if (mNearbyOutputStream == null) {
            LogUtils.w(TAG, "socket outputStream is null");
            return;
        }
        try {
            mNearbyOutputStream.write(datas);
            mNearbyOutputStream.flush();
        } catch (IOException e) {
            LogUtils.e(TAG, " send data error!");
            resetConnect("send error");
        }
    }

    /**
     * 生成新的pin码
     *
     * @return pin码
     */
    public String getNewPinCode() {
        // Each call replaces mPinCode, so the auth step later uses the most recently sent code.
        mPinCode = PinCodeProducer.producePinCode();
        return mPinCode;
    }

    /**
     * 清除pin码
     */
    public void clearPinCode() {
        LogUtils.i(TAG, "Clear pin code.");
        // The pin is cleared both in the auth control and here, so a later auth message for a pin
        // device passes null.
        HiChainAuthControl.getInstance().clearPinCode();
        mPinCode = null;
    }

    /**
     * 接收对端发来的数据
     *
     */
    private class ReceiveThread extends Thread {
        /**
         * The socket this thread reads; it is fixed at construction and does not follow later
         * changes to mNearbySocket.
         */
        public NearbySocket mReceiveNearbySocket;
        public String mDeviceSummary;
        /**
         * Summary and MAC are captured once, at construction, and both stay null if the socket has
         * no remote device; the MAC feeds both the block list and the handshake device info.
         */
        public String mDeviceMac;
        /**
         * Reused for every read; only the first receiveSize bytes are merged each time.
         */
        public byte[] mBytes = new byte[RECEIVE_BUFFER_SIZE];
        /**
         * Bytes accumulated since the last successfully parsed JSON message; null when nothing is
         * pending.
         */
        public byte[] mDatas;

        /**
         * 构造函数
         */
        public ReceiveThread(NearbySocket nearbySocket) {
            this.mReceiveNearbySocket = nearbySocket;
            NearbyDevice device = nearbySocket.getRemoteNearbyDevice();
            if (device != null) {
                mDeviceSummary = device.getSummary();
                mDeviceMac = device.getBluetoothMac();
            }
        }

        /**
         * run方法
         */
        public void run() {
            // Reads until end of stream (read returns -1) or an IOException; only the exception
            // triggers resetConnect.
            LogUtils.i(TAG, "ReceiveThread start running");
            InputStream nearbyInputStream = null;
            try {
                // 获取输入流，读取发送方发来的信息
                nearbyInputStream = mReceiveNearbySocket == null ? null
                        : mReceiveNearbySocket.getInputStream();
                if (nearbyInputStream == null) {
                    LogUtils.w(TAG, "socket inputStream is null");
                    return;
                }
                int receiveSize;
                while ((receiveSize = nearbyInputStream.read(mBytes)) >= 0) {
                    LogUtils.i(TAG, "read data size: " + receiveSize);
                    // 解决灵犀无分包的数据问题，超过上限时丢弃已缓存数据和本次数据
                    if (mDatas != null && mDatas.length >= RECEIVE_MAX_SIZE) {
                        // Overflow rule: once pending bytes reach RECEIVE_MAX_SIZE, the next chunk
                        // is discarded along with them. Example: ten unparsable 1024-byte reads
                        // leave 10240 pending bytes, so the eleventh read drops everything and the
                        // twelfth starts afresh.
                        mDatas = null;
                        continue;
                    }
                    if (mDatas == null) {
                        mDatas = new byte[0];
                    }
                    // Each chunk is appended and the whole buffer is parsed again, so a message
                    // split across reads is handled once its last piece arrives.
                    mDatas = CommonUtil.byteMerger(mDatas, mBytes, receiveSize);
                    // 转换jsonObject对象
                    JSONObject jsonObject = convertJsonObject(mDatas);
                    if (jsonObject != null) {
                        handleReceiveData(jsonObject);
                        LogUtils.i(TAG, "handleReceiveData end.");
                        // The buffer is cleared only after a successful parse; a failed parse
                        // keeps the bytes waiting for more data.
                        mDatas = null;
                    }
                }
            } catch (IOException e) {
                LogUtils.e(TAG, " receive data error!");
                // The finally block below closes the input stream after a normal end of stream and
                // after an error alike.
                resetConnect("receive error");
            } finally {
                if (nearbyInputStream != null) {
                    try {
                        nearbyInputStream.close();
                    } catch (IOException e) {
                        LogUtils.e(TAG, "close input stream io exception.");
                    }
                }
            }
        }

        /**
         * 转换JSONObject类型
         *
         */
        private JSONObject convertJsonObject(byte[] data) {
            // Returns null for undecodable bytes or invalid JSON; incomplete messages are routine
            // here and simply yield null.
            String receiveData = CommonUtil.bytesToString(data);
            if (receiveData == null) {
                return null;
            }
            LogUtils.i(TAG, "receive data size : " + receiveData.length());
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(receiveData);
            } catch (JSONException e) {
                LogUtils.e(TAG, " receive data form fail!");
            }
            return jsonObject;
        }

        /**
         * 处理接收到的数据
         *
         */
        private void handleReceiveData(JSONObject jObject) {
            if (jObject == null) {
                LogUtils.w(TAG, " receive data form fail, is empty json!");
                return;
            }
            String version = jObject.optString("version");
            if (TextUtils.isEmpty(version)) {
                LogUtils.i(TAG, "version is empty!");
            }
            // A missing or non-numeric oper_type reads as 0 through optInt.
            int operType = jObject.optInt("oper_type");
            LogUtils.i(TAG, " remote version:" + version + ",operType:" + operType);
            switch (operType) {
                case ConstantDevicePair.HANDSHAKE_OPER_TYPE:
                    String dataStr = jObject.optString("data");
                    DfxWrapper.getInstance().traceBegin(jObject.optString("trace_id"));
                    // The data field holds a nested JSON string; if it fails to parse, handling
                    // ends without a reply.
                    DeviceInfo deviceInfo = getDeviceInfoByJsonData(dataStr);
                    if (deviceInfo == null) {
                        LogUtils.w(TAG, "device info is empty.");
                        return;
                    }
                    // The summary comes from the socket's remote device, not from the payload.
                    deviceInfo.setSummary(mDeviceSummary);
                    DeviceStorageAdapter.getInstance().setLinkDeviceInfo(deviceInfo);
                    // The device info is stored before the reply is built, because getSendData
                    // reads its usb_connection and pin flags to decide whether to add a pin code.
                    handleNearbySendData(getHandShakeData());
                    break;
                case ConstantDevicePair.THROUGH_HICHAIN_OPER_TYPE:
                    String authData = jObject.optString("data");
                    DeviceInfo device = DeviceStorageAdapter.getInstance().getLinkDeviceInfo();
                    if (device != null) {
                        String pinCode = null;
                        // The stored pin is passed only when the link device reports one;
                        // otherwise null is passed.
                        if (device.hasPin()) {
                            pinCode = mPinCode;
                        }
                        LogUtils.i(TAG, "has Pin: " + device.hasPin());
                        // Auth data is forwarded with this car's device id and the peer's id
                        // recorded at the handshake.
                        HiChainAuthControl.getInstance().receiveData(
                                CommonUtil.stringToBytes(authData), CarInfoAdapter.getInstance()
                                        .getCarInfo().getDeviceId(), device.getDeviceId(), pinCode);
                        LogUtils.i(TAG, "auth step finished.");
                    } else {
                        LogUtils.w(TAG, "now link device is null");
                    }
                    // The auth session is reset with false after every such message, whether or
                    // not a link device was found.
                    HiChainAuthControl.getInstance().resetAuth(false);
                    break;
                default:
                    LogUtils.i(TAG, " invalid data");
                    break;
            }
        }

        /**
         * Builds the peer description from handshake data; absent keys give empty strings and
         * false flags through the opt methods, and the MAC comes from the socket rather than the
         * payload.
         */
        private DeviceInfo getDeviceInfoByJsonData(String dataStr) {
            JSONObject dataStrJson = null;
            try {
                dataStrJson = new JSONObject(dataStr);
            } catch (JSONException e) {
                LogUtils.i(TAG, " receive data form fail!");
                return null;
            }
            DeviceInfo deviceInfo = new DeviceInfo();
            String deviceId = dataStrJson.optString("deviceId");
            String deviceName = dataStrJson.optString("devicename");
            deviceInfo.setDeviceId(deviceId);
            deviceInfo.setDeviceName(deviceName);
            deviceInfo.setDeviceMac(mDeviceMac);
            // The save time records when this handshake was processed.
            deviceInfo.setSaveTime(System.currentTimeMillis());

            boolean hasPin = dataStrJson.optBoolean("has_pin");
            LogUtils.i(TAG, "has pin : " + hasPin);
            deviceInfo.setHasPin(hasPin);

            boolean isUsbConnection = dataStrJson.optBoolean("usb_connection");
            LogUtils.i(TAG, "is usb connection : " + isUsbConnection);
            deviceInfo.setIsUsbConnection(isUsbConnection);

            return deviceInfo;
        }
    }

}

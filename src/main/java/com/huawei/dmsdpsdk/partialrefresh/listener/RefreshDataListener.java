/*
 * Singleton that connects the partial-refresh frame processor to a DMSDPAdapter. After
 * setDmsdpAdapter supplies an adapter and a positive business id, service status 204 registers two
 * data listeners and starts RefreshFrameProcessor, and status 205 unregisters them and stops it.
 * Type 37 payloads are passed whole to the processor's onDataReceived. Type 38 payloads must be
 * exactly eight bytes and become the processor's current base time. The isRegistered flag keeps
 * repeated 204 or 205 events from calling the adapter twice.
 */
package com.huawei.dmsdpsdk.partialrefresh.listener;

import com.huawei.dmsdpsdk.DMSDPAdapter;
import com.huawei.dmsdpsdk.DMSDPDevice;
import com.huawei.dmsdpsdk.DataListener;
import com.huawei.dmsdpsdk.HwLog;
import com.huawei.dmsdpsdk.partialrefresh.processor.RefreshFrameProcessor;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 局刷帧数据监听
 *
 */
public final class RefreshDataListener {

    public static final String TAG = "RefreshDataListener";

    /**
     * Set by setDmsdpAdapter and cleared by releaseDmsdpAdapter; onServiceChange does nothing
     * while it is null.
     */
    public DMSDPAdapter dmsdpAdapter = null;

    public int businessId = 0;

    // DataListener注册状态
    public AtomicBoolean isRegistered = new AtomicBoolean(false);

    public FrameDataListener frameDataListener = new FrameDataListener();

    public BaseTimeListener baseTimeListener = new BaseTimeListener();

    private RefreshDataListener() {
    }

    public static RefreshDataListener getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setDmsdpAdapter(DMSDPAdapter adapter, int businessId) {
        this.dmsdpAdapter = adapter;
        this.businessId = businessId;
    }

    /**
     * Unregisters before clearing the adapter because unRegisterDataListener calls through
     * dmsdpAdapter; in the other order, a registered listener would make that call on null.
     */
    public void releaseDmsdpAdapter() {
        unRegisterDataListener();
        this.dmsdpAdapter = null;
    }

    public void onServiceChange(int status) {
        // setDmsdpAdapter must have run with a positive business id first; otherwise every status
        // change is ignored.
        if (dmsdpAdapter == null || businessId <= 0) {
            HwLog.e(TAG, "onServiceChange: padAdapter is null");
            return;
        }

        if (status == 204) {
            registerDataListener();
        } else if (status == 205) {
            unRegisterDataListener();
        } else {
            HwLog.d(TAG, "onServiceChange: status " + status);
        }
    }

    /**
     * The adapter calls run only while unregistered, but the flag is set and startFrameProcess is
     * called on every 204 event.
     */
    private void registerDataListener() {
        if (!isRegistered.get()) {
            HwLog.d(TAG, "register Refresh DataListener ");
            // 注册帧数据监听
            dmsdpAdapter.registerDataListener(businessId, null, 37,
                    frameDataListener);

            // 注册base帧时间监听
            dmsdpAdapter.registerDataListener(businessId, null, 38,
                    baseTimeListener);
        }

        isRegistered.set(true);
        RefreshFrameProcessor.getInstance().startFrameProcess();
    }

    /**
     * The adapter is only called while registered, but stopFrameProcess runs on every 205 event
     * and on every release.
     */
    private void unRegisterDataListener() {
        if (isRegistered.get()) {
            HwLog.d(TAG, "unRegister Refresh DataListener ");
            // 注销帧数据监听
            dmsdpAdapter.unRegisterDataListener(businessId, null,
                    37);

            // 注销base帧时间监听
            dmsdpAdapter.unRegisterDataListener(businessId, null, 38);
        }

        isRegistered.set(false);
        RefreshFrameProcessor.getInstance().stopFrameProcess();
    }

    private static final class FrameDataListener implements DataListener {
        @Override
        public void onDataReceive(DMSDPDevice device, final int dataType, final byte[] data) {
            if (dataType != 37 || data == null) {
                HwLog.e(TAG, "FrameDataListener: data invalid");
                return;
            }
            RefreshFrameProcessor.getInstance().onDataReceived(data);
        }
    }

    private static final class BaseTimeListener implements DataListener {
        @Override
        public void onDataReceive(DMSDPDevice device, int dataType, byte[] data) {
            if (dataType != 38 || data == null || data.length != 8) {
                HwLog.e(TAG, "BaseTimeListener: data invalid");
                return;
            }
            // ByteBuffer reads big-endian by default, so the first of the eight bytes is the most
            // significant.
            long baseTime = ByteBuffer.wrap(data).getLong();
            RefreshFrameProcessor.getInstance().setCurrentbaseTime(baseTime);
        }
    }

    /**
     * The instance is built when getInstance first touches this holder class, not when
     * RefreshDataListener itself loads.
     */
    private static class SingletonHolder {
        //SingletonHolder  单例模式
        public static final RefreshDataListener INSTANCE = new RefreshDataListener();
    }
}

package com.huawei.hicarsdk;

import android.bluetooth.BluetoothDevice;

/**
 * The state codes are not ordered by meaning; closure is -1 and the connected and disconnected
 * codes follow the success and failure codes.
 */
public interface BcCallback {
    /**
     * State successful.
     */
    public static final int STATE_SUCCESS = 0;

    /**
     * State failure.
     */
    public static final int STATE_FAILURE = 1;

    /**
     * State closure.
     */
    public static final int STATE_CLOSURE = -1;

    /**
     * State Connected.
     */
    public static final int STATE_CONNECTED = 2;

    /**
     * State Disconnected.
     */
    public static final int STATE_DISCONNECTED = 3;

    /**
     * device state change.
     *
     * @param device device.
     * @param state state.
     */
    void onDeviceStateChange(BluetoothDevice device, int state);
}

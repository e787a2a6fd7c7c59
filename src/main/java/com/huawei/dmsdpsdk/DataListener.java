package com.huawei.dmsdpsdk;

/**
 * Data of one type received from a device.
 */
public interface DataListener
{
    /**
     * dataType matches the dataType the listener was registered for.
     */
    void onDataReceive(DMSDPDevice device, int dataType, byte[] data);
}

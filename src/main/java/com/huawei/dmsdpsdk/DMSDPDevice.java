package com.huawei.dmsdpsdk;

/**
 * A device known to the DMSDP service: its id, type, name and Bluetooth address.
 */
public class DMSDPDevice
{
    public String deviceId;

    public int deviceType;

    public String deviceName;

    public String bluetoothMac;

    public DMSDPDevice(String deviceId, int deviceType)
    {
        this.deviceId = deviceId;
        this.deviceType = deviceType;
    }

    public String getDeviceId()
    {
        return deviceId;
    }

    public String getDeviceName()
    {
        return deviceName;
    }

    public void setDeviceName(String deviceName)
    {
        this.deviceName = deviceName;
    }

    public String getBluetoothMac()
    {
        return bluetoothMac;
    }

    public void setBluetoothMac(String bluetoothMac)
    {
        this.bluetoothMac = bluetoothMac;
    }
}

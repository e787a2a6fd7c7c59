package com.huawei.dmsdpsdk;

/**
 * A device known to the DMSDP service: its id, type, name, Bluetooth address and, once linked,
 * the addresses of both ends of the link.
 */
public class DMSDPDevice
{
    public String deviceId;

    public int deviceType;

    public String deviceName;

    public String bluetoothMac;

    /**
     * The far end of the link; localIp is this end. Both are null until a link exists.
     */
    public String remoteIp;

    public String localIp;

    /**
     * Only the id and type are set here; name, Bluetooth address and both IPs stay null until
     * their setters run.
     */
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

    public String getRemoteIp()
    {
        return remoteIp;
    }

    public void setRemoteIp(String remoteIp)
    {
        this.remoteIp = remoteIp;
    }

    public String getLocalIp()
    {
        return localIp;
    }

    public void setLocalIp(String localIp)
    {
        this.localIp = localIp;
    }
}

/*
 * Holds the ids and type of one device service. The constructor sets every field and the getters
 * read them, but the fields are public and can also be changed directly.
 */
package com.huawei.dmsdpsdk;

/**
 * One service of a device, such as its display (type 8).
 */
public class DMSDPDeviceService
{
    public String deviceId;

    public String deviceName;

    public String serviceId;

    public int serviceType;

    public DMSDPDeviceService(String deviceId, String deviceName, String serviceId, int serviceType)
    {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.serviceId = serviceId;
        this.serviceType = serviceType;
    }

    public String getDeviceId()
    {
        return deviceId;
    }

    public String getServiceId()
    {
        return serviceId;
    }

    public int getServiceType()
    {
        return serviceType;
    }
}

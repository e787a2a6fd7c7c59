package com.huawei.dmsdpsdk;

import android.view.Surface;

import java.util.HashMap;
import java.util.Map;

/**
 * What the car tells the DMSDP service about itself: its type, numbered properties, the surface
 * the projection is drawn on and the session keys of authenticated phones by Bluetooth address.
 */
public class DeviceInfo
{
    public String deviceId;

    public int deviceType;

    /**
     * Keyed by property number; adding the same number twice keeps only the last value.
     */
    public Map<Integer, Object> properties = new HashMap<>();

    public Surface surface;

    /**
     * Keyed by Bluetooth address; setting a key again for the same address replaces the old one.
     */
    public Map<String, byte[]> sessionKeys = new HashMap<>();

    public DeviceInfo(String deviceId)
    {
        this.deviceId = deviceId;
    }

    public void setDeviceType(int deviceType)
    {
        this.deviceType = deviceType;
    }

    public void addProperties(int property, Object value)
    {
        properties.put(property, value);
    }

    public void setSurface(Surface surface)
    {
        this.surface = surface;
    }

    public void setSessionKey(String deviceMac, byte[] sessionKey)
    {
        sessionKeys.put(deviceMac, sessionKey);
    }
}

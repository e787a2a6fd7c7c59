package com.huawei.dmsdpsdk;

import java.util.Map;

/**
 * Device and device-service events reported by the DMSDP service.
 */
public interface DMSDPListener
{
    /**
     * Reaches the app on the adapter's looper thread through DMSDPListenerTransport.
     */
    void onDeviceChange(DMSDPDevice device, int event, Map<String, Object> info);

    void onDeviceServiceChange(DMSDPDeviceService deviceService, int event, Map<String, Object> info);
}

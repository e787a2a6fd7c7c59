/*
 * Stand-in for the head unit's DMSDP system service (the one DMSDPAdapter binds), not the real
 * one. It keeps what the car registers and sends, starts and stops advertising on the START_ADV /
 * STOP_ADV key events, and reports phone events (101 connected, 102 disconnected, 20x display
 * service changes) to the registered listeners when a run tells it that a phone did something.
 * A run registers it for the bind (Robolectric:
 * ShadowApplication.setComponentNameAndServiceForBindServiceForIntent) and ends it with die().
 */
package com.huawei.dmsdpsdk;

import android.os.IBinder;
import android.view.Surface;

import com.huawei.dmsdpsdk.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DMSDPService extends IDMSDPAdapter.Stub
{
    public static final String TAG = "DMSDPService";

    public static final int KEY_START_ADV = 2000;

    public static final int KEY_STOP_ADV = 2001;

    public static final String DISPLAY_SERVICE_ID = "display1";

    public static final int SERVICE_TYPE_DISPLAY = 8;

    public final List<DMSDPListener> listeners = new CopyOnWriteArrayList<>();

    public final Map<Integer, DataListener> dataListeners = new ConcurrentHashMap<>();

    public final List<DiscoverListener> discoverListeners = new CopyOnWriteArrayList<>();

    public final List<DMSDPCarAudioListener> carAudioListeners = new CopyOnWriteArrayList<>();

    public final List<IBinder.DeathRecipient> deathRecipients = new CopyOnWriteArrayList<>();

    /** Everything the car sent with sendData, in order: data type and payload. */
    public final List<Object[]> sentData = new CopyOnWriteArrayList<>();

    public final List<Map> reports = new CopyOnWriteArrayList<>();

    /** The car's device info as set so far. */
    public final Map<Integer, Object> carProperties = new ConcurrentHashMap<>();

    public final Map<String, byte[]> sessionKeys = new ConcurrentHashMap<>();

    public final Map<String, DMSDPDevice> trustedDevices = new ConcurrentHashMap<>();

    public volatile Surface surface;

    /** The car's own device, registered through connectDevice. */
    public volatile DMSDPDevice localDevice;

    public volatile DMSDPDevice connectedDevice;

    /** Addresses of the two ends of a phone's link; everything runs on this host. */
    public volatile String phoneIp = "127.0.0.1";

    public volatile String carIp = "127.0.0.1";

    public volatile boolean advertising;

    public volatile boolean scanning;

    /** Last action the car asked of the connected phone's display service (204 start, 202 pause, 205 stop). */
    public volatile int displayAction = 205;

    public volatile ISecureFileListener secureFileListener;

    public volatile DMSDPListener pinShowListener;

    // ---- what a run tells the service a phone did ----

    /**
     * A phone finished connecting over the given channel (CONNECT_TYPE, e.g. 4).
     */
    public void phoneConnected(String deviceId, String deviceName, String bluetoothMac, int connectType)
    {
        DMSDPDevice device = new DMSDPDevice(deviceId, 1);
        device.setDeviceName(deviceName);
        device.setBluetoothMac(bluetoothMac);
        // as the management SDK reads them: remote is the car's end, local the phone's
        device.setRemoteIp(carIp);
        device.setLocalIp(phoneIp);
        connectedDevice = device;
        trustedDevices.put(deviceId, device);
        advertising = false;
        Map<String, Object> info = new HashMap<>();
        info.put("CONNECT_TYPE", connectType);
        reportDeviceChange(device, 101, info);
    }

    /**
     * The connected phone went away; 2 is a wanted disconnect, other types are link losses.
     */
    public void phoneDisconnected(int disconnectType)
    {
        DMSDPDevice device = connectedDevice;
        if (device == null)
        {
            return;
        }
        connectedDevice = null;
        displayAction = 205;
        Map<String, Object> info = new HashMap<>();
        info.put("DISCONNECT_TYPE", disconnectType);
        reportDeviceChange(device, 102, info);
    }

    /**
     * The connected phone changed its display service (event 20x).
     */
    public void serviceChanged(int event)
    {
        DMSDPDevice device = connectedDevice;
        if (device == null)
        {
            return;
        }
        DMSDPDeviceService service = new DMSDPDeviceService(device.getDeviceId(), device.getDeviceName(),
                DISPLAY_SERVICE_ID, SERVICE_TYPE_DISPLAY);
        for (DMSDPListener listener : listeners)
        {
            listener.onDeviceServiceChange(service, event, new HashMap<String, Object>());
        }
    }

    /**
     * The service process dies: every linked death recipient is told, as the binder driver would.
     */
    public void die()
    {
        listeners.clear();
        dataListeners.clear();
        connectedDevice = null;
        advertising = false;
        for (IBinder.DeathRecipient recipient : deathRecipients)
        {
            deathRecipients.remove(recipient);
            recipient.binderDied();
        }
    }

    private void reportDeviceChange(DMSDPDevice device, int event, Map<String, Object> info)
    {
        for (DMSDPListener listener : listeners)
        {
            listener.onDeviceChange(device, event, info);
        }
    }

    private boolean isConnectedPhone(String deviceId)
    {
        DMSDPDevice device = connectedDevice;
        return device != null && device.getDeviceId().equals(deviceId);
    }

    // ---- a local binder has no death notification of its own ----

    @Override
    public void linkToDeath(IBinder.DeathRecipient recipient, int flags)
    {
        // android.os.Binder's own linkToDeath does nothing for a local object; here the recipient
        // is kept so die() can call it.
        deathRecipients.add(recipient);
    }

    @Override
    public boolean unlinkToDeath(IBinder.DeathRecipient recipient, int flags)
    {
        // Binder's own unlinkToDeath always returns true; here it is false for a recipient never
        // linked or already removed by die().
        return deathRecipients.remove(recipient);
    }

    // ---- IDMSDPAdapter ----

    @Override
    public boolean hasInit()
    {
        return true;
    }

    @Override
    public int registerDMSDPListener(int businessId, DMSDPListener listener)
    {
        if (listener == null)
        {
            return -2;
        }
        if (!listeners.contains(listener))
        {
            listeners.add(listener);
        }
        return 0;
    }

    @Override
    public int unRegisterDMSDPListener(int businessId, DMSDPListener listener)
    {
        return listeners.remove(listener) ? 0 : -1;
    }

    @Override
    public int startDiscover(int sceneId, int protocol, int subDeviceMask, int adaptationMask,
            DiscoverListener listener)
    {
        discoverListeners.add(listener);
        return 0;
    }

    @Override
    public int stopDiscover(int sceneId, int protocol, DiscoverListener listener)
    {
        return discoverListeners.remove(listener) ? 0 : -1;
    }

    @Override
    public int startScan(int sceneId, int protocol)
    {
        scanning = true;
        return 0;
    }

    @Override
    public int stopScan(int sceneId, int protocol)
    {
        scanning = false;
        return 0;
    }

    @Override
    public int connectDevice(int sceneId, int protocol, DMSDPDevice device, Map<String, Object> extra)
    {
        if (device == null)
        {
            return -2;
        }
        localDevice = device;
        return 0;
    }

    @Override
    public int disconnectDevice(int sceneId, int protocol, DMSDPDevice device)
    {
        if (device == null || !isConnectedPhone(device.getDeviceId()))
        {
            return -1;
        }
        phoneDisconnected(2);
        return 0;
    }

    @Override
    public int requestDeviceService(int sceneId, DMSDPDevice device, int deviceServiceTypeMask)
    {
        return device != null && isConnectedPhone(device.getDeviceId()) ? 0 : -1;
    }

    @Override
    public int requestDeviceServiceByType(int sceneId, DMSDPDevice device, int transmissionType,
            Map<Integer, String> extra)
    {
        return device != null && isConnectedPhone(device.getDeviceId()) ? 0 : -1;
    }

    @Override
    public int startDeviceService(int sceneId, DMSDPDeviceService service, int device, Map<String, Object> extra)
    {
        return updateDeviceService(sceneId, service, 204, extra);
    }

    @Override
    public int stopDeviceService(int sceneId, DMSDPDeviceService service, int device)
    {
        return updateDeviceService(sceneId, service, 205, null);
    }

    @Override
    public int updateDeviceService(int sceneId, DMSDPDeviceService service, int action, Map<String, Object> extra)
    {
        if (service == null || !isConnectedPhone(service.getDeviceId()))
        {
            return -1;
        }
        displayAction = action;
        return 0;
    }

    @Override
    public int registerDataListener(int sceneId, DMSDPDevice device, int adaptationType, DataListener listener)
    {
        if (listener == null)
        {
            return -2;
        }
        dataListeners.put(adaptationType, listener);
        return 0;
    }

    @Override
    public int unRegisterDataListener(int sceneId, DMSDPDevice device, int adaptationType)
    {
        return dataListeners.remove(adaptationType) != null ? 0 : -1;
    }

    /**
     * Type 3 carries a key code and an action, 4 bytes each; START_ADV and STOP_ADV start and stop
     * advertising, reported as 106 and 107.
     */
    @Override
    public int sendData(int sceneId, DMSDPDevice device, int adaptationType, byte[] data)
    {
        if (data == null)
        {
            return -2;
        }
        sentData.add(new Object[] {adaptationType, data});
        if (adaptationType == 3)
        {
            int keyCode = Util.byteArrayToInt(data);
            if (keyCode == KEY_START_ADV && connectedDevice == null)
            {
                advertising = true;
                reportDeviceChange(null, 106, new HashMap<String, Object>());
            }
            else if (keyCode == KEY_STOP_ADV && advertising)
            {
                advertising = false;
                reportDeviceChange(null, 107, new HashMap<String, Object>());
            }
        }
        return 0;
    }

    @Override
    public int setDeviceInfo(int sceneId, DeviceInfo deviceInfo)
    {
        if (deviceInfo == null)
        {
            return -2;
        }
        carProperties.putAll(deviceInfo.properties);
        sessionKeys.putAll(deviceInfo.sessionKeys);
        if (deviceInfo.surface != null)
        {
            surface = deviceInfo.surface;
        }
        return 0;
    }

    @Override
    public int getTrustDeviceList(int sceneId, List<DMSDPDevice> devices)
    {
        devices.addAll(new ArrayList<>(trustedDevices.values()));
        return 0;
    }

    @Override
    public int deleteTrustDevice(int sceneId, String deviceId)
    {
        return trustedDevices.remove(deviceId) != null ? 0 : -1;
    }

    @Override
    public void setSecureFileListener(int sceneId, ISecureFileListener listener)
    {
        secureFileListener = listener;
    }

    @Override
    public void reportData(Map param)
    {
        reports.add(param);
    }

    @Override
    public int registerDmsdpCarAudioListener(int sceneId, DMSDPCarAudioListener listener)
    {
        if (!carAudioListeners.contains(listener))
        {
            carAudioListeners.add(listener);
        }
        return 0;
    }

    @Override
    public int unRegisterDmsdpCarAudioListener(int sceneId, DMSDPCarAudioListener listener)
    {
        return carAudioListeners.remove(listener) ? 0 : -1;
    }

    @Override
    public int takeoverDmsdpPinShow(DMSDPListener listener)
    {
        pinShowListener = listener;
        return 0;
    }
}

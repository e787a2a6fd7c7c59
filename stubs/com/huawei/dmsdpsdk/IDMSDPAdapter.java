/*
 * Stand-in for the interface of the device's DMSDP system service (bound by DMSDPAdapter through
 * bindService), not the real one. Everything runs in one process, so the binder is always local
 * and asInterface hands back the service object itself.
 */
package com.huawei.dmsdpsdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;
import java.util.Map;

/**
 * Holds the calls the car makes on the DMSDP service; Stub ties a service object to it by
 * descriptor so asInterface can find it in the same process.
 */
public interface IDMSDPAdapter extends IInterface
{
    boolean hasInit() throws RemoteException;

    int registerDMSDPListener(int businessId, DMSDPListener listener) throws RemoteException;

    int unRegisterDMSDPListener(int businessId, DMSDPListener listener) throws RemoteException;

    int startDiscover(int sceneId, int protocol, int subDeviceMask, int adaptationMask, DiscoverListener listener)
            throws RemoteException;

    int stopDiscover(int sceneId, int protocol, DiscoverListener listener) throws RemoteException;

    int startScan(int sceneId, int protocol) throws RemoteException;

    int stopScan(int sceneId, int protocol) throws RemoteException;

    int connectDevice(int sceneId, int protocol, DMSDPDevice device, Map<String, Object> extra)
            throws RemoteException;

    int disconnectDevice(int sceneId, int protocol, DMSDPDevice device) throws RemoteException;

    int requestDeviceService(int sceneId, DMSDPDevice device, int deviceServiceTypeMask) throws RemoteException;

    int requestDeviceServiceByType(int sceneId, DMSDPDevice device, int transmissionType, Map<Integer, String> extra)
            throws RemoteException;

    int startDeviceService(int sceneId, DMSDPDeviceService service, int device, Map<String, Object> extra)
            throws RemoteException;

    int stopDeviceService(int sceneId, DMSDPDeviceService service, int device) throws RemoteException;

    int updateDeviceService(int sceneId, DMSDPDeviceService service, int action, Map<String, Object> extra)
            throws RemoteException;

    int registerDataListener(int sceneId, DMSDPDevice device, int adaptationType, DataListener listener)
            throws RemoteException;

    int unRegisterDataListener(int sceneId, DMSDPDevice device, int adaptationType) throws RemoteException;

    int sendData(int sceneId, DMSDPDevice device, int adaptationType, byte[] data) throws RemoteException;

    int setDeviceInfo(int sceneId, DeviceInfo deviceInfo) throws RemoteException;

    int getTrustDeviceList(int sceneId, List<DMSDPDevice> devices) throws RemoteException;

    int deleteTrustDevice(int sceneId, String deviceId) throws RemoteException;

    void setSecureFileListener(int sceneId, ISecureFileListener listener) throws RemoteException;

    void reportData(Map param) throws RemoteException;

    int registerDmsdpCarAudioListener(int sceneId, DMSDPCarAudioListener listener) throws RemoteException;

    int unRegisterDmsdpCarAudioListener(int sceneId, DMSDPCarAudioListener listener) throws RemoteException;

    int takeoverDmsdpPinShow(DMSDPListener listener) throws RemoteException;

    abstract class Stub extends Binder implements IDMSDPAdapter
    {
        public static final String DESCRIPTOR = "com.huawei.dmsdpsdk.IDMSDPAdapter";

        public Stub()
        {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDMSDPAdapter asInterface(IBinder binder)
        {
            if (binder == null)
            {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface instanceof IDMSDPAdapter)
            {
                return (IDMSDPAdapter) localInterface;
            }
            // A binder without this interface attached gives null in this stub, unlike an
            // AIDL-generated Stub, which wraps it in a proxy that forwards the calls.
            return null;
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }
    }
}

package app.allerel.ipc;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Events of the phone link the service reports to every client.
 */
public interface HiCarCallback extends IInterface {
    void onDeviceChange(String devId, int status, int reason) throws RemoteException;

    void onDeviceServiceChange(String devId, int status) throws RemoteException;

    void onDataReceive(String key, int channel, byte[] buffer) throws RemoteException;

    /**
     * The service also keeps this PIN, so getPinCode returns it afterwards.
     */
    void onPinCode(String pinCode) throws RemoteException;

    /**
     * The service empties its PIN before sending this.
     */
    void onBinderDied() throws RemoteException;
}

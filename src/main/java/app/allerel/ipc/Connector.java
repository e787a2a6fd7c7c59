package app.allerel.ipc;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Link control handed to connect screens: the mode to run, the Bluetooth link state and the car's
 * Bluetooth name.
 */
public interface Connector extends IInterface {
    /**
     * Each call goes to the service and throws RemoteException when the call fails.
     */
    void setMode(int mode) throws RemoteException;

    int getLinkState() throws RemoteException;

    String getDeviceName() throws RemoteException;
}

package app.allerel.ipc;

import android.os.IInterface;
import android.os.RemoteException;
import android.view.Surface;

/**
 * The phone link the service offers its clients: advertising with a PIN, the projection of a
 * connected phone and its state.
 */
public interface HiCarService extends IInterface {
    /**
     * false while the car SDK is not ready, or when it refuses the new config.
     */
    boolean attachSurface(Surface surface, int width, int height) throws RemoteException;

    void startAdvertising() throws RemoteException;

    void stopAdvertising() throws RemoteException;

    void pauseProjection() throws RemoteException;

    void startProjection() throws RemoteException;

    void stopProjection() throws RemoteException;

    boolean isConnected() throws RemoteException;

    /**
     * 1 for a trusted phone; 0 otherwise, including before the SDK is ready.
     */
    int checkDevice(String device) throws RemoteException;

    /**
     * Empty until the SDK reports a PIN, and again once its binder dies.
     */
    String getPinCode() throws RemoteException;
}

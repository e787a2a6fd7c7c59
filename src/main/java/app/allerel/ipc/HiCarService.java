package app.allerel.ipc;

import android.os.IInterface;
import android.os.RemoteException;
import android.view.Surface;

/**
 * The phone link the service offers its clients: advertising with a PIN (the stream calls), the
 * projection of a connected phone and its state.
 */
public interface HiCarService extends IInterface {
    boolean attachSurface(Surface surface, int width, int height) throws RemoteException;

    void startStream() throws RemoteException;

    void stopStream() throws RemoteException;

    void pauseStream() throws RemoteException;

    void resumeStream() throws RemoteException;

    void resetStream() throws RemoteException;

    boolean isConnected() throws RemoteException;

    int checkDevice(String device) throws RemoteException;

    String getInfo() throws RemoteException;
}

/*
 * Each of the five methods carries one kind of change as ints or a string, and each can throw
 * RemoteException like any binder interface method.
 */
package app.allerel.ipc;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Link events the service reports to every connector client.
 */
public interface ConnectorCallback extends IInterface {
    void onLinkChanged(int linkType, int state) throws RemoteException;

    void onRunningStateChanged(int mode) throws RemoteException;

    void onMediaStateChanged(int state) throws RemoteException;

    void onNaviStateChanged(int state) throws RemoteException;

    void onDeviceNameChanged(String name) throws RemoteException;
}

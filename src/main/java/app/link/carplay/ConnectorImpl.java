/*
 * Hands link events out to every registered callback client and passes mode, state and name
 * queries through to the LinkManager. Clients live in one list that addClient keeps free of
 * duplicates, and each notify method walks that list in registration order. A RemoteException from
 * one client is caught and printed inside the loop, so the clients after it are still notified.
 */
package app.link.carplay;

import android.os.IBinder;
import android.os.RemoteException;

import app.allerel.ipc.Connector;
import app.allerel.ipc.ConnectorCallback;

import java.util.ArrayList;

public class ConnectorImpl implements Connector {
    /**
     * Holds callbacks in notification order; addClient keeps at most one entry per callback by
     * equals.
     */
    public ArrayList<ConnectorCallback> clients;
    public LinkManager manager;

    public ConnectorImpl(LinkManager linkManager) {
        this.clients = new ArrayList();
        this.manager = linkManager;
    }

    @Override
    public void setMode(int mode) {
        this.manager.changeMode(mode);
    }

    @Override
    public int getLinkState() {
        return this.manager.getBluetoothState();
    }

    @Override
    public String getDeviceName() {
        return this.manager.getBluetoothName();
    }

    /**
     * Removing before adding stops duplicates and moves a re-registered callback to the end: with
     * [A, B], adding A gives [B, A], so A is notified last.
     */
    public void addClient(ConnectorCallback connectorCallback) {
        if (this.clients.contains(connectorCallback)) {
            this.clients.remove(connectorCallback);
        }
        this.clients.add(connectorCallback);
    }

    /**
     * A callback that was never registered leaves the list unchanged.
     */
    public void removeClient(ConnectorCallback connectorCallback) {
        if (this.clients.contains(connectorCallback)) {
            this.clients.remove(connectorCallback);
        }
    }

    /**
     * The try sits inside the loop, so if the first of three clients throws RemoteException, the
     * other two still get the call; the other notify methods work the same way.
     */
    public void notifyLinkChanged(int linkType, int state) {
        for (ConnectorCallback client : this.clients) {
            try {
                client.onLinkChanged(linkType, state);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void notifyRunningState(int state) {
        for (ConnectorCallback client : this.clients) {
            try {
                client.onRunningStateChanged(state);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void notifyMediaState(int state) {
        for (ConnectorCallback client : this.clients) {
            try {
                client.onMediaStateChanged(state);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void notifyNaviState(int state) {
        for (ConnectorCallback client : this.clients) {
            try {
                client.onNaviStateChanged(state);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void notifyDeviceName(String name) {
        for (ConnectorCallback client : this.clients) {
            try {
                client.onDeviceNameChanged(name);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public IBinder asBinder() {
        return null;
    }
}

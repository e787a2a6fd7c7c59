/*
 * Client for a remote connector obtained from the shared ServiceBinder. connect or
 * connectWithListener creates it with this object as callback. setMode, getLinkState and
 * getConnectorName forward to it while it is non-null. The ConnectorCallback methods post messages
 * with what codes 1 to 5 to this Handler, and handleMessage relays each to the LinkListener on the
 * Handler's Looper thread. disconnect closes the connector with the service, clears both
 * references and drops queued messages.
 */
package app.allerel.client;

import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import app.allerel.ipc.Connector;
import app.allerel.ipc.ConnectorCallback;
import app.link.carplay.ServiceBinder;

public class LinkClient extends Handler implements ConnectorCallback {
    public Connector connector;
    public LinkListener listener;

    /**
     * Leaves the listener field unchanged, so events are dispatched only if a listener was set
     * earlier.
     */
    public void connect() {
        ServiceBinder service = GlobalServices.getService();
        connector = service.createConnector(this);
    }

    public void connectWithListener(LinkListener l) {
        listener = l;
        ServiceBinder service = GlobalServices.getService();
        connector = service.createConnector(this);
    }

    @Override
    public void handleMessage(Message msg) {
        // onLinkChanged posts 1, onRunningStateChanged 2 (onModeChanged), onNaviStateChanged 3
        // (onPlugChanged), onDeviceNameChanged 4 (onNameChanged) and onMediaStateChanged 5
        // (onStateChanged).
        switch (msg.what) {
            case 1:
                if (listener != null) {
                    listener.onLinkStateChanged(msg.arg1, msg.arg2);
                }
                break;
            case 2:
                if (listener != null) {
                    listener.onModeChanged(msg.arg1);
                }
                break;
            case 3:
                if (listener != null) {
                    listener.onPlugChanged(msg.arg1);
                }
                break;
            case 4:
                if (listener != null) {
                    listener.onNameChanged((String) msg.obj);
                }
                break;
            case 5:
                if (listener != null) {
                    listener.onStateChanged(msg.arg1);
                }
                break;
            default:
                break;
        }
    }

    public void setMode(int mode) {
        try {
            if (connector != null)
                connector.setMode(mode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns -1 when no connector is held or the remote call fails.
     */
    public int getLinkState() {
        try {
            if (connector != null)
                return connector.getLinkState();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Returns an empty string when no connector is held or the call fails.
     */
    public String getConnectorName() {
        try {
            if (connector != null)
                return connector.getDeviceName();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return "";
    }

    public void disconnect() {
        ServiceBinder service = GlobalServices.getService();
        // The service must still be bound here, since it is used without a null check.
        service.closeConnector(this);
        connector = null;
        listener = null;
        // Queued events are discarded; any handled later would find a null listener and be
        // ignored.
        removeCallbacksAndMessages(null);
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onLinkChanged(int linkState, int inOut) {
        Message msg = obtainMessage();
        msg.what = 1;
        msg.arg1 = linkState;
        msg.arg2 = inOut;
        msg.sendToTarget();
    }

    @Override
    public void onRunningStateChanged(int mode) {
        Message msg = obtainMessage();
        msg.what = 2;
        msg.arg1 = mode;
        msg.sendToTarget();
    }

    @Override
    public void onNaviStateChanged(int plugState) {
        // The navigation-state value reaches the listener as onPlugChanged's plugState.
        Message msg = obtainMessage();
        msg.what = 3;
        msg.arg1 = plugState;
        msg.sendToTarget();
    }

    @Override
    public void onDeviceNameChanged(String name) {
        Message msg = obtainMessage();
        msg.what = 4;
        msg.obj = name;
        msg.sendToTarget();
    }

    @Override
    public void onMediaStateChanged(int state) {
        Message msg = obtainMessage();
        msg.what = 5;
        msg.arg1 = state;
        msg.sendToTarget();
    }
}

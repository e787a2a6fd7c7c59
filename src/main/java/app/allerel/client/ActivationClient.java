/*
 * Wraps an activation session opened through the shared ServiceBinder and relays its state reports
 * to one ActivationListener. Call openSession first: it stores the listener and obtains the
 * session. Each session call below does nothing while the session is null and only prints remote
 * failures. reportState packs its values into a Message posted to this Handler, so the listener
 * runs on the Handler's Looper thread rather than the caller's. release closes the session with
 * the service, drops the listener and discards queued reports.
 */
package app.allerel.client;

import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import app.allerel.ipc.Activation;
import app.allerel.ipc.ActivationSession;
import app.link.carplay.ServiceBinder;

public class ActivationClient extends Handler implements Activation {
    public ActivationSession session;
    public ActivationListener listener;

    public void openSession(ActivationListener l) {
        listener = l;

        // Precondition: GlobalServices.getService() must be non-null here, since it is used
        // without a check.
        ServiceBinder service = GlobalServices.getService();
        session = service.openActivationSession(this);
    }

    @Override
    public void handleMessage(Message msg) {
        // arg1 carries the state, arg2 the error and obj the reason string, as packed by
        // reportState.
        if (listener != null) {
            listener.onActivationResult(msg.arg1, msg.arg2, (String) msg.obj);
        }
    }

    /**
     * Forwards to the session's activate call.
     */
    public void stopActivation() {
        try {
            if (session != null)
                session.activate();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void sendCode(String code) {
        try {
            if (session != null)
                session.setIdCode(code);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void finishActivation() {
        try {
            if (session != null)
                session.release();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when no session is open or the remote call fails, the same answer as an
     * inactive session.
     */
    public boolean isActivated() {
        try {
            if (session != null)
                return session.isActive();
            return false;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void bindService() {
        ServiceBinder service = GlobalServices.getService();
        service.onBind();
    }

    /**
     * Removing every pending message for this Handler ensures no report queued before release
     * reaches the old listener.
     */
    public void release() {
        ServiceBinder service = GlobalServices.getService();
        service.closeActivationSession(this);
        listener = null;
        removeCallbacksAndMessages(null);
    }

    @Override
    public void reportState(int state, int error, String reason) {
        // obtainMessage takes a pooled Message already targeted at this Handler, which
        // sendToTarget then enqueues.
        Message msg = obtainMessage();
        msg.arg1 = state;
        msg.arg2 = error;
        msg.obj = reason;
        msg.sendToTarget();
    }

    @Override
    public IBinder asBinder() {
        return (IBinder) this;
    }
}

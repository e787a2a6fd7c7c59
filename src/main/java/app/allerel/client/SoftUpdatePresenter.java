package app.allerel.client;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import app.allerel.ipc.Upgrade;
import app.allerel.ipc.UpgradeSession;
import app.connect.SettingsFragment;
import app.link.carplay.ServiceBinder;

/**
 * Runs the software update for SettingsFragment through the service's upgrade session and hands
 * its state reports to the fragment on the main thread.
 */
public class SoftUpdatePresenter extends Handler implements Upgrade {
    public UpgradeSession session;
    public SettingsFragment fragment;

    /**
     * Bound to the main looper, so reports the service sends from any thread reach the fragment on
     * the main thread.
     */
    public SoftUpdatePresenter() {
        super(Looper.getMainLooper());
    }

    public void attach(SettingsFragment f) {
        fragment = f;
        ServiceBinder service = GlobalServices.getService();
        session = service.openUpgradeSession(this);
    }

    /**
     * Reports still queued are dropped, so none reach the fragment after detach.
     */
    public void detach() {
        ServiceBinder service = GlobalServices.getService();
        service.closeUpgradeSession(this);
        // Clearing fragment as well makes any report that still arrives after the queue is emptied
        // a no-op in handleMessage.
        fragment = null;
        removeCallbacksAndMessages(null);
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.obj is the info string exactly as passed to reportUpgradeState, and may be null.
        if (fragment != null) {
            fragment.onStateChanged(msg.arg1, (String) msg.obj);
        }
    }

    // Asks the server whether a newer version exists.
    public void checkUpdate() {
        // Each step does nothing before attach; its outcome reaches the fragment only through
        // reportUpgradeState.
        try {
            if (session != null)
                session.begin();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    // Downloads the newer version.
    public void download() {
        try {
            if (session != null)
                session.download();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    // Installs the downloaded version.
    public void install() {
        try {
            if (session != null)
                session.commit();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reportUpgradeState(int state, String info) {
        // what stays 0; handleMessage does not look at it, and detach clears every queued message
        // regardless.
        Message msg = obtainMessage();
        msg.arg1 = state;
        msg.obj = info;
        msg.sendToTarget();
    }

    @Override
    public IBinder asBinder() {
        return null;
    }
}

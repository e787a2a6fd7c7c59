/*
 * Singleton bridge to the remote HiCar service: connectService asks the shared ServiceBinder for a
 * HiCarService and registers this object as its callback. The command methods forward to that
 * service when it exists. When it is null or a remote call fails, they return false, 0 or an empty
 * string. Device, service, PIN and binder-death callbacks become messages for a HiCarEventHandler
 * bound to the main Looper, so registered listeners run on the main thread whichever thread
 * delivered the callback.
 */
package app.allerel.client;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.view.Surface;

import app.allerel.ipc.HiCarCallback;
import app.allerel.ipc.HiCarService;
import app.link.carplay.ServiceBinder;

import java.util.ArrayList;
import java.util.List;

public class HiCarManager implements HiCarCallback {
    /**
     * Plain ArrayList iterated by HiCarEventHandler on the main thread; changes made from other
     * threads are not synchronized with that iteration.
     */
    public List<HiCarListener> listeners = new ArrayList<>();
    public static HiCarManager instance;
    public Handler handler = new HiCarEventHandler(this, Looper.getMainLooper());
    public HiCarService service;

    public static HiCarManager getInstance() {
        if (instance == null) {
            instance = new HiCarManager();
        }
        return instance;
    }

    /**
     * Requires a bound service; calling it again replaces the stored HiCarService with a newly
     * created one.
     */
    public void connectService() {
        ServiceBinder binder = GlobalServices.getService();
        service = binder.createHiCarService(this);
    }

    public void addListener(HiCarListener listener) {
        // The contains check keeps each listener at most once, so a duplicate add does not double
        // its callbacks.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeListener(HiCarListener listener) {
        if (listeners.contains(listener))
            listeners.remove(listener);
    }

    public boolean attachSurface(Surface surface, int width, int height) {
        if (service != null) {
            try {
                return service.attachSurface(surface, width, height);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public void startAdvertising() {
        if (service != null) {
            try {
                service.startAdvertising();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void stopAdvertising() {
        if (service != null) {
            try {
                service.stopAdvertising();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isConnected() {
        if (service != null) {
            try {
                return service.isConnected();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns the service's result for the device, or 0 when no service is held or the call fails.
     */
    public int checkDevice(String device) {
        if (service != null) {
            try {
                return service.checkDevice(device);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public void pauseProjection() {
        if (service != null) {
            try {
                service.pauseProjection();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void startProjection() {
        if (service != null) {
            try {
                service.startProjection();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void stopProjection() {
        if (service != null) {
            try {
                service.stopProjection();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns an empty string when the service is absent or the call fails.
     */
    public String getPinCode() {
        if (service != null) {
            try {
                return service.getPinCode();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Static accessor used by HiCarEventHandler; it returns the live list, so the next dispatch
     * sees any changes.
     */
    public static List<HiCarListener> getListeners(HiCarManager manager) {
        return manager.listeners;
    }

    @Override
    public IBinder asBinder() {
        return (IBinder) this;
    }

    @Override
    public void onDeviceChange(String devId, int status, int reason) {
        // handler.obtainMessage ties the message to the main-thread handler, and sendMessage
        // queues it there, so the calling thread returns at once.
        Message msg = handler.obtainMessage();
        msg.what = 1;
        msg.obj = devId;
        msg.arg1 = status;
        msg.arg2 = reason;
        handler.sendMessage(msg);
    }

    @Override
    public void onDeviceServiceChange(String devId, int status) {
        Message msg = handler.obtainMessage();
        msg.what = 2;
        msg.obj = devId;
        msg.arg1 = status;
        handler.sendMessage(msg);
    }

    @Override
    public void onDataReceive(String key, int channel, byte[] buffer) {
    }

    @Override
    public void onPinCode(String pinCode) {
        Message msg = handler.obtainMessage();
        msg.what = 4;
        msg.obj = pinCode;
        handler.sendMessage(msg);
    }

    @Override
    public void onBinderDied() {
        // Code 5 carries no data; HiCarEventHandler just calls onBinderDied on each listener.
        handler.sendEmptyMessage(5);
    }
}

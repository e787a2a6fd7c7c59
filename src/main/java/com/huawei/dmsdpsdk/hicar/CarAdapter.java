/*
 * Gives the car SDK a single shared adapter over DMSDPAdapter. createInstance keeps each caller's
 * callback and answers either at once or after DMSDPAdapter binds, and only then is the one
 * CarAdapter built. releaseInstance, also reached on a null adapter or a service death, clears all
 * static state. Every forwarding method passes SCENE_ID and returns -2 when no adapter is held.
 * The static fields are read and written under DMSDPAdapter's lock.
 */
package com.huawei.dmsdpsdk.hicar;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.dmsdpsdk.DMSDPAdapter;
import com.huawei.dmsdpsdk.DMSDPAdapterCallback;
import com.huawei.dmsdpsdk.DMSDPCarAudioListener;
import com.huawei.dmsdpsdk.DMSDPDevice;
import com.huawei.dmsdpsdk.DMSDPDeviceService;
import com.huawei.dmsdpsdk.DMSDPListener;
import com.huawei.dmsdpsdk.DataListener;
import com.huawei.dmsdpsdk.DeviceInfo;
import com.huawei.dmsdpsdk.HwLog;
import com.huawei.dmsdpsdk.IDMSDPAdapter;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Car scene facade over DMSDPAdapter. Several parts of the car SDK create it; each caller's
 * callback is kept, gets the adapter and hears when the service dies.
 */
public class CarAdapter {
    public static final String TAG = "CarAdapter";
    // the car scene, as DMSDPAdapter's HiSight senders use it
    public static final int SCENE_ID = 1;
    /**
     * This is non-null only between a successful onAdapterGet and the next releaseInstance.
     */
    public static CarAdapter sCarAdapter;
    /**
     * Because this is a copy-on-write list, a loop over it sees a snapshot, so a callback that
     * calls createInstance from inside onAdapterGet, with the lock re-entered on the same thread,
     * can add itself without breaking the loop.
     */
    public static List<CarAdapterCallback> sCarAdapterCallbacks = new CopyOnWriteArrayList<>();
    public static DMSDPAdapter sDMSDPAdapter;

    public interface CarAdapterCallback {
        void onAdapterGet(CarAdapter adapter);

        void onBinderDied();
    }

    public static void createInstance(Context context, CarAdapterCallback callback) {
        synchronized (DMSDPAdapter.getDMSDPLock()) {
            HwLog.i(TAG, "createInstance");
            if (callback == null) {
                HwLog.e(TAG, "createInstance but callback is null");
                throw new IllegalArgumentException("createInstance but callback is null");
            }
            // The same callback object is kept once, so it hears each answer once even if it
            // registers twice.
            if (!sCarAdapterCallbacks.contains(callback)) {
                sCarAdapterCallbacks.add(callback);
            }
            // When an adapter already exists, the caller is answered on its own thread while the
            // lock is held, and no new bind starts.
            if (sCarAdapter != null) {
                callback.onAdapterGet(sCarAdapter);
                return;
            }
            // While a bind is pending DMSDPAdapter drops later callbacks, so the answer is handed
            // to every caller kept so far.
            DMSDPAdapter.createInstance(context, new DMSDPAdapterCallback() {
                @Override
                public void onAdapterGet(DMSDPAdapter adapter) {
                    synchronized (DMSDPAdapter.getDMSDPLock()) {
                        HwLog.i(TAG, "DMSDPAdapter.createInstance onAdapterGet");
                        if (adapter == null) {
                            // The old list is kept because releaseInstance replaces the field with
                            // an empty list; for example, if callbacks A and B are waiting, both
                            // still receive null.
                            List<CarAdapterCallback> callbacks = sCarAdapterCallbacks;
                            releaseInstance();
                            for (CarAdapterCallback carAdapterCallback : callbacks) {
                                carAdapterCallback.onAdapterGet(null);
                            }
                            return;
                        }
                        // If an adapter already exists, it is kept and the incoming one is
                        // ignored.
                        if (sCarAdapter == null) {
                            sDMSDPAdapter = adapter;
                            sCarAdapter = new CarAdapter();
                        }
                        // Every kept callback is told, including any that was already told by an
                        // earlier answer.
                        for (CarAdapterCallback carAdapterCallback : sCarAdapterCallbacks) {
                            carAdapterCallback.onAdapterGet(sCarAdapter);
                        }
                    }
                }

                @Override
                public void onBinderDied() {
                }
            });
        }
    }

    /**
     * Instance methods read only the static field, so after this call any CarAdapter a caller
     * still holds returns -2 from every method.
     */
    public static void releaseInstance() {
        synchronized (DMSDPAdapter.getDMSDPLock()) {
            HwLog.i(TAG, "releaseInstance");
            sCarAdapter = null;
            sDMSDPAdapter = null;
            // A new list is assigned instead of clearing the old one, so a list a caller took just
            // before this call still holds the old callbacks to notify.
            sCarAdapterCallbacks = new CopyOnWriteArrayList<>();
            DMSDPAdapter.releaseInstance();
        }
    }

    private CarAdapter() {
        // This relies on sDMSDPAdapter being set first, as onAdapterGet does; with no service, no
        // death link is made and onBinderDied never comes.
        IDMSDPAdapter service = sDMSDPAdapter.getDMSDPService();
        if (service == null) {
            return;
        }
        IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
            @Override
            public void binderDied() {
                HwLog.i(TAG, "onBinderDied");
                // releaseInstance drops the callbacks, so keep them first
                List<CarAdapterCallback> callbacks = sCarAdapterCallbacks;
                releaseInstance();
                // The callbacks run after the release, so one that calls createInstance again
                // starts a fresh bind instead of getting the dead adapter.
                for (CarAdapterCallback callback : callbacks) {
                    callback.onBinderDied();
                }
            }
        };
        try {
            service.asBinder().linkToDeath(deathRecipient, 0);
        } catch (RemoteException e) {
            // The adapter is still built even when the death link fails, but its callbacks will
            // not hear of a death.
            HwLog.e(TAG, "service linkToDeath RemoteException");
        }
    }

    public int registerDMSDPListener(DMSDPListener listener) {
        synchronized (DMSDPAdapter.getDMSDPLock()) {
            if (sDMSDPAdapter == null) {
                HwLog.e(TAG, "registerDMSDPListener but sDMSDPAdapter is null");
                // -2 is the value every method here returns when no adapter is held.
                return -2;
            }
            // The check and the call both happen under the lock, so releaseInstance cannot clear
            // the adapter between them.
            return sDMSDPAdapter.registerDMSDPListener(SCENE_ID, listener);
        }
    }

    public int unRegisterDMSDPListener(DMSDPListener listener) {
        synchronized (DMSDPAdapter.getDMSDPLock()) {
            if (sDMSDPAdapter == null) {
                HwLog.e(TAG, "unRegisterDMSDPListener but sDMSDPAdapter is null");
                return -2;
            }
            return sDMSDPAdapter.unRegisterDMSDPListener(SCENE_ID, listener);
        }
    }

    public int connectDevice(int protocol, DMSDPDevice device) {
        synchronized (DMSDPAdapter.getDMSDPLock()) {
            if (sDMSDPAdapter == null) {
                HwLog.e(TAG, "connectDevice but sDMSDPAdapter is null");
                return -2;
            }
            // The last argument is always null here.
            return sDMSDPAdapter.connectDevice(SCENE_ID, protocol, device, null);
        }
    }

    public int disconnectDevice(int protocol, DMSDPDevice device) {
        synchronized (DMSDPAdapter.getDMSDPLock()) {
            if (sDMSDPAdapter == null) {
                HwLog.e(TAG, "disconnectDevice but sDMSDPAdapter is null");
                return -2;
            }
            return sDMSDPAdapter.disconnectDevice(SCENE_ID, protocol, device);
        }
    }

    public int updateDeviceService(DMSDPDeviceService service, int action) {
        synchronized (DMSDPAdapter.getDMSDPLock()) {
            if (sDMSDPAdapter == null) {
                HwLog.e(TAG, "updateDeviceService but sDMSDPAdapter is null");
                return -2;
            }
            // The last argument is always null here as well.
            return sDMSDPAdapter.updateDeviceService(SCENE_ID, service, action, null);
        }
    }

    public int registerDataListener(DMSDPDevice device, int dataType, DataListener listener) {
        synchronized (DMSDPAdapter.getDMSDPLock()) {
            if (sDMSDPAdapter == null) {
                HwLog.e(TAG, "registerDataListener but sDMSDPAdapter is null");
                return -2;
            }
            return sDMSDPAdapter.registerDataListener(SCENE_ID, device, dataType, listener);
        }
    }

    public int unRegisterDataListener(DMSDPDevice device, int dataType) {
        synchronized (DMSDPAdapter.getDMSDPLock()) {
            if (sDMSDPAdapter == null) {
                HwLog.e(TAG, "unRegisterDataListener but sDMSDPAdapter is null");
                return -2;
            }
            return sDMSDPAdapter.unRegisterDataListener(SCENE_ID, device, dataType);
        }
    }

    public int sendData(DMSDPDevice device, int dataType, byte[] data) {
        synchronized (DMSDPAdapter.getDMSDPLock()) {
            if (sDMSDPAdapter == null) {
                HwLog.e(TAG, "sendData but sDMSDPAdapter is null");
                return -2;
            }
            return sDMSDPAdapter.sendData(SCENE_ID, device, dataType, data);
        }
    }

    public int sendKeyEvent(int keyCode, int action) {
        synchronized (DMSDPAdapter.getDMSDPLock()) {
            if (sDMSDPAdapter == null) {
                HwLog.e(TAG, "sendKeyEvent but sDMSDPAdapter is null");
                return -2;
            }
            return sDMSDPAdapter.sendKeyEvent(SCENE_ID, keyCode, action);
        }
    }

    public int sendHotWord(String hotWord) {
        synchronized (DMSDPAdapter.getDMSDPLock()) {
            if (sDMSDPAdapter == null) {
                HwLog.e(TAG, "sendHotWord but sDMSDPAdapter is null");
                return -2;
            }
            return sDMSDPAdapter.sendHotWord(SCENE_ID, hotWord);
        }
    }

    public int setDeviceInfo(DeviceInfo deviceInfo) {
        synchronized (DMSDPAdapter.getDMSDPLock()) {
            if (sDMSDPAdapter == null) {
                HwLog.e(TAG, "setDeviceInfo but sDMSDPAdapter is null");
                return -2;
            }
            return sDMSDPAdapter.setDeviceInfo(SCENE_ID, deviceInfo);
        }
    }

    public int registerDmsdpCarAudioListener(DMSDPCarAudioListener listener) {
        synchronized (DMSDPAdapter.getDMSDPLock()) {
            if (sDMSDPAdapter == null) {
                HwLog.e(TAG, "registerDmsdpCarAudioListener but sDMSDPAdapter is null");
                return -2;
            }
            return sDMSDPAdapter.registerDmsdpCarAudioListener(SCENE_ID, listener);
        }
    }

    public int unRegisterDmsdpCarAudioListener(DMSDPCarAudioListener listener) {
        synchronized (DMSDPAdapter.getDMSDPLock()) {
            if (sDMSDPAdapter == null) {
                HwLog.e(TAG, "unRegisterDmsdpCarAudioListener but sDMSDPAdapter is null");
                return -2;
            }
            return sDMSDPAdapter.unRegisterDmsdpCarAudioListener(SCENE_ID, listener);
        }
    }

    /**
     * Unlike the other methods, this one does not take the lock and returns nothing, so a missing
     * adapter shows only in the log.
     */
    public void reportData(Map<String, Object> param) {
        if (sDMSDPAdapter == null) {
            HwLog.e(TAG, "reportData but sDMSDPAdapter is null");
            return;
        }
        sDMSDPAdapter.reportData(param);
    }
}

/*
 * Sits between the clients and the car SDK. Most client calls read the manager's hiCarAdapter
 * afresh and do nothing, or return false or 0, while it is null, that is before init succeeds or
 * after the SDK binder died. Listener events go out to each registered HiCarCallback; a
 * RemoteException from one is logged and the loop moves on to the rest. The PIN from advertising
 * is cached for getPinCode and cleared on binder death, and the secure-file methods keep the SDK's
 * files under the app's files directory.
 */
package app.hicar;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.Surface;

import com.huawei.hicarsdk.CarListener;
import com.huawei.hicarsdk.DmsdpAdapter;
import com.huawei.hicarsdk.HiCarAdapter;
import com.huawei.hicarsdk.TrustPhoneInfo;

import app.allerel.ipc.HiCarCallback;
import app.allerel.ipc.HiCarService;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The HiCarService the clients get: its calls drive the car SDK, and the SDK's car listener
 * events go to every client. Advertising yields the PIN a phone pairs with.
 */
public class ManagerStub implements HiCarService, CarListener {
    private static final String TAG = "Allerel: ManagerStub";

    public final HiCarManager manager;
    /**
     * CopyOnWriteArrayList lets the event loops iterate while clients are added or removed; each
     * loop walks a snapshot.
     */
    public final List<HiCarCallback> clients = new CopyOnWriteArrayList<>();
    /**
     * volatile so a value written by onPinCode or onBinderDied is seen by getPinCode on any
     * thread. It is empty until the first PIN arrives.
     */
    public volatile String pinCode = "";

    public ManagerStub(HiCarManager manager) {
        this.manager = manager;
    }

    public void addClient(HiCarCallback client) {
        // null and duplicates are ignored, so a client registered twice still gets each event
        // once.
        if (client != null && !clients.contains(client)) {
            clients.add(client);
        }
    }

    public void removeClient(HiCarCallback client) {
        clients.remove(client);
    }

    @Override
    public boolean attachSurface(Surface surface, int width, int height) {
        // Reading the field once keeps the null check and the call on the same adapter, even if
        // onBinderDied clears the field in between.
        HiCarAdapter adapter = manager.hiCarAdapter;
        if (adapter == null) {
            return false;
        }
        // The manager's shared CarConfig is changed in place and sent again; only a result of 0
        // from updateCarConfig counts as success.
        manager.carConfig.updateSurface(surface).updateVideoWidth(width).updateVideoHeight(height);
        return adapter.updateCarConfig(manager.carConfig) == 0;
    }

    @Override
    public void startAdvertising() {
        HiCarAdapter adapter = manager.hiCarAdapter;
        if (adapter != null) {
            Log.d(TAG, "startAdv: result = " + adapter.startAdv());
        }
    }

    @Override
    public void stopAdvertising() {
        HiCarAdapter adapter = manager.hiCarAdapter;
        if (adapter != null) {
            Log.d(TAG, "stopAdv: result = " + adapter.stopAdv());
        }
    }

    @Override
    public void pauseProjection() {
        HiCarAdapter adapter = manager.hiCarAdapter;
        if (adapter != null) {
            Log.d(TAG, "pauseProjection: result = " + adapter.pauseProjection());
        }
    }

    @Override
    public void startProjection() {
        HiCarAdapter adapter = manager.hiCarAdapter;
        if (adapter != null) {
            Log.d(TAG, "startProjection: result = " + adapter.startProjection());
        }
    }

    @Override
    public void stopProjection() {
        HiCarAdapter adapter = manager.hiCarAdapter;
        if (adapter != null) {
            Log.d(TAG, "stopProjection: result = " + adapter.stopProjection());
        }
    }

    @Override
    public boolean isConnected() {
        // Does not go through hiCarAdapter, so this answer is not gated on the SDK's init.
        return DmsdpAdapter.getInstance().isDeviceConnected();
    }

    /**
     * 1 when the device key is one of the trusted phones, else 0.
     */
    @Override
    public int checkDevice(String device) {
        HiCarAdapter adapter = manager.hiCarAdapter;
        // A missing adapter or trust list is treated the same as no match.
        List<TrustPhoneInfo> phones = adapter != null ? adapter.getTrustDeviceList() : null;
        if (phones != null) {
            for (TrustPhoneInfo phone : phones) {
                // getPhoneId() is the receiver, so a null device gives no match; the comparison is
                // exact and case-sensitive.
                if (phone.getPhoneId().equals(device)) {
                    return 1;
                }
            }
        }
        return 0;
    }

    /**
     * The PIN shown for pairing.
     */
    @Override
    public String getPinCode() {
        return pinCode;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    // ---- car listener: events to every client ----

    @Override
    public void onPinCode(String pinCode) {
        Log.d(TAG, "onPinCode");
        // Stored before the loop, so a client that calls getPinCode from its callback already sees
        // the new PIN.
        this.pinCode = pinCode;
        for (HiCarCallback client : clients) {
            try {
                client.onPinCode(pinCode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDeviceChange(String deviceId, int event, int reason) {
        Log.d(TAG, "onDeviceChange: event = " + event + ", reason = " + reason);
        for (HiCarCallback client : clients) {
            try {
                client.onDeviceChange(deviceId, event, reason);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDeviceServiceChange(String serviceId, int event) {
        Log.d(TAG, "onDeviceServiceChange: event = " + event);
        for (HiCarCallback client : clients) {
            try {
                client.onDeviceServiceChange(serviceId, event);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDataReceive(String deviceId, int category, byte[] data) {
        // Unlike the other events this one is not logged, and the same array instance goes to each
        // client.
        for (HiCarCallback client : clients) {
            try {
                client.onDataReceive(deviceId, category, data);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void onBinderDied() {
        // Cleared first, so getPinCode returns the empty string once the link is gone.
        pinCode = "";
        for (HiCarCallback client : clients) {
            try {
                client.onBinderDied();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    // ---- car listener: the SDK's secure files, kept in the app's files ----

    @Override
    public boolean writeSecureFile(String fileName, byte[] content) {
        // The name is resolved under getFilesDir(), and an existing file is truncated and
        // replaced. Any IOException returns false.
        try (FileOutputStream out = new FileOutputStream(new File(manager.context.getFilesDir(), fileName))) {
            out.write(content);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "writeSecureFile failed: " + fileName);
            return false;
        }
    }

    @Override
    public byte[] readSecureFile(String name) {
        File file = new File(manager.context.getFilesDir(), name);
        if (!file.exists()) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // The buffer is sized from file.length() cast to int. readFully fills it exactly, or
            // throws an EOFException, which is an IOException, if the file shrank.
            byte[] data = new byte[(int) file.length()];
            in.readFully(data);
            return data;
        } catch (IOException e) {
            Log.e(TAG, "readSecureFile failed: " + name);
            return null;
        }
    }

    @Override
    public long getSecureFileSize(String name) {
        // File.length() gives 0 for a missing file, so a missing file reports size 0.
        return new File(manager.context.getFilesDir(), name).length();
    }

    @Override
    public boolean removeSecureFile(String name) {
        // delete returns false when the file is missing or cannot be removed.
        return new File(manager.context.getFilesDir(), name).delete();
    }
}

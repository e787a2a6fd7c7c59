package app.hicar;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.allerel.car.app.AllerelApplication;
import com.huawei.hicarsdk.CarConfig;
import com.huawei.hicarsdk.HardwareInfo;
import com.huawei.hicarsdk.HiCarAdapter;
import com.huawei.hicarsdk.HiCarInitCallback;

import app.allerel.ipc.HiCarService;

/**
 * Service side of the phone link: configures the car SDK with this head unit, starts it and
 * registers the stub that hands its events to the clients.
 */
public class HiCarManager implements HiCarInitCallback {
    private static final String TAG = "Allerel: HiCarManager";
    // car model id: 6 hex digits of the model and 2 of the sub model
    public static final String MODEL_ID = "00000000";

    /**
     * Set by initialize and used by the stub's secure file callbacks.
     */
    public Context context;
    public CarConfig carConfig;
    /**
     * Null until onInitSuccess and again after onBinderDied; every stub call checks it first.
     */
    public HiCarAdapter hiCarAdapter;
    public ManagerStub stub = new ManagerStub(this);

    /**
     * Starts the SDK; the result arrives on its init thread through this callback.
     */
    public void initialize() {
        context = AllerelApplication.getInstance();
        // null on a device without Bluetooth; the config then gets a null MAC.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // carConfig is kept because attachSurface updates this same object and sends it again.
        carConfig = new CarConfig.Builder()
                .withModeId(MODEL_ID)
                .withBrMac(bluetoothAdapter != null ? bluetoothAdapter.getAddress() : null)
                .withHardwareInfo(new HardwareInfo(Build.MODEL, Build.HARDWARE, Build.HARDWARE))
                .build();
        HiCarAdapter.init(context, carConfig, this);
    }

    public HiCarService getStub() {
        return stub;
    }

    @Override
    public void onInitSuccess(HiCarAdapter adapter) {
        Log.d(TAG, "onInitSuccess");
        hiCarAdapter = adapter;
        // The result is only logged; the adapter is kept either way.
        int result = adapter.registerCarListener(stub);
        Log.d(TAG, "registerCarListener: result = " + result);
    }

    @Override
    public void onInitFail(int result) {
        // The adapter stays null, so stub calls do nothing and attachSurface returns false.
        Log.e(TAG, "onInitFail: result = " + result);
    }

    @Override
    public void onBinderDied() {
        Log.e(TAG, "onBinderDied");
        // Cleared before the clients hear of it, so calls they make in response find no adapter.
        hiCarAdapter = null;
        stub.onBinderDied();
    }
}

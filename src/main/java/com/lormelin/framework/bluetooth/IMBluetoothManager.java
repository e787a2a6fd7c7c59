/*
 * Gives app code one entry point to a Bluetooth system service that is looked up in ServiceManager
 * under a fixed name, covering adapter state, discovery, pairing, HFP calls and SCO audio,
 * A2DP/AVRCP media info, phone book download and custom commands. It also defines the intent
 * action names, extra keys and int/byte codes that go with that service. Callers normally take the
 * process-wide instance from getInstance(); the constructor does the first lookup. Each wrapper
 * method calls getService(), which reuses the cached proxy or looks it up again, forwards the call
 * and returns the service's answer. On a null proxy or a RemoteException it logs and returns a
 * fixed fallback value instead, so RemoteException never reaches callers. The only mutable state
 * is the static mInstance and the per-instance mService proxy cache.
 */
package com.lormelin.framework.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadsetClient;
import android.bluetooth.BluetoothProfile;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ParcelUuid;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Slog;

import java.util.ArrayList;
import java.util.List;

/**
 * Every public wrapper follows the same shape, so its fallback value is the only part that differs
 * between methods. Read that value as "failed or unreachable" as well as a real answer from the
 * service.
 */
public class IMBluetoothManager {
    /**
     * Resolves to the simple class name and tags every warning and error this class logs.
     */
    public static final String TAG = IMBluetoothManager.class.getSimpleName();

    // service
    public static IMBluetoothManager mInstance = null;
    /**
     * Set by getService(). Every later call reuses the same proxy while its service lives; once
     * the service has died, getService() looks it up again.
     */
    public IBluetoothService mService = null;

    /**
     * The lookup here may find nothing, for example when the service is not yet registered. The
     * instance is still created, and later calls retry through getService(). Because the
     * constructor is public, code that calls it directly gets an instance apart from the
     * singleton, with its own proxy cache.
     */
    public IMBluetoothManager() {
        getService();
    }

    /**
     * Synchronizing on the class means that two threads making the first call at once create only
     * one instance. After that, the same object is returned for the life of the process.
     */
    public synchronized static IMBluetoothManager getInstance() {
        if (mInstance == null)
            mInstance = new IMBluetoothManager();
        return mInstance;
    }

    /** Service init */
    public boolean isReady() {
        // A lookup runs here only when no proxy has been cached yet. A cached proxy whose service
        // has died still makes this return true; the next wrapper call refreshes it through
        // getService().
        if (mService == null)
            getService();
        return (mService != null);
    }

    /** Get service process */
    private IBluetoothService getService() {
        // A cached proxy is returned while its service is alive; after the service died, the
        // restarted one is looked up in ServiceManager.
        if (mService != null && mService.asBinder().isBinderAlive()) {
            return mService;
        }

        // Returns null when no service is registered under this name. The method then returns null,
        // or the dead proxy, and all wrappers fall through to their fallback.
        IBinder b = ServiceManager.getService("im_bluetooth_service");
        if (b != null) {
            Slog.w(TAG, "IBluetoothService binder is created");
            // Stub.asInterface wraps the raw binder in a proxy, or returns the local object when
            // the service lives in this process. Either way it replaces any earlier, dead proxy in
            // mService.
            mService = IBluetoothService.Stub.asInterface(b);
        } else {
            Slog.w(TAG, "IBluetoothService binder is null");
        }

        // When the lookup failed but an older proxy was cached, that dead proxy comes back here.
        // Calls on it throw DeadObjectException, a RemoteException subclass, which each wrapper
        // catches before returning its fallback.
        return mService;
    }

    /** All Wired Device */
    public static final String EXTRA_DEVICE = "com.lormelin.bt.intent.EXTRA_DEVICE";

    /** All Wired Bluetooth Address */
    public static final String EXTRA_ADDRESS = "com.lormelin.bt.intent.EXTRA_ADDRESS";

    /** hung up reason */
    public static final String EXTRA_HCI_REASON =
            "com.autochips.bluetooth.LocalBluetoothProfile.extra.EXTRA_HCI_REASON";

    /** HCI reason codes */
    public static final int HCI_SUCCESS = 0;
    /**
     * The codes are not contiguous (for example 3, 7 and 9–12 have no constant here), so code that
     * maps a reason to text needs a lookup by value, not an array indexed by code.
     */
    public static final int HCI_ERR_UNKNOWN_HCI_COMMAND = 1;
    public static final int HCI_ERR_UNKNOWN_CONNECTION_IDENTIFIER = 2;
    public static final int HCI_ERR_PAGE_TIMEOUT = 4;
    public static final int HCI_ERR_AUTHENTICATION_FAILURE = 5;
    public static final int HCI_ERR_PIN_OR_KEY_MISSING = 6;
    public static final int HCI_ERR_CONNECTION_TIMEOUT = 8;
    public static final int HCI_ERR_LIMITED_RESOURCES = 13;
    public static final int HCI_ERR_REMOTE_USER_TERMINATED_CONNECTION = 19;
    public static final int HCI_ERR_CONNECTION_TERMINATED_BY_LOCAL_HOST = 22;
    public static final int HCI_ERR_LMP_RESPONSE_TIMEOUT = 34;

    /** All Wired Bluetooth PROFILE */
    public static final String EXTRA_PROFILE = "com.lormelin.bt.intent.EXTRA_PROFILE";

    /** All Wired Bluetooth STATE */
    public static final String EXTRA_STATE = "com.lormelin.bt.intent.EXTRA_STATE";

    /** All Wired Bluetooth PRESTATE */
    public static final String EXTRA_PRE_STATE = "com.lormelin.bt.intent.EXTRA_PRE_STATE";

    /**
     * Uses the platform adapter key, not the com.lormelin prefix shared by the other extras.
     */
    public static final String EXTRA_PREVIOUS_STATE = "android.bluetooth.adapter.extra.PREVIOUS_STATE";

    /** All Wired Bluetooth State */
    public static final int STATE_OFF = BluetoothAdapter.STATE_OFF;
    /**
     * These alias the BluetoothAdapter values, so a state from this class and one from the
     * platform adapter can be compared directly.
     */
    public static final int STATE_TURNING_ON = BluetoothAdapter.STATE_TURNING_ON;
    public static final int STATE_ON = BluetoothAdapter.STATE_ON;
    public static final int STATE_TURNING_OFF = BluetoothAdapter.STATE_TURNING_OFF;
    /**
     * The BLE-only states also come from BluetoothAdapter. They sit in the same int space as the
     * classic on/off states above.
     */
    public static final int STATE_BLE_TURNING_ON = BluetoothAdapter.STATE_BLE_TURNING_ON;
    public static final int STATE_BLE_ON = BluetoothAdapter.STATE_BLE_ON;
    public static final int STATE_BLE_TURNING_OFF = BluetoothAdapter.STATE_BLE_TURNING_OFF;

    /** All Wired Bluetooth Start Discovery*/
    public final static String ACTION_DISCOVERY_STARTED =
            BluetoothAdapter.ACTION_DISCOVERY_STARTED;

    /** All Wired Bluetooth Finish Discovery*/
    public final static String ACTION_DISCOVERY_FINISHED =
            BluetoothAdapter.ACTION_DISCOVERY_FINISHED;

    /** All Wired Bluetooth Change Device Name*/
    public final static String ACTION_LOCAL_NAME_CHANGED =
            BluetoothAdapter.ACTION_LOCAL_NAME_CHANGED;

    /** All Wired State Change*/
    public static final String ACTION_STATE_CHANGED =
            BluetoothAdapter.ACTION_STATE_CHANGED;

    /** All Wired Bluetooth Connect State Name*/
    public static final String ACTION_BLUETOOTH_CONNECTION_STATE_CHANGED =
            "com.lormelin.intent.action.BLUETOOTH_CONNNECTION_STATE_CHANGE";
    /**
     * This action and the others declared here are matched as exact strings by receivers, so
     * spelling must stay as written when registering filters.
     */
    public static final String ACTION_BLUETOOTH_AUTOCONNECTD_CHANGED =
            "com.lormelin.intent.action.BLUETOOTH_AUTOCONNECTD_CHANGED";
    public static final String ACTION_A2DP_PLAYING_STATE = "com.lormelin.intent.action.A2DP_PLAYING_STATE";
    public static final String ACTION_BLUETOOTH_PIN_CHANGED =
            "com.lormelin.intent.action.BLUETOOTH_PIN_CHANGED";
    /**
     * This action uses an "imotor" prefix rather than the com.lormelin prefix of the neighbouring
     * actions. A receiver filter must use this exact string.
     */
    public static final String ACTION_BLUETOOTH_AUTOANSWER_CHANGED =
            "imotor.intent.action.BLUETOOTH_AUTOANSWER_CHANGED";
    /**
     * Short, unprefixed extra keys. They are distinct from the com.lormelin.bt extra keys above.
     */
    public static final String EXTRA_AUTO_VALUE = "auto_value";
    public static final String EXTRA_PIN_VALUE = "pin_value";

    /** All Wired Bluetooth STATES */
    public static final int STATE_DISCONNECTED              = BluetoothProfile.STATE_DISCONNECTED;
    /**
     * Aliases of the BluetoothProfile connection states. The same values are the fallbacks of
     * getConnectionState, getProfileConnectionState and getHfpConnectionStatus.
     */
    public static final int STATE_CONNECTING                = BluetoothProfile.STATE_CONNECTING;
    public static final int STATE_CONNECTED                 = BluetoothProfile.STATE_CONNECTED;
    public static final int STATE_DISCONNECTING             = BluetoothProfile.STATE_DISCONNECTING;
    /**
     * Integer.MIN_VALUE cannot collide with the small non-negative connection state values above
     * it.
     */
    public static final int ERROR                           = Integer.MIN_VALUE;

    /**
     * A custom action string. It is separate from the platform bond-state action.
     */
    public static final String ACTION_BOUND_DEVICE_CHANGED =
            "com.lormelin.intent.action.ACTION_BOUND_DEVICE_CHANGED";
    public static final String ACTION_DEVICE_FOUND =
            "com.lormelin.intent.action.ACTION_DEVICE_FOUND";

    /** init Bluetooth service */
    public boolean enable() {
        // If the proxy is null, the method skips straight to false. A service that refused and a
        // service that could not be reached therefore look the same to the caller.
        IBluetoothService service = getService();

        if (service != null) {
            try {
                return service.enable();
            } catch (RemoteException e) {
                // Only this fixed message is logged; the caught exception is not rethrown, and
                // control falls through to the fallback return below.
                Slog.e(TAG, "proxy is empty");
            }
        }
        return false;
    }

    /** Deinit Bluetooth service */
    public boolean disable() {
        IBluetoothService service = getService();

        if (service != null) {
            try {
                return service.disable();
            } catch (RemoteException e) {
                Slog.e(TAG, "proxy is empty");
            }
        }
        return false;
    }

    /** Bluetooth service isEnabled */
    public boolean isEnabled() {
    	// Falls back to false, so an unreachable service reads as "Bluetooth disabled".
    	IBluetoothService service = getService();

        if (service != null) {
            try {
                return service.isEnabled();
            } catch (RemoteException e) {
                Slog.e(TAG, "proxy is empty");
            }
        }
        return false;
    }

    /** Bluetooth service getstate */
    public int getState() {
    	IBluetoothService service = getService();

        if (service != null) {
            try {
                return service.getState();
            } catch (RemoteException e) {
                Slog.e(TAG, "proxy is empty");
            }
        }
        // Falls back to STATE_OFF, matching the false returned by isEnabled() when the service
        // cannot be reached.
        return BluetoothAdapter.STATE_OFF;
    }

    /** Bluetooth service query Bluetooth device name*/
    public String getName() {
        IBluetoothService service = getService();

        if (service != null) {
            try {
                return service.getName();
            } catch (RemoteException e) {
                Slog.e(TAG, "proxy is empty");
            }
        }
        // Falls back to an empty string rather than null, so callers can use the result without a
        // null check.
        return "";
    }

    /**
     * setName service
     * @param name device name
     * @return true on success
     * */
    public boolean setName(String name) {
        IBluetoothService service = getService();

        if (service != null) {
            try {
                // The name is forwarded as given; no length or content check happens on this side.
                return service.setName(name);
            } catch (RemoteException e) {
                Slog.e(TAG, "proxy is empty");
            }
        }
        return false;
    }

    /**
     * query pairtured devices  list
     * @return IMBTdevices(bt name and address)
     * */
    public List<BTDevice> getBondedDevices() {
        IBluetoothService service = getService();

        if (service != null) {
            try {
                return service.getBondedDevices();
            } catch (RemoteException e) {
                Slog.e(TAG, "proxy is empty");
            }
        }
        // Each failure returns a fresh, empty, mutable list, so callers can iterate the result
        // without a null check.
        return new ArrayList<BTDevice>(0);
    }

    /**
     * query ScanMode service
     * @return ScanMode(3 options)
     * SCAN_MODE_NONE = 20;
     * SCAN_MODE_CONNECTABLE = 21;
     * SCAN_MODE_CONNECTABLE_DISCOVERABLE = 23
     * */
    @Deprecated
    public int getScanMode() {
        IBluetoothService service = getService();

        if (service != null) {
            try {
                return service.getScanMode();
            } catch (RemoteException e) {
                Slog.e(TAG, "proxy is empty");
            }
        }
        // Falls back to BluetoothAdapter.SCAN_MODE_NONE, so a failed query reads as "neither
        // connectable nor discoverable".
        return BluetoothAdapter.SCAN_MODE_NONE;
    }
    @Deprecated
    public boolean setScanMode(int mode) {
        IBluetoothService service = getService();

        if (service != null) {
            try {
                // The mode is not checked against the values listed above before it is sent.
                return service.setScanMode(mode);
            } catch (RemoteException e) {
                Slog.e(TAG, "proxy is empty");
            }
        }
        return false;
    }

    @Deprecated
    public boolean setScanModeAndDuration(int mode, int duration) {
        IBluetoothService service = getService();

        if (service != null) {
            try {
                // Both arguments reach the service exactly as given; nothing here checks their
                // range.
                return service.setScanModeAndDuration(mode, duration);
            } catch (RemoteException e) {
                Slog.e(TAG, "proxy is empty");
            }
        }
        return false;
    }

    @Deprecated
    public int getDiscoverableTimeout() {
        IBluetoothService service = getService();

        if (service != null) {
            try {
                return service.getDiscoverableTimeout();
            } catch (RemoteException e) {
                Slog.e(TAG, "proxy is empty");
            }
        }
        // -1 is the failure value here, unlike the false, 0 or empty fallbacks used by most
        // wrappers.
        return -1;
    }

    @Deprecated
    public void setDiscoverableTimeout(int timeout) {
        IBluetoothService service = getService();

        if (service != null) {
            try {
                // Being void, this method gives the caller no sign that the call failed; the
                // failure is only logged.
                service.setDiscoverableTimeout(timeout);
            } catch (RemoteException e) {
                Slog.e(TAG, "proxy is empty");
            }
        }
    }

    /** query Bluetooth device discovery start service */
    public boolean startDiscovery() {
        IBluetoothService service = getService();
        if (service != null) {
            try {
                // The boolean comes from the service. false also covers a null proxy or a
                // RemoteException.
                return service.startDiscovery();
            } catch (RemoteException e) {
                Slog.e(TAG, "proxy is empty");
            }
        }
        return false;
    }

    public boolean isDiscovering() {
        IBluetoothService service = getService();
        if (service != null) {
            try {
                // Falls back to false, so an unreachable service reads as "not discovering".
                return service.isDiscovering();
            } catch (RemoteException e) {
                Slog.e(TAG, "proxy is empty");
            }
        }
        return false;
    }

    /** query Bluetooth device discovery finish service */
    public boolean cancelDiscovery() {
        IBluetoothService service = getService();
        if (service != null) {
            try {
                // Falls back to false, the same value the service may return for a cancel it did
                // not perform.
                return service.cancelDiscovery();
            } catch (RemoteException e) {
                Slog.e(TAG, "proxy is empty");
            }
        }
        return false;
    }

    /** query Bluetooth device Connect State service */
    public int getConnectionState() {
        IBluetoothService service = getService();
        if (service != null) {
            try {
                return service.getConnectionState();
            } catch (RemoteException e) {
                Slog.e(TAG, "proxy is empty");
            }
        }
        // Falls back to BluetoothProfile.STATE_DISCONNECTED (STATE_DISCONNECTED in this class).
        return BluetoothProfile.STATE_DISCONNECTED;
    }

    @Deprecated
    public ParcelUuid[] getUuids() {
        IBluetoothService service = getService();
        if (service != null) {
            try {
            	return service.getUuids();
            } catch (RemoteException e) {
                Slog.e(TAG, "proxy is empty");
            }
        }
        // Unlike the list wrappers, this one falls back to null, so callers must null-check the
        // array.
        return null;
    }

    /** query Bluetooth device Address  service */
    public BTDevice getRemoteDevice(String address) {
        IBluetoothService service = getService();
        if (service != null){
            try {
                // Falls back to null when the service cannot be reached, so the result must be
                // null-checked before use.
                return service.getRemoteDevice(address);
            } catch (RemoteException e) {
                Slog.e(TAG, "proxy is empty");
            }
        }
        return null;
    }

    /** setPin service */
    public boolean setPin(String pin) {
    	IBluetoothService service = getService();
        if (service != null) {
            try {
                // The PIN string is forwarded unchanged; its format is not checked here.
                return service.setPin(pin);
            } catch (RemoteException e) {
                Slog.e(TAG, "proxy is empty");
            }
        }
        return false;
    }

    /** getPin service */
    public String getPin() {
    	IBluetoothService service = getService();
        if (service != null) {
            try {
                return service.getPin();
            } catch (RemoteException e) {
                Slog.e(TAG, "proxy is empty");
            }
        }
        // Falls back to the literal "0000", so a caller cannot tell a failed call from a stored
        // PIN with that same value.
        return "0000";
    }

    /** setAutoConnected service */
    public boolean setAutoConnected(boolean auto) {
        IBluetoothService service = getService();
        if (service != null) {
            try {
                // Falls back to false whether the service refused the change or could not be
                // reached.
                return service.setAutoConnected(auto);
            } catch (RemoteException e) {
                Slog.e(TAG, "proxy is empty");
            }
        }
        return false;
    }

    /** isAutoConnected service */
    public boolean isAutoConnected() {
        IBluetoothService service = getService();
        if (service != null) {
            try {
                // Falls back to false, so an unreachable service reads as "auto-connect off".
                return service.isAutoConnected();
            } catch (RemoteException e) {
                Slog.e(TAG, "proxy is empty");
            }
        }
        return false;
    }

    /** setAutoAnswer service */
    public boolean setAutoAnswer(boolean auto) {
        IBluetoothService service = getService();
        if (service != null) {
            try {
                // Falls back to false, the same as a refused change.
                return service.setAutoAnswer(auto);
            } catch (RemoteException e) {
                Slog.e(TAG, "proxy is empty");
            }
        }
        return false;
    }

    /** isAutoAnswer service */
    public boolean isAutoAnswer() {
        IBluetoothService service = getService();
        if (service != null) {
            try {
                // Falls back to false, so an unreachable service reads as "auto-answer off".
                return service.isAutoAnswer();
            } catch (RemoteException e) {
                Slog.e(TAG, "proxy is empty");
            }
        }
        return false;
    }

    @Deprecated
    public boolean setConnectedBluetoothDevice(String address) {
        IBluetoothService service = getService();
        if (service != null) {
            try {
                // The address string is forwarded without any format check.
                return service.setConnectedBluetoothDevice(address);
            } catch (RemoteException e) {
                Slog.e(TAG, "proxy is empty");
            }
        }
        return false;
    }

    @Deprecated
    public String getLastConnectedBluetoothDevice() {
        IBluetoothService service = getService();
        if (service != null) {
            try {
                // Falls back to an empty string rather than null.
                return service.getLastConnectedBluetoothDevice();
            } catch (RemoteException e) {
                Slog.e(TAG, "proxy is empty");
            }
        }
        return "";
    }

    /** startPair service */
    public boolean startPair(String address) {
    	IBluetoothService service = getService();
        if (service != null) {
            try {
                // The address is forwarded as given. A false result may mean a refused request or
                // an unreachable service.
                return service.startPair(address);
            } catch (RemoteException e) {
                Slog.e(TAG, "proxy is empty");
            }
        }
        return false;
    }

    /** deletePair service */
    public boolean deletePair(String address) {
    	IBluetoothService service = getService();
        if (service != null) {
            try {
                // Same fallback as startPair: false also when the service cannot be reached.
                return service.deletePair(address);
            } catch (RemoteException e) {
                Slog.e(TAG, "proxy is empty");
            }
        }
        return false;
    }

    public boolean connectAll(String device) {
        IBluetoothService service = getService();
        if (service != null) {
            try {
                // The device argument is a plain String, forwarded unchanged to the service.
                return service.connectAll(device);
            } catch (RemoteException e) {
                Slog.e(TAG, "proxy is empty");
            }
        }
        return false;
    }

    public boolean disconnectAll(String device) {
        IBluetoothService service = getService();
        if (service != null) {
            try {
                // Mirrors connectAll; false also covers a failed binder call.
                return service.disconnectAll(device);
            } catch (RemoteException e) {
                Slog.e(TAG, "proxy is empty");
            }
        }
        return false;
    }

    /** connectProfile service */
    public boolean connectProfile(String address, int profile) {
    	IBluetoothService service = getService();
        if (service != null) {
            try {
                // The profile id is forwarded unchanged. The PROFILE_* ids declared further down
                // are not checked against it here.
                return service.connectProfile(address, profile);
            } catch (RemoteException e) {
                Slog.e(TAG, "proxy is empty");
            }
        }
        return false;
    }

    /** disconnectProfile service */
    public boolean disconnectProfile(String address, int profile) {
    	IBluetoothService service = getService();
        if (service != null) {
            try {
                // Takes the same address and profile pair as connectProfile, and also falls back
                // to false.
                return service.disconnectProfile(address, profile);
            } catch (RemoteException e) {
                Slog.e(TAG, "proxy is empty");
            }
        }
        return false;
    }

    /** isProfileConnected service */
    public boolean isProfileConnected(String address, int profile) {
    	IBluetoothService service = getService();
        if (service != null) {
            try {
                // Falls back to false, so an unreachable service reads as "profile not connected".
                return service.isProfileConnected(address, profile);
            } catch (RemoteException e) {
                Slog.e(TAG, "proxy is empty");
            }
        }
        return false;
    }

    /** getProfileConnectionState service */
    public int getProfileConnectionState(String address, int profile) {
    	IBluetoothService service = getService();
        if (service != null) {
            try {
                // Falls back to BluetoothProfile.STATE_DISCONNECTED.
                return service.getProfileConnectionState(address, profile);
            } catch (RemoteException e) {
                Slog.e(TAG, "proxy is empty");
            }
        }
        return BluetoothProfile.STATE_DISCONNECTED;
    }

    /** getHfpConnectedDeviceAddress service */
    public String getHfpConnectedDeviceAddress() {
        IBluetoothService service = getService();
        if (service != null) {
            try {
                // Falls back to null, whereas getA2dpConnectedDeviceAddress falls back to an empty
                // string. Callers handling both need both checks.
                return service.getHfpConnectedDeviceAddress();
            } catch (RemoteException e) {
                Slog.e(TAG, "proxy is empty");
            }
        }
        return null;
    }

    /** getHfpConnectedDevices service */
    public List<BTDevice> getHfpConnectedDevices() {
        IBluetoothService service = getService();
        if (service != null) {
            try {
                // Falls back to a fresh empty list, never null.
                return service.getHfpConnectedDevices();
            } catch (RemoteException e) {
                Slog.e(TAG, "proxy is empty");
            }
        }
        return new ArrayList<BTDevice>(0);
    }

    /** getHfpConnectedDevice service */
    public BTDevice getHfpConnectedDevice() {
        IBluetoothService service = getService();
        if (service != null) {
            try {
                // Falls back to null; check the result before use.
                return service.getHfpConnectedDevice();
            } catch (RemoteException e) {
                Slog.e(TAG, "proxy is empty");
            }
        }
        return null;
    }

    public boolean isHfpConnected() {
        IBluetoothService service = getService();
        if (service != null) {
            try {
                // Falls back to false, the same as "no HFP connection".
                return service.isHfpConnected();
            } catch (RemoteException e) {
                Slog.e(TAG, "proxy is empty");
            }
        }
        return false;
    }

    /** getHfpConnectionStatus service */
    public int getHfpConnectionStatus(String bd_addr) {
        IBluetoothService service = getService();
        if (service != null) {
            try {
                // Falls back to BluetoothProfile.STATE_DISCONNECTED for any address.
                return service.getHfpConnectionStatus(bd_addr);
            } catch (RemoteException e) {
                Slog.e(TAG, "proxy is empty");
            }
        }
        return BluetoothProfile.STATE_DISCONNECTED;
    }

    /** acceptCall service */
    public boolean acceptCall() {
        IBluetoothService service = getService();
        if (service != null) {
            try {
                // This and the other call-control wrappers below return the service's answer, or
                // false when the call could not be made.
                return service.acceptCall();
            } catch (RemoteException e) {
                Slog.e(TAG, "proxy is empty");
            }
        }
        return false;
    }

    /** holdCall service */
    public boolean holdCall() {
        IBluetoothService service = getService();
        if (service != null) {
            try {
                // Falls back to false, the same value as a refused hold.
                return service.holdCall();
            } catch (RemoteException e) {
                Slog.e(TAG, "proxy is empty");
            }
        }
        return false;
    }

    /** rejectCall service */
    public boolean rejectCall() {
        IBluetoothService service = getService();
        if (service != null) {
            try {
                // Falls back to false, the same value as a refused reject.
                return service.rejectCall();
            } catch (RemoteException e) {
                Slog.e(TAG, "proxy is empty");
            }
        }
        return false;
    }

    /** terminateCall service */
    public boolean terminateCall() {
        IBluetoothService service = getService();
        if (service != null) {
            try {
                // Falls back to false, the same value as a refused terminate.
                return service.terminateCall();
            } catch (RemoteException e) {
                Slog.e(TAG, "proxy is empty");
            }
        }
        return false;
    }

    /** terminateCallByIndex service */
    @Deprecated
    public boolean terminateCallByIndex(int index) {
        IBluetoothService service = getService();
        if (service != null) {
            try {
                // The index is forwarded as given; no range check is done here.
                return service.terminateCallByIndex(index);
            } catch (RemoteException e) {
                Slog.e(TAG, "proxy is empty");
            }
        }
        return false;
    }

    /** dial service */
    public boolean dial(String number) {
        IBluetoothService service = getService();
        if (service != null) {
            try {
                // The number string is forwarded unchanged, with no parsing or validation on this
                // side.
                return service.dial(number);
            } catch (RemoteException e) {
                Slog.e(TAG, "proxy is empty");
            }
        }
        return false;
    }

    /** sendDTMF service */
    public boolean sendDTMF(byte code) {
        IBluetoothService service = getService();
        if (service != null) {
            try {
                // Sends one byte per call, so a sequence of tones needs one call per tone.
                return service.sendDTMF(code);
            } catch (RemoteException e) {
                Slog.e(TAG, "proxy is empty");
            }
        }
        return false;
    }

    /** getHfpScoState service */
    public int getHfpScoState() {
        IBluetoothService service = getService();
        if (service != null) {
            try {
                // Falls back to HFP_STATE_AUDIO_DISCONNECTED (0). That constant is declared
                // further down, which is legal because it is a static constant used inside a
                // method body.
                return service.getHfpScoState();
            } catch (RemoteException e) {
                Slog.e(TAG, "proxy is empty");
            }
        }
        return HFP_STATE_AUDIO_DISCONNECTED;
    }

    /** setHfScoAudioTransfer service */
    public boolean setHfScoAudioTransfer() {
        IBluetoothService service = getService();
        if (service != null) {
            try {
                return service.setHfScoAudioTransfer();
            } catch (RemoteException e) {
                Slog.e(TAG, "proxy is empty");
            }
        }
        // Falls back to false, the same value as a refused transfer.
        return false;
    }

    /** setHfScoState service */
    public boolean setHfScoState(boolean check) {
    	IBluetoothService service = getService();
        if (service != null) {
            try {
                // The boolean flag is forwarded as given.
                return service.setHfScoState(check);
            } catch (RemoteException e) {
                Slog.e(TAG, "proxy is empty");
            }
        }
        return false;
    }

    /** getHfpState service */
    public int getHfpState() {
        IBluetoothService service = getService();
        if (service != null) {
            try {
                return service.getHfpState();
            } catch (RemoteException e) {
                Slog.e(TAG, "proxy is empty");
            }
        }
        // Uses the same audio-disconnected value, 0, as its fallback, so a failure and a real 0
        // state cannot be told apart.
        return HFP_STATE_AUDIO_DISCONNECTED;
    }

    @Deprecated
    public Bundle getCurrentAgEvents() {
        IBluetoothService service = getService();
        if (service != null) {
            try {
                return service.getCurrentAgEvents();
            } catch (RemoteException e) {
                Slog.e(TAG, "proxy is empty");
            }
        }
        // Falls back to a new, empty Bundle rather than null, so reads from it just find no keys.
        return new Bundle();
    }

    @Deprecated
    public Bundle getCurrentAgFeatures() {
        IBluetoothService service = getService();
        if (service != null) {
            try {
                return service.getCurrentAgFeatures();
            } catch (RemoteException e) {
                Slog.e(TAG, "proxy is empty");
            }
        }
        // Also falls back to a new, empty Bundle.
        return new Bundle();
    }

    /** Hfp Call Status */
    /** Active call state */
    static public final int HFP_CALL_STATE_ACTIVE = 0;
    /** Held call state */
    static public final int HFP_CALL_STATE_HELD = 1;
    /** Dialing (outgoing) call state */
    static public final int HFP_CALL_STATE_DIALING = 2;
    /** Alerting (outgoing) call state */
    static public final int HFP_CALL_STATE_ALERTING = 3;
    /** Incoming (waiting) call state */
    static public final int HFP_CALL_STATE_INCOMING = 4;
    /** Waiting (call waiting) call state */
    static public final int HFP_CALL_STATE_WAITING = 5;
    /** Call held by response and hold state */
    static public final int HFP_CALL_STATE_HELD_BY_RESPONSE_AND_HOLD = 6;
    /** Call is terminated state */
    static public final int HFP_CALL_STATE_TERMINATED = 7;


    /**
     * Audio (SCO) states, separate from the HFP_CALL_STATE_* call states above even though the
     * numbers overlap. These are the fallbacks of getHfpScoState and getHfpState.
     */
    static public final int HFP_STATE_AUDIO_DISCONNECTED = 0;
    static public final int HFP_STATE_AUDIO_CONNECTING = 1;
    static public final int HFP_STATE_AUDIO_CONNECTED = 2;

    /**
     * Uses the "imotor" prefix; the extra keys below are plain short names.
     */
    public static final String ACTION_AVRCP_MEDIA_INFO = "imotor.intent.action.AVRCP_MEDIA_INFO";

    /** AVRCP media info extras */
    public static final String AVRCP_EXTRA_NAME = "name";
    /**
     * These keys are unprefixed, so a receiver reads them by exactly these strings.
     */
    public static final String AVRCP_EXTRA_ARTIST = "artist";
    public static final String AVRCP_EXTRA_ALBUM = "album";
    public static final String AVRCP_EXTRA_DURATION = "duration";
    public static final String AVRCP_EXTRA_POSITION = "position";
    public static final String AVRCP_EXTRA_TOTAL = "total";

    /** registerClientBinder service */
    public boolean registerClientBinder(IBinder client) {
    	IBluetoothService service = getService();
        if (service != null) {
            try {
                // Hands this caller's binder to the service. Pass the same IBinder to
                // unregClientBinder when done.
                return service.registerClientBinder(client);
            } catch (RemoteException e) {
                Slog.e(TAG, "proxy is empty");
            }
        }
        return false;
    }

    /** unregClientBinder service */
    public boolean unregClientBinder(IBinder client) {
    	IBluetoothService service = getService();
        if (service != null) {
            try {
                // Falls back to false, as registerClientBinder does.
                return service.unregClientBinder(client);
            } catch (RemoteException e) {
                Slog.e(TAG, "proxy is empty");
            }
        }
        return false;
    }

    public void setBTMuicActivited(boolean active) {
    	IBluetoothService service = getService();
        if (service != null) {
            try {
            	// Void like the other setters without a result; a failure is only logged.
            	service.setBTMuicActivited(active);
            } catch (RemoteException e) {
                Slog.e(TAG, "proxy is empty");
            }
        }
    }
    @Deprecated
    public void setAudioFocusState(int state) {
        IBluetoothService service = getService();
        if (service != null) {
            try {
            	// The state int is forwarded unchanged; nothing here checks its value.
            	service.setAudioFocusState(state);
            } catch (RemoteException e) {
                Slog.e(TAG, "proxy is empty");
            }
        }
    }

    /** Define bluetooth A2DP server connection status */
    public static final int PROFILE_STATE_DISCONNECT = 0;
    /**
     * Numerically the same as BluetoothProfile's disconnected, connecting and connected values,
     * but declared separately for the A2DP status calls.
     */
    public static final int PROFILE_STATE_CONNECTING = 1;
    public static final int PROFILE_STATE_CONNECTED = 2;

    /**
     * The fallback PROFILE_STATE_DISCONNECT makes an unreachable service read as "disconnected".
     */
    public int getA2dpConnectionStatus(String address) {
        IBluetoothService service = getService();
        if (service != null) {
            try {
				// The address is forwarded as given.
				return service.getA2dpConnectionStatus(address);
            } catch (RemoteException e) {
                Slog.e(TAG, "proxy is empty");
            }
        }
        return PROFILE_STATE_DISCONNECT;
    }

    /**  Define bluetooth  A2DP current state */
    public static final int PROFILE_A2DP_STATE_PLAYING = 4;

    /**
     * Falls back to a fresh empty list, never null.
     */
    public List<BTDevice> getA2dpConnectedDevices() {
        IBluetoothService service = getService();
        if (service != null) {
            try {
				return service.getA2dpConnectedDevices();
            } catch (RemoteException e) {
                Slog.e(TAG, "proxy is empty");
            }
        }
        return new ArrayList<BTDevice>(0);
    }

    /**
     * Falls back to an empty string, unlike the HFP address getter, which falls back to null.
     */
    public String getA2dpConnectedDeviceAddress() {
		IBluetoothService service = getService();
		if (service != null) {
			try {
				return service.getA2dpConnectedDeviceAddress();
			} catch (RemoteException e) {
				Slog.e(TAG, "proxy is empty");
			}
		}
		return "";
	}

	/**
	 * Falls back to null; check the result before use.
	 */
	public BTDevice getA2dpConnectedDevice() {
		IBluetoothService service = getService();
		if (service != null) {
			try {
				return service.getA2dpConnectedDevice();
			} catch (RemoteException e) {
				Slog.e(TAG, "proxy is empty");
			}
		}
		return null;
	}

	/**
	 * Falls back to false, the same as "no A2DP connection".
	 */
	public boolean isA2dpConnected() {
		IBluetoothService service = getService();
		if (service != null) {
			try {
				return service.isA2dpConnected();
			} catch (RemoteException e) {
				Slog.e(TAG, "proxy is empty");
			}
		}
		return false;
	}

	/**
	 * Falls back to 0, which equals both PROFILE_STATE_DISCONNECT and A2DP_STOPPED in this class.
	 */
	public int getA2dpState() {
		IBluetoothService service = getService();
		if (service != null) {
			try {
				return service.getA2dpState();
			} catch (RemoteException e) {
				Slog.e(TAG, "proxy is empty");
			}
		}
		return 0;
	}

    /**
     * Falls back to 0, so a failed call cannot be told from a real 0 state.
     */
    public int getAvrcpState() {
    	IBluetoothService service = getService();
        if (service != null) {
            try {
				return service.getAvrcpState();
            } catch (RemoteException e) {
                Slog.e(TAG, "proxy is empty");
            }
        }
        return 0;
    }

    /**
     * Falls back to false, the same as "not connected".
     */
    public boolean isAvrcpConnected() {
		IBluetoothService service = getService();
		if (service != null) {
			try {
				return service.isAvrcpConnected();
			} catch (RemoteException e) {
				Slog.e(TAG, "proxy is empty");
			}
		}
		return false;
	}

	/**
	 * Falls back to 0, the same value as A2DP_STOPPED.
	 */
	public int getPlayingStatus() {
		IBluetoothService service = getService();
		if (service != null) {
			try {
				return service.getPlayingStatus();
			} catch (RemoteException e) {
				Slog.e(TAG, "proxy is empty");
			}
		}
		return 0;
	}

	/**
	 * Falls back to an empty string, as the artist and album getters below also do.
	 */
	public String getMediaTitle() {
		IBluetoothService service = getService();
		if (service != null) {
			try {
				return service.getMediaTitle();
			} catch (RemoteException e) {
				Slog.e(TAG, "proxy is empty");
			}
		}
		return "";
	}

	/**
	 * Empty string on failure.
	 */
	public String getMediaArtist() {
		IBluetoothService service = getService();
		if (service != null) {
			try {
				return service.getMediaArtist();
			} catch (RemoteException e) {
				Slog.e(TAG, "proxy is empty");
			}
		}
		return "";
	}

	/**
	 * Empty string on failure.
	 */
	public String getMediaAlbum() {
		IBluetoothService service = getService();
		if (service != null) {
			try {
				return service.getMediaAlbum();
			} catch (RemoteException e) {
				Slog.e(TAG, "proxy is empty");
			}
		}
		return "";
	}

	/**
	 * Falls back to 0, so a failed call reads as an empty track length.
	 */
	public int getMediaTotalTime() {
		IBluetoothService service = getService();
		if (service != null) {
			try {
				return service.getMediaTotalTime();
			} catch (RemoteException e) {
				Slog.e(TAG, "proxy is empty");
			}
		}
		return 0;
	}

	/**
	 * Falls back to 0, the same as a position at the start of a track.
	 */
	public int getMediaPlayingTime() {
		IBluetoothService service = getService();
		if (service != null) {
			try {
				return service.getMediaPlayingTime();
			} catch (RemoteException e) {
				Slog.e(TAG, "proxy is empty");
			}
		}
		return 0;
	}

	@Deprecated
	public void setA2dpInterrupt(boolean value) {
    	IBluetoothService service = getService();
        if (service != null) {
            try {
            	service.setA2dpInterrupt(value);
            } catch (RemoteException e) {
                Slog.e(TAG, "proxy is empty");
            }
        }
    }


    /** define bluetooth AVRCP Music Information */
    public static final String ACTION_AVRCP_MEDIA_PLAYING_INFO = "imotor.intent.action.AVRCP_MEDIA_PLAYING_INFO";
    /**
     * Extra keys read from the playing-info broadcast declared just above.
     */
    public static final String AVRCP_EXTRA_TOTAL_TIME = "total_time";
    public static final String AVRCP_EXTRA_PLAYING_STATE = "playing_state";

    /** Define bluetooth AVRCP Music Information */
    public static final String AVRCP_EXTRA_PLAYING_TIME = "playing_time";

    /** AVRCP Control command */
    public static final int AVRCP_CMD_RESERVED                          = 0;
    /**
     * Command ids run without gaps from 0 to 11.
     */
    public static final int AVRCP_CMD_PLAY                              = 1;
    public static final int AVRCP_CMD_PAUSE                             = 2;
    public static final int AVRCP_CMD_PREV                              = 3;
    public static final int AVRCP_CMD_NEXT                              = 4;
    public static final int AVRCP_CMD_STOP                              = 5;
    public static final int AVRCP_CMD_GET_CAPABILITIES                  = 6;
    public static final int AVRCP_CMD_GET_ELEMENATTRIBUTES              = 7;
    public static final int AVRCP_CMD_GET_PLAYERSTATUS                  = 8;
    public static final int AVRCP_CMD_REG_NOTIFICATION_PLAYBACK_STATUS_CHANGED                  = 9;
    public static final int AVRCP_CMD_REG_NOTIFICATION_TRACK_CHANGED                  = 10;
    public static final int AVRCP_CMD_REG_NOTIFICATION_PLAYBACK_POS_CHANGED                  = 11;

    /**
     * The event codes run 0x01 to 0x0D; RESERVED stands apart at 0x0F.
     */
    public static final byte AVRCP_EVENT_RESERVED = 0x0F;
    public static final byte AVRCP_EVENT_PLAYBACK_STATUS_CHANGED = 0x01;
    public static final byte AVRCP_EVENT_TRACK_CHANGED = 0x02;
    public static final byte AVRCP_EVENT_TRACK_REACHED_END = 0x03;
    public static final byte AVRCP_EVENT_TRACK_REACHED_START = 0x04;
    public static final byte AVRCP_EVENT_PLAYBACK_POS_CHANGED = 0x05;
    public static final byte AVRCP_EVENT_BATT_STATUS_CHANGED = 0x06;
    public static final byte AVRCP_EVENT_SYSTEM_STATUS_CHANGED = 0x07;
    public static final byte AVRCP_EVENT_PLAYER_APPLICATION_SETTING_CHANGED = 0x08;
    public static final byte AVRCP_EVENT_NOW_PLAYING_CONTENT_CHANGED = 0x09;
    public static final byte AVRCP_EVENT_AVAILABLE_PLAYERS_CHANGED = 0x0A;
    public static final byte AVRCP_EVENT_ADDRESSED_PLAYERS_CHANGED = 0x0B;
    public static final byte AVRCP_EVENT_UIDS_CHANGED = 0x0C;
    public static final byte AVRCP_EVENT_VOLUME_CHANGED = 0x0D;

    /**
     * Byte-typed play states, 0x00 to 0x04. They share values with other 0-based constant sets in
     * this class, so compare them only with values known to use this set.
     */
    public static final byte A2DP_STOPPED = 0x00;
    public static final byte A2DP_PLAYING = 0x01;
    public static final byte A2DP_PAUSED = 0x02;
    public static final byte A2DP_PAUSING = 0x03;
    public static final byte A2DP_STOPPING = 0x04;

    /** Download Address book Type */
    public static final int PBAP_TYPE_NONE = -1;
    /**
     * PBAP_TYPE_NONE (-1) is the fallback of getPbapDownloadType. The other values start at 0.
     */
    public static final int PBAP_TYPE_ALL = 0;
    public static final int PBAP_PHONE_CONTACTS = 1;
    public static final int PBAP_SIM_CONTACTS = 2;

    /** Download Phone Book result */
    public static final String ACTION_PBAP_DOWNLOAD_STATE = "com.lormelin.intent.action.ACTION_PBAP_DOWNLOAD_STATE";

    /** Hfp Audio Changed action */
    public static final String ACTION_HFP_AUDIO_STATE_CHANGED = "android.bluetooth.headsetclient.profile.action.AUDIO_STATE_CHANGED";

    /** Hfp ringer changed action */
    public static final String ACTION_HFP_RINGER_STATE_CHANGED = "com.lormelin.intent.action.ACTION_HFP_RINGER_STATE_CHANGED";

    /**
     * There are three call-log types with the consecutive values 3, 4 and 5.
     */
    public static final int CALLLOG_TYPE_OUTGOING = 3;

    public static final int CALLLOG_TYPE_MISSED = 4;

    public static final int CALLLOG_TYPE_INCOMMING = 5;

    public static final String ACTION_AVRCP_NOTIFICATION_CHANGED = "imotor.intent.action.AVRCP_NOTIFICATION_CHANGED";

    /**
     * Key under which the notification broadcast carries the event id, presumably one of the
     * AVRCP_EVENT_* bytes.
     */
    public static final String AVRCP_NOTIFICATION_EXTRA_EVENT_ID = "extra.avrcp.notification.event_id";

    public static final String AVRCP_NOTIFICATION_EXTRA_VALUE = "extra.avrcp.notification.value";

    /**
     * Profile ids start at 0x01 here, and 0x03 to 0x05 continue them below.
     */
    public static final int PROFILE_HFP_CLIENT = 0x01;
    public static final int PROFILE_A2DP_CLIENT = 0x02;

    /**
     * Taken from BluetoothHeadsetClient, so receivers of the platform call-change broadcast match
     * it as well.
     */
    public static final String ACTION_HFP_CALL_CHANGED = BluetoothHeadsetClient.ACTION_CALL_CHANGED;
    public static final String EXTRA_CALL = BluetoothHeadsetClient.EXTRA_CALL;

    /**
     * Continues the PROFILE_* id sequence after PROFILE_A2DP_CLIENT (0x02).
     */
    public static final int PROFILE_AVRCP_CONTROLLER = 0x03;
    public static final int PROFILE_HID = 0x04;
    public static final int PROFILE_SPP = 0x05;

    /** HFP profile call states */
    public static final int PROFILE_HFP_STATE_DIALING = 4;
    /**
     * The values 4 and 5 also appear in HFP_CALL_STATE_* with different meanings (incoming and
     * waiting there), so compare only within the set that matches where the value came from.
     */
    public static final int PROFILE_HFP_STATE_INCOMMING = 5;
    public static final int PROFILE_HFP_STATE_ACTIVE = 6;

    /**
     * The type is forwarded unchanged; the PBAP_* values above are the download types this class
     * defines.
     */
    public boolean startDownload(String address, int type) {
    	IBluetoothService service = getService();
        if (service != null) {
            try {
                return service.startDownload(address, type);
            } catch (RemoteException e) {
                Slog.e(TAG, "proxy is empty");
            }
        }
        return false;
    }

    /**
     * Takes the same address and type as startDownload; false on failure.
     */
    public boolean stopDownload(String address, int type) {
    	IBluetoothService service = getService();
        if (service != null) {
            try {
                return service.stopDownload(address, type);
            } catch (RemoteException e) {
                Slog.e(TAG, "proxy is empty");
            }
        }
        return false;
    }

    public int getPbapDownloadType() {
    	IBluetoothService service = getService();
        if (service != null) {
            try {
                return service.getPbapDownloadType();
            } catch (RemoteException e) {
                Slog.e(TAG, "proxy is empty");
            }
        }
        // The fallback PBAP_TYPE_NONE makes a failed call read as "no download type".
        return PBAP_TYPE_NONE;
    }

	/**
	 * Falls back to an empty string rather than null.
	 */
	public String getLocalBluetoothAddress() {
		IBluetoothService service = getService();
		if (service != null) {
			try {
				return service.getLocalBluetoothAddress();
			} catch (RemoteException e) {
				Slog.e(TAG, "proxy is empty");
			}
		}
		return "";
	}

	/**
	 * A free-form command string goes to the service unchanged; the result is false on failure.
	 */
	public boolean sendCustomCommand(String cmd) {
		IBluetoothService service = getService();
		if (service != null) {
			try {
				return service.sendCustomCommand(cmd);
			} catch (RemoteException e) {
				Slog.e(TAG, "proxy is empty");
			}
		}
		return false;
	}

	/**
	 * Extra key with the com.lormelin.bt prefix, like EXTRA_DEVICE and EXTRA_ADDRESS above.
	 */
	public static final String EXTRA_NUMBER = "com.lormelin.bt.intent.EXTRA_NUMBER";
}

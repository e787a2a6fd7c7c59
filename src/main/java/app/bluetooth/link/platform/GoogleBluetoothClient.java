/*
 * Reports the head unit's Bluetooth state, address and name to one listener, using the public
 * adapter API plus reflection on hidden adapter, device and SystemProperties methods. connect
 * registers a receiver that keeps a cached integer state and the phone's address current, and
 * schedules a message that PhoneStateHandler uses to report the local address and to poll a system
 * property for the kind of connected phone. The receiver, the handler and getState all write the
 * cached state: -1 unknown, 0 off, 1 on, 2 phone just connected, 3 CarPlay, 4 phone disconnected
 * or none bonded, 5 Android Auto.
 */
package app.bluetooth.link.platform;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.bluetooth.link.BluetoothManager;
import app.bluetooth.link.BtStateListener;
import app.bluetooth.link.LinkClient;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

public class GoogleBluetoothClient implements LinkClient {

    public Context context;
    /**
     * Used only by PhoneStateHandler, to launch the app in CarPlay or Android Auto mode.
     */
    public BluetoothManager parent;

    // cache connected phone Bluetooth address
    public String connectedAddress;
    // Cache the Bluetooth status
    public int bluetoothState = -1;
    public BroadcastReceiver stateReceiver;

    /**
     * Set by connect; until then, broadcasts and handler results update the cache but notify no
     * one.
     */
    public BtStateListener listener;
    /**
     * Bound to the main looper, which also runs receivers registered without a handler, so
     * broadcasts and these messages run on the same thread.
     */
    public Handler handler = new PhoneStateHandler(this, Looper.getMainLooper());

    public GoogleBluetoothClient(Context context, BluetoothManager parent) {
        this.context = context;
        this.parent = parent;
    }

    @Override
    public void connect(BtStateListener listener) {
        this.listener = listener;

        this.registerReceiver();

        // Removing first leaves one pending address report when connect is called again within 2
        // s.
        handler.removeMessages(1048578);
        handler.sendEmptyMessageDelayed(1048578, 2000);
    }

    @Override
    public String getAddress() {
        // Reads the adapter's private mService field and calls its getAddress; a missing adapter,
        // field or method, or a non-String result, all give null.
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            Field bluezServiceField = bluetoothAdapter.getClass().getDeclaredField("mService");
            bluezServiceField.setAccessible(true);
            Object bluezService = bluezServiceField.get(bluetoothAdapter);
            if (bluezService == null) {
                return null;
            }
            Method getAddressMethod = bluezService.getClass().getMethod("getAddress");
            Object address = getAddressMethod.invoke(bluezService);
            if (address instanceof String) {
                return (String) address;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String getName() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            return bluetoothAdapter.getName();
        }
        return null;
    }

    @Override
    public void disconnect() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Log.d("GoogleBluetoothClient", "disconnectBtDevice: device = " + connectedAddress);
        // Nothing happens until a phone address is cached; bonded addresses are trimmed before the
        // comparison, and every bonded device that matches is unbonded.
        if (connectedAddress != null) {
            Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
            for (BluetoothDevice device : pairedDevices) {
                String deviceAddress = device.getAddress();
                deviceAddress = deviceAddress.trim();
                Log.d("GoogleBluetoothClient", "disconnectBtDevice: device = " + deviceAddress);
                if (connectedAddress.equals(deviceAddress)) {
                    this.unpairDevice(device);
                }
            }
        }
    }

    @Override
    public void setLinkActionState() {

    }

    /**
     * Removes the bond through the hidden removeBond, which also drops the phone's connection.
     * Failures are only logged.
     */
    public final void unpairDevice(BluetoothDevice device) {
        try {
            // From Android R the method is looked up with getDeclaredMethod, before that with
            // getMethod and made accessible; both calls pass no arguments.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Method removeBond = device.getClass().getDeclaredMethod("removeBond");
                removeBond.invoke(device);
            } else {
                Method removeBond = device.getClass().getMethod("removeBond", (Class[]) null);
                removeBond.setAccessible(true);
                removeBond.invoke(device, (Object[]) null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("GoogleBluetoothClient", "unpairDevice, Exception e: " + e.getMessage());
        }
    }

    @Override
    public String getConnectedAddress() {
        // The last connected bonded device in iteration order overwrites the cache. With none
        // connected, or no adapter, the earlier cached value is returned, which is null after a
        // disconnect broadcast.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            Set<BluetoothDevice> remoteDevices = bluetoothAdapter.getBondedDevices();
            for (BluetoothDevice remoteDevice : remoteDevices) {
                try {
                    Class<BluetoothDevice> deviceClass = BluetoothDevice.class;
                    Method isConnectedMethod = deviceClass.getDeclaredMethod("isConnected");
                    boolean isConnected = (boolean) isConnectedMethod.invoke(remoteDevice);
                    if (isConnected) {
                        connectedAddress = remoteDevice.getAddress().trim();
                    }
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
        return connectedAddress;
    }

    @Override
    public int getState() {
        Log.d("GoogleBluetoothClient", "getBluetoothState： mBluetoothState = " + bluetoothState);
        // No code here sets the cache back to -1, so only calls made before any state was stored
        // query the adapter; later calls return what the receiver and handler last stored.
        if (bluetoothState != -1) return bluetoothState;

        bluetoothState = 0;
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            int state = bluetoothAdapter.getState();
            if (state == BluetoothAdapter.STATE_OFF) {
                bluetoothState = 0;
            } else {
                //BT is on, but still not paired yet
                bluetoothState = 1;
                //Once the BT is on, check the bonded devices
                Set<BluetoothDevice> remoteDevices = bluetoothAdapter.getBondedDevices();
                if (remoteDevices.size() == 0) {
                    bluetoothState = 4;
                }
                // Example: adapter on, two bonded phones, one connected while the property
                // contains aap_1, gives 1 and then 5. detectPhoneType ignores the device, and
                // types 0 and 3 leave the state at 1.
                for (BluetoothDevice remoteDevice : remoteDevices) {
                    try {
                        Class<BluetoothDevice> deviceClass = BluetoothDevice.class;
                        Method isConnectedMethod = deviceClass.getDeclaredMethod("isConnected");
                        boolean isConnected = (boolean) isConnectedMethod.invoke(remoteDevice);
                        if (isConnected) {
                            int phoneType = this.detectPhoneType();
                            //Carplay device
                            if (phoneType == 1) {
                                bluetoothState = 3;
                            } else if (phoneType == 2) {
                                //Android phone
                                bluetoothState = 5;
                            }
                        }
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bluetoothState;
    }

    public final void registerReceiver() {
        // The receiver of an earlier connect is dropped, so each broadcast is handled once.
        if (stateReceiver != null) {
            context.unregisterReceiver(stateReceiver);
        }
        IntentFilter stateFilter = new IntentFilter();
        // These three actions are exactly the ones the switch in onReceive handles.
        stateFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        stateFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        stateFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        stateReceiver = new BluetoothStateReceiver();
        context.registerReceiver(stateReceiver, stateFilter);
    }

    /**
     * After each action the cached state goes to the listener, even when it did not change.
     */
    class BluetoothStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d("GoogleBluetoothClient", "onReceive: action = " + action);
            if (action != null) {
                switch (action) {
                    case BluetoothAdapter.ACTION_STATE_CHANGED:
                        // A missing extra reads as 0, and the turning-on and turning-off states
                        // match neither branch, so those broadcasts keep the old value.
                        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                        if (state == BluetoothAdapter.STATE_ON) {
                            bluetoothState = 1;
                        } else if (state == BluetoothAdapter.STATE_OFF) {
                            bluetoothState = 0;
                        }
                        break;
                    case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                        //phone disconnected
                        bluetoothState = 4;
                        // Clearing the address makes disconnect do nothing, and dropping the
                        // pending poll stops phone-type detection.
                        connectedAddress = null;
                        handler.removeMessages(1048577);
                        break;
                    case BluetoothDevice.ACTION_ACL_CONNECTED:
                        //phone connected, check its type shortly
                        bluetoothState = 2;
                        BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        connectedAddress = bluetoothDevice.getAddress();
                        Log.d("GoogleBluetoothClient", "onReceive: mConnectedPhoneBtAddress = " + connectedAddress);
                        // Any older poll is dropped, so one detection run starts after 1 s and
                        // PhoneStateHandler repeats it until the type is known.
                        handler.removeMessages(1048577);
                        handler.sendEmptyMessageDelayed(1048577, 1000);
                        break;
                }
                if (listener != null) {
                    listener.onStateChanged(bluetoothState);
                }
            }
        }
    }

    public final int detectPhoneType() {
        // The substrings are checked in order, so a value with both iap_1 and aap_1 gives 1; an
        // empty or unreadable property gives 0.
        String carlinkDeviceName = getProp("vendor.blueware.rfcomm.device", "");
        if (carlinkDeviceName == null) {
            return 0;
        }
        if (carlinkDeviceName.contains("iap_1")) {
            return 1;// Carplay
        }
        if (carlinkDeviceName.contains("aap_1")) {
            return 2;// android Auto
        }
        if (carlinkDeviceName.contains("hicar_1")) {
            return 3;// Hicar
        }
        return 0;// unknown device
    }

    // reads a system property through the hidden SystemProperties class
    public final String getProp(String key, String defaultValue) {
        String value = defaultValue;
        try {
            try {
                Class<?> systemProperties = Class.forName("android.os.SystemProperties");
                Method get = systemProperties.getMethod("get", String.class, String.class);
                // get is static, so the class object passed as receiver is ignored; any exception
                // keeps the default.
                value = (String) get.invoke(systemProperties, key, defaultValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return value;
        } catch (Throwable e) {
            return value;
        }
    }

}

// Stand-in for the head unit's vendor Bluetooth service ("im_bluetooth_service"), not the real service.
package com.lormelin.framework.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ParcelUuid;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the car adapter, the phones in range, the bonded phones and their profile links in memory.
 * A run tells it a phone is in range with phoneInRange; pairing, connecting and the state then go
 * through IMBluetoothManager; die() ends its process. What it does not model (calls, SCO, media,
 * phonebook) answers with the interface's plain defaults.
 */
public class VendorBluetoothService extends IBluetoothService.Stub {
    private final String localAddress;
    private String name;
    private boolean enabled;
    private boolean discovering;
    private int scanMode = BluetoothAdapter.SCAN_MODE_NONE;
    private int discoverableTimeout;
    private String pin = "0000";
    private boolean autoConnected;
    private boolean autoAnswer;
    private boolean dead;
    private String lastConnected = "";
    private final Map<String, BTDevice> nearby = new LinkedHashMap<>();
    private final Map<String, BTDevice> bonded = new LinkedHashMap<>();
    private final Map<String, Set<Integer>> links = new LinkedHashMap<>();
    private final List<IBinder> clients = new ArrayList<>();
    private final List<String> commands = new ArrayList<>();

    public VendorBluetoothService(String name, String localAddress) {
        this.name = name;
        this.localAddress = localAddress;
    }

    /** A phone comes in range of the car: it can now be found, paired and connected. */
    public synchronized void phoneInRange(String name, String address) {
        nearby.put(address, new BTDevice(name, address));
    }

    /** The service's process dies: its binder no longer reports itself alive. */
    public synchronized void die() { dead = true; }

    /**
     * A local android.os.Binder always reports itself alive; here die() makes this false, but no
     * death recipient is told of it.
     */
    @Override
    public synchronized boolean isBinderAlive() { return !dead; }

    /** The commands sendCustomCommand received, in order. */
    public synchronized List<String> getCommands() {
        return new ArrayList<>(commands);
    }

    private synchronized boolean linked(String address, int profile) {
        return links.containsKey(address) && links.get(address).contains(profile);
    }

    private synchronized List<BTDevice> linkedDevices(int profile) {
        List<BTDevice> list = new ArrayList<>();
        for (String address : links.keySet()) if (linked(address, profile)) list.add(bonded.get(address));
        return list;
    }

    private BTDevice first(List<BTDevice> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * These take effect at once, so getState gives only STATE_ON or STATE_OFF, never the turning
     * states that Android's adapter passes through; disable also drops every profile link without
     * any disconnect report.
     */
    public synchronized boolean enable() { enabled = true; return true; }
    public synchronized boolean disable() { enabled = false; discovering = false; links.clear(); return true; }
    public synchronized boolean isEnabled() { return enabled; }
    public synchronized int getState() { return enabled ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF; }
    public synchronized String getName() { return name; }
    public synchronized boolean setName(String name) { this.name = name; return true; }
    public synchronized List<BTDevice> getBondedDevices() { return new ArrayList<>(bonded.values()); }
    public synchronized int getScanMode() { return scanMode; }
    public synchronized boolean setScanMode(int mode) { scanMode = mode; return true; }
    /**
     * Discoverable mode does not end when the duration runs out, as it does on Android: scanMode
     * keeps its value until it is set again.
     */
    public synchronized boolean setScanModeAndDuration(int mode, int duration) { scanMode = mode; discoverableTimeout = duration; return true; }
    public synchronized int getDiscoverableTimeout() { return discoverableTimeout; }
    public synchronized void setDiscoverableTimeout(int timeout) { discoverableTimeout = timeout; }
    /**
     * Discovery lasts until cancelDiscovery or disable, where on Android it stops by itself when
     * the inquiry ends, and no found-device events come from here.
     */
    public synchronized boolean startDiscovery() { discovering = enabled; return enabled; }
    public synchronized boolean isDiscovering() { return discovering; }
    public synchronized boolean cancelDiscovery() { discovering = false; return true; }
    public synchronized int getConnectionState() { return links.isEmpty() ? BluetoothProfile.STATE_DISCONNECTED : BluetoothProfile.STATE_CONNECTED; }
    public ParcelUuid[] getUuids() { return null; }
    public synchronized BTDevice getRemoteDevice(String address) { return bonded.containsKey(address) ? bonded.get(address) : nearby.get(address); }
    public synchronized boolean setPin(String pin) { this.pin = pin; return true; }
    public synchronized String getPin() { return pin; }
    public synchronized boolean setAutoConnected(boolean auto) { autoConnected = auto; return true; }
    public synchronized boolean isAutoConnected() { return autoConnected; }
    public synchronized boolean setAutoAnswer(boolean auto) { autoAnswer = auto; return true; }
    public synchronized boolean isAutoAnswer() { return autoAnswer; }
    public synchronized boolean setConnectedBluetoothDevice(String address) { lastConnected = address; return true; }
    public synchronized String getLastConnectedBluetoothDevice() { return lastConnected; }
    public synchronized boolean startPair(String address) { if (enabled && nearby.containsKey(address)) bonded.put(address, nearby.get(address)); return bonded.containsKey(address); }
    public synchronized boolean deletePair(String address) { links.remove(address); return bonded.remove(address) != null; }
    public synchronized boolean connectAll(String device) { return connectProfile(device, IMBluetoothManager.PROFILE_HFP_CLIENT) & connectProfile(device, IMBluetoothManager.PROFILE_A2DP_CLIENT) & connectProfile(device, IMBluetoothManager.PROFILE_AVRCP_CONTROLLER); }
    public synchronized boolean disconnectAll(String device) { return links.remove(device) != null; }

    public synchronized boolean connectProfile(String device, int profile) {
        if (!enabled || !bonded.containsKey(device)) return false;
        links.computeIfAbsent(device, k -> new HashSet<>()).add(profile);
        lastConnected = device;
        return true;
    }

    public synchronized boolean disconnectProfile(String device, int profile) {
        boolean was = linked(device, profile);
        if (was && links.get(device).remove(profile) && links.get(device).isEmpty()) links.remove(device);
        return was;
    }

    public synchronized boolean isProfileConnected(String address, int profile) { return linked(address, profile); }
    public synchronized int getProfileConnectionState(String address, int profile) { return linked(address, profile) ? BluetoothProfile.STATE_CONNECTED : BluetoothProfile.STATE_DISCONNECTED; }
    public synchronized String getHfpConnectedDeviceAddress() { BTDevice d = getHfpConnectedDevice(); return d == null ? null : d.getAddress(); }
    public synchronized List<BTDevice> getHfpConnectedDevices() { return linkedDevices(IMBluetoothManager.PROFILE_HFP_CLIENT); }
    public synchronized BTDevice getHfpConnectedDevice() { return first(getHfpConnectedDevices()); }
    public synchronized boolean isHfpConnected() { return !getHfpConnectedDevices().isEmpty(); }
    public synchronized int getHfpConnectionStatus(String device) { return getProfileConnectionState(device, IMBluetoothManager.PROFILE_HFP_CLIENT); }
    public boolean acceptCall() { return false; }
    public boolean holdCall() { return false; }
    public boolean rejectCall() { return false; }
    public boolean terminateCall() { return false; }
    public boolean terminateCallByIndex(int index) { return false; }
    public boolean dial(String number) { return false; }
    public boolean sendDTMF(byte code) { return false; }
    public int getHfpScoState() { return 0; }
    public boolean setHfScoAudioTransfer() { return false; }
    public boolean setHfScoState(boolean on) { return false; }
    public int getHfpState() { return 0; }
    public Bundle getCurrentAgEvents() { return null; }
    public Bundle getCurrentAgFeatures() { return null; }
    public synchronized boolean registerClientBinder(IBinder binder) { return !clients.contains(binder) && clients.add(binder); }
    public synchronized boolean unregClientBinder(IBinder binder) { return clients.remove(binder); }
    public void setBTMuicActivited(boolean activited) { }
    public void setAudioFocusState(int state) { }
    public synchronized int getA2dpConnectionStatus(String device) { return getProfileConnectionState(device, IMBluetoothManager.PROFILE_A2DP_CLIENT); }
    public synchronized List<BTDevice> getA2dpConnectedDevices() { return linkedDevices(IMBluetoothManager.PROFILE_A2DP_CLIENT); }
    public synchronized String getA2dpConnectedDeviceAddress() { BTDevice d = getA2dpConnectedDevice(); return d == null ? "" : d.getAddress(); }
    public synchronized BTDevice getA2dpConnectedDevice() { return first(getA2dpConnectedDevices()); }
    public synchronized boolean isA2dpConnected() { return !getA2dpConnectedDevices().isEmpty(); }
    public int getA2dpState() { return IMBluetoothManager.A2DP_STOPPED; }
    public synchronized int getAvrcpState() { return linkedDevices(IMBluetoothManager.PROFILE_AVRCP_CONTROLLER).isEmpty() ? BluetoothProfile.STATE_DISCONNECTED : BluetoothProfile.STATE_CONNECTED; }
    public synchronized boolean isAvrcpConnected() { return !linkedDevices(IMBluetoothManager.PROFILE_AVRCP_CONTROLLER).isEmpty(); }
    public int getPlayingStatus() { return IMBluetoothManager.A2DP_STOPPED; }
    public String getMediaTitle() { return ""; }
    public String getMediaArtist() { return ""; }
    public String getMediaAlbum() { return ""; }
    public int getMediaTotalTime() { return 0; }
    public int getMediaPlayingTime() { return 0; }
    public void setA2dpInterrupt(boolean value) { }
    public boolean startDownload(String device, int type) { return false; }
    public boolean stopDownload(String device, int type) { return false; }
    public int getPbapDownloadType() { return IMBluetoothManager.PBAP_TYPE_NONE; }
    public String getLocalBluetoothAddress() { return localAddress; }
    public synchronized boolean sendCustomCommand(String cmd) { return commands.add(cmd); }
}

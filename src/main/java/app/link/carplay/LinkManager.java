/*
 * Coordinates a phone-link SDK with the head unit's Bluetooth, Wi-Fi hotspot, audio focus, video
 * decoder and media player. SDK events arrive through onNotify and the audio, video and record
 * callbacks, and many notify ids are turned into handler messages instead of being acted on right
 * away. The state methods such as onServiceStarted, the connect-ready methods and onLinkConnected
 * read and update shared fields: currentLinkType, serviceStarted, connectMode, the per-link state
 * codes, and the Bluetooth and AP states. They use these to decide whether to call
 * startPhoneConnection and which transport to pass. checkLinkSdkReady must succeed before initSdk
 * registers and starts a link service. Server death clears sdkInitialized so that the sequence
 * runs again.
 */
package app.link.carplay;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

import app.activation.ActivationServer;
import app.bluetooth.link.BluetoothManager;
import app.bluetooth.link.BtStateListener;
import app.allerel.ipc.Connector;
import app.allerel.ipc.HiCarService;
import app.allerel.ipc.StreamDecoder;
import app.link.core.config.SystemConfig;
import app.display.AddressHasher;
import app.allerel.core.intent.IntentExtras;
import app.hicar.HiCarManager;
import app.linkwrapper.BtEventListener;
import app.linkwrapper.LinkSdkWrapper;
import app.stream.AudioRecorder;
import app.stream.AudioStrategyManager;
import app.stream.H264Decoder;
import app.stream.StreamMediaServer;
import app.tether.ApStateListener;
import app.tether.WifiApManager;

import java.util.List;

public class LinkManager implements BtEventListener, BtStateListener, ApStateListener {

    private static final String TAG = "Allerel: ServiceManager";
    private static final String ENV_LINKSDK_PHONELINK_TYPE = "zj.phonelink.type";
    /**
     * Records the top activity from just before gotoForeground raises the link UI.
     * responseAudioStop reopens it when a type 6 audio stream ends, then clears it.
     */
    public ComponentName foregroundComponent;
    /**
     * The audioType of the most recent responseAudioStart, whatever its stream.
     * resetTelephoneState reads it.
     */
    public int audioType;
    public String sdkVersion;
    public String sdkUuid;
    public String wifiApName;
    public boolean sdkInitialized = false;
    public boolean licensed = false;
    /**
     * Passed as-is to notifyClients with code 5 in onVerificationModuleCompleted. Nothing shown
     * here assigns it after this initializer.
     */
    public int pendingLinkType = -1;
    /**
     * The link type the SDK service runs for. It is 0 when nothing is running. Most SDK calls
     * below pass it, so it must be updated before any call that should target a new type.
     */
    public int currentLinkType = 0;
    /**
     * Set to 1 by notify 256 and to 0 by notify 257. The connect paths do nothing while it is 0.
     */
    public int serviceStarted = 0;
    /**
     * Taken from lparam of notify 3. Values 1 and 2 select the wired branches in onServiceStarted
     * and onUsbConnectReady.
     */
    public int connectMode = 0;
    /**
     * The per-link state codes match notify ids 258 to 261 handled in onNotify. 260 is the idle
     * value restored on reset and disconnect, and 258 blocks a second connect attempt.
     */
    public int carplayState = 260;
    public int aautoState = 260;
    public int otherLinkState = 260;
    public int airplayState = 260;
    /**
     * Video state for the stream-media link (type 6). 768 is started and 769 is stopped, matching
     * notify ids 768 and 769.
     */
    public int videoState = 769;
    public String pinCode = "12345678";
    /**
     * Is 0 with no call audio, 1 after audioType 1 starts, and 2 after audioType 6 starts on
     * stream 100. gotoForeground lets link type 2 come forward while it is nonzero.
     */
    public int audioStream = 0;
    /**
     * Cleared when link type 3 disconnects, which holds off the Bluetooth-triggered type 3
     * connects in onServiceStarted and onBluetoothConnectReady. checkLinkSdkReady sets it back to
     * true.
     */
    public boolean btConnectAllowed = true;
    @SuppressLint("HandlerLeak")
    public Handler handler = new MessageHandler(this);
    public Context context;
    public LinkSdkWrapper linkSdk;
    public AudioManager audioManager;
    public AudioStrategyManager audioFocusController;
    public BluetoothManager bluetoothManager;
    public WifiApManager wifiApManager;
    public HiCarManager hiCarManager;
    public H264Decoder h264Decoder;
    public StreamMediaServer dlnaPlayer;
    public AudioRecorder audioRecorder;
    public ConnectorImpl connector;
    public ActivationServer linkVerifier;
    public SettingsObserver hostCallback;
    public IntentReceiver intentReceiver;

    /**
     * Wires every collaborator around this manager. linkSdk is created first because queryApiType,
     * called a few lines later, needs it to pick the Bluetooth platform name. The receivers are
     * registered last, once all the fields they reach are set.
     */
    public LinkManager(Context context) {
        this.context = context;

        linkSdk = new LinkSdkWrapper(this);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioFocusController = new AudioStrategyManager(audioManager, context, this);
        bluetoothManager = new BluetoothManager(context, this, this);
        // queryApiType falls back to "googleApi" when the SDK query returns nothing.
        bluetoothManager.setPlatformName(queryApiType());
        wifiApManager = new WifiApManager(context, this);
        wifiApManager.setApListener(this);
        hiCarManager = new HiCarManager();
        hiCarManager.initialize();
        h264Decoder = new H264Decoder(this);
        dlnaPlayer = new StreamMediaServer(context, this);
        audioRecorder = new AudioRecorder(audioManager, this);
        connector = new ConnectorImpl(this);
        linkVerifier = new ActivationServer(this);

        hostCallback = new SettingsObserver(context, null);
        hostCallback.register(this);

        registerReceivers();
    }

    /**
     * Listens for two actions. Both are handled by IntentReceiver.onReceive below.
     */
    private void registerReceivers() {
        intentReceiver = new IntentReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.allerel.link.request");
        filter.addAction("com.szchoiceway.carplay.ACTION_AUDIOFOCUS");
        context.registerReceiver(intentReceiver, filter);
    }

    @Override
    public void onAddressChanged(String btAddress) {
        Log.d(TAG, "onBtInitialized: btAddress = " + btAddress);
        wifiApManager.getWifiApConfig();
        handler.removeMessages(4);
        handler.sendEmptyMessage(4);
    }

    @Override
    public void onStateChanged(int state) {
        Log.d(TAG, "onBtStateChanged: state = " + state);
        if (state == 3 || state == 5) {
            handler.removeMessages(9);
            handler.sendEmptyMessage(9);
        }
    }

    @Override
    public void onNameChanged(String name) {
        Log.d(TAG, "onCarBtNameChanged: name = " + name);
        if (connector != null) {
            connector.notifyDeviceName(name);
        }
    }

    @Override
    public void onLinkReady() {
        Log.d(TAG, "onBtPairedState()");
        if (currentLinkType == 2) {
            removeCarplayPairedDevice();
        }
    }

    /**
     * Only AP states 1 and 2 schedule message 10, and duplicates are coalesced. These are the two
     * states onWifiApConnectReady turns into a transport.
     */
    public void onWifiApStateChanged(int state) {
        Log.d(TAG, "onWifiApStateChanged: state = " + state);

        if (state == 1 || state == 2) {
            handler.removeMessages(10);
            handler.sendEmptyMessage(10);
        }
    }

    /**
     * A licensed unit reports completion with code 5. An unlicensed unit reports code 4, but only
     * once notify 2 has supplied a UUID. With neither, nothing is sent.
     */
    public void onBindSuccess() {
        Log.d(TAG, "onBindSuccess()");
        if (isLicensed()) {
            onVerificationModuleCompleted();
        } else {
            if (!TextUtils.isEmpty(sdkUuid)) {
                linkVerifier.notifyClients(4, 0, "");
            }
        }
    }

    /**
     * Polls the SDK every second, through message 3842, until connect reports a non-negative
     * value. Once it is ready the SDK is initialized and every link and video state is reset to
     * its idle value.
     */
    public final void checkLinkSdkReady() {
        // Removing the pending retry first keeps at most one poll queued, even when this method is
        // called from several places.
        handler.removeMessages(3842);
        if (linkSdk != null) {
            if (linkSdk.connect() >= 0) {
                // initSdk runs before the reset below, so any link service it starts uses the
                // currentLinkType from before the reset.
                initSdk();

                // The previous link type is reported as idle (260) before currentLinkType is
                // zeroed. Reversing these lines would report type 0 instead.
                notifyLinkStateChanged(currentLinkType, 260);
                currentLinkType = 0;
                serviceStarted = 0;
                connectMode = 0;

                carplayState = 260;
                aautoState = 260;
                otherLinkState = 260;
                airplayState = 260;

                videoState = 769;
                btConnectAllowed = true;
                audioStream = 0;
            } else {
                handler.sendEmptyMessageDelayed(3842, 1000);
            }
        }
    }

    /**
     * Runs at most once per SDK lifetime: sdkInitialized is set only when initLink succeeds and is
     * cleared in onLinkSDKServerDeath. Video size comes from the CARPLAY_VIDEO_WIDTH and HEIGHT
     * config when both are positive, and otherwise from the real display size. The property is
     * cleared at the end even when init fails.
     */
    public final void initSdk() {
        Log.d(TAG, "initSDK: isSDKInitialized = " + sdkInitialized);
        if (sdkInitialized) {
            return;
        }

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        String customizeWidth = SystemConfig.getInstance().getString("CARPLAY_VIDEO_WIDTH", "0");
        String customizeHeight = SystemConfig.getInstance().getString("CARPLAY_VIDEO_HEIGHT", "0");
        // Integer.parseInt throws NumberFormatException if a configured size is not a plain
        // integer. The default "0" parses and selects the display size.
        int width = Integer.parseInt(customizeWidth);
        int height = Integer.parseInt(customizeHeight);
        if (width <= 0 || height <= 0) {
            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            width = point.x;
            height = point.y;
        }

        String btAddress = bluetoothManager.getAddress();
        Log.d(TAG, "initSDK: btAddress = " + btAddress);
        // An empty Bluetooth address is replaced by a fixed fallback so that initLink always gets
        // a value.
        if (btAddress == null || TextUtils.isEmpty(btAddress)) {
            btAddress = "1c:1b:0d:7f:92:1e";
        }

        if (linkSdk != null) {
            // A one-byte registration sets licensed from the result: any non-negative return
            // counts as licensed. writeLicense later overwrites the flag with the real license
            // result.
            int result = linkSdk.registerUuid(new byte[] {1}, 1);
            Log.d(TAG, "initSDK: checkLicense = " + result);
            licensed = result >= 0;

            result = linkSdk.initLink(btAddress, width, height);
            Log.d(TAG, "initSDK: init = " + result);
            // A failed init schedules message 3842 one second later, on the same retry schedule as
            // checkLinkSdkReady.
            if (result < 0) {
                handler.removeMessages(3842);
                handler.sendEmptyMessageDelayed(3842, 1000);
            }

            sdkInitialized = result >= 0;
            if (sdkInitialized) {
                linkSdk.startLinkService(currentLinkType);
            }
        }

        setSystemProperties(ENV_LINKSDK_PHONELINK_TYPE, "");
    }

    /**
     * Reports the bind result first, then pushes the hotspot name and key to the SDK. wifiApName
     * may still be null here, in which case setHotspotName derives the name from the Bluetooth
     * address.
     */
    public final void handleBind() {
        onBindSuccess();

        setHotspotName(wifiApName);
        setHotspotPsk(pinCode);
    }

    public final void onVerificationModuleCompleted() {
        Log.d(TAG, "onVerificationModuleCompleted()");
        if (linkVerifier != null) {
            linkVerifier.notifyClients(5, pendingLinkType, "");
        }
    }

    /**
     * Tells the host the current link type before the serviceStarted check, so the host is updated
     * even when no connection starts. The branches then choose a transport: connectMode 1 starts
     * type 2 with transport 1, connectMode 2 starts type 3 or 5 with transport 1, and otherwise
     * the Bluetooth state picks transport 2 with the connected address.
     */
    public final void onServiceStarted() {
        Log.d(TAG, "onServiceStarted: mCurrentLinkType = " + currentLinkType);
        if (hostCallback != null) {
            hostCallback.setConnectMode(currentLinkType);
        }

        if (serviceStarted == 0) {
            return;
        }

        if (connectMode == 1) {
            if (currentLinkType != 2) {
                return;
            }

            linkSdk.startPhoneConnection(currentLinkType, 1, "");
            return;
        }

        if (connectMode == 2) {
            if (currentLinkType != 5 && currentLinkType != 3) {
                return;
            }

            linkSdk.startPhoneConnection(currentLinkType, 1, "");
            return;
        }

        // With AP state 2, only types 2 and 3 go on to the Bluetooth checks. Every other type
        // stops here.
        if (wifiApManager.getApStatus() == 2) {
            if (currentLinkType != 2 && currentLinkType != 3) {
                return;
            }
        }

        // Example: Bluetooth state 3 with type 2 calls startPhoneConnection(2, 2, address).
        // Bluetooth state 5 with type 3 does the same, but only while btConnectAllowed is true.
        // Any other pairing does nothing.
        if (bluetoothManager.getState() == 3) {
            if (currentLinkType != 2) {
                return;
            }

            linkSdk.startPhoneConnection(currentLinkType, 2, getConnectedAddress());
        } else if (bluetoothManager.getState() == 5) {
            if (currentLinkType != 3) {
                return;
            }

            if (!btConnectAllowed) {
                return;
            }

            linkSdk.startPhoneConnection(currentLinkType, 2, getConnectedAddress());
        }
    }

    /**
     * Handles the wired connect. If the running service already has the requested type (3 for
     * connectMode 2, 2 for connectMode 1), is started and is not connecting (state 258), a phone
     * connection starts with transport 1. Otherwise the current service is stopped and one for the
     * requested type is started. Other connectMode values do nothing.
     */
    public final void onUsbConnectReady() {
        Log.d(TAG, "onUsbConnectReady: mCurrentLinkType = " + currentLinkType);

        if (connectMode == 2) {
            // The background-start setting applies only when the link UI is not on top.
            if (!isAllerelForeground() && !isAndroidAutoBackgroundStartAllowed()) {
                return;
            }

            if (currentLinkType == 3) {
                if (serviceStarted != 1) {
                    return;
                }

                if (aautoState == 258) {
                    return;
                }

                linkSdk.startPhoneConnection(currentLinkType, 1, "");
            } else {
                // stopLinkService runs before startLinkService, and both run while currentLinkType
                // still holds the old type.
                linkSdk.stopLinkService(currentLinkType);
                linkSdk.startLinkService(3);
            }
        } else if (connectMode == 1) {
            if (!isAllerelForeground() && !isCarplayBackgroundStartAllowed()) {
                return;
            }

            if (currentLinkType == 2) {
                if (serviceStarted != 1) {
                    return;
                }

                if (carplayState == 258) {
                    return;
                }

                linkSdk.startPhoneConnection(currentLinkType, 1, "");
            } else {
                linkSdk.stopLinkService(currentLinkType);
                linkSdk.startLinkService(2);
            }
        }
    }

    public final void notifyConnectMode() {
        // Sends the whole connectMode value from the last notify 3 as the running state.
        connector.notifyRunningState(connectMode);
    }

    public final void notifyMediaState(int type) {
        connector.notifyMediaState(type);
    }

    /**
     * AP state 2 takes priority: type 2 connects with transport 3 and type 3 with transport 2 and
     * an empty address, and the method always returns after that branch. Otherwise Bluetooth state
     * 5 (type 3) or 3 (type 2) connects with transport 2 and the connected address, but only when
     * the AP state is 1.
     */
    public final void onBluetoothConnectReady() {
        Log.d(TAG, "onBluetoothConnectReady: mCurrentLinkType = " + currentLinkType);

        if (serviceStarted == 0) {
            Log.d(TAG, "onBluetoothConnectReady: service not started");
            return;
        }

        Log.d(TAG, "onBluetoothConnectReady: getWifiApState = " + wifiApManager.getApStatus());
        if (wifiApManager.getApStatus() == 2) {
            if (currentLinkType == 2) {
                if (!isAllerelForeground() && !isCarplayBackgroundStartAllowed()) {
                    Log.d(TAG, "Carplay has been disabled from starting in the background");
                    return;
                }

                linkSdk.startPhoneConnection(currentLinkType, 3, "");
            } else if (currentLinkType == 3) {
                if (!isAllerelForeground() && !isAndroidAutoBackgroundStartAllowed()) {
                    Log.d(TAG, "AndroidAuto has been disabled from starting in the background");
                    return;
                }

                if (!btConnectAllowed) {
                    return;
                }

                linkSdk.startPhoneConnection(currentLinkType, 2, "");
            }
            return;
        }

        Log.d(TAG, "onBluetoothConnectReady: getBluetoothState = " + bluetoothManager.getState());
        if (bluetoothManager.getState() == 5) {
            if (!isAllerelForeground() && !isAndroidAutoBackgroundStartAllowed()) {
                Log.d(TAG, "AndroidAuto has been disabled from starting in the background");
                return;
            }

            // A link already in state 258 is mid-connect, so a second startPhoneConnection is
            // skipped.
            if (aautoState == 258) {
                Log.d(TAG, "AndroidAuto connecting");
                return;
            }

            if (currentLinkType != 3) {
                Log.d(TAG, "Current link type is not AndroidAuto");
                return;
            }

            // Other AP states fall through without connecting. State 2 was already handled above.
            if (wifiApManager.getApStatus() == 1) {
                linkSdk.startPhoneConnection(currentLinkType, 2, bluetoothManager.getConnectedAddress());
            }
        } else if (bluetoothManager.getState() == 3) {
            if (!isAllerelForeground() && !isCarplayBackgroundStartAllowed()) {
                Log.d(TAG, "Carplay has been disabled from starting in the background");
                return;
            }

            if (carplayState == 258) {
                Log.d(TAG, "Carplay connecting");
                return;
            }

            if (currentLinkType != 2) {
                Log.d(TAG, "Current link type is not Carplay");
                return;
            }

            if (wifiApManager.getApStatus() == 1) {
                linkSdk.startPhoneConnection(currentLinkType, 2, bluetoothManager.getConnectedAddress());
            }
        }
    }

    /**
     * AP-triggered connect. The Bluetooth state has to match the link type (3 for type 2, 5 for
     * type 3). The AP state then picks the transport: state 1 uses transport 2 with the connected
     * phone's address, and state 2 uses transport 3. Any other AP state does nothing.
     */
    public final void onWifiApConnectReady() {
        Log.d(TAG, "onWifiApConnectReady: mCurrentLinkType = " + currentLinkType);

        if (serviceStarted == 0) {
            return;
        }

        // This check reads carplayState for every link type, so a type 3 connect is also skipped
        // while that field is 258.
        if (carplayState == 258) {
            return;
        }

        if (currentLinkType == 2) {
            if (!isAllerelForeground() && !isCarplayBackgroundStartAllowed()) {
                return;
            }

            if (bluetoothManager.getState() != 3) {
                return;
            }

            int wifiApState = wifiApManager.getApStatus();
            switch (wifiApState) {
                case 1: {
                    linkSdk.startPhoneConnection(currentLinkType, 2, bluetoothManager.getConnectedAddress());
                }
                break;

                case 2: {
                    linkSdk.startPhoneConnection(currentLinkType, 3, "");
                }
                break;
            }
        } else if (currentLinkType == 3) {
            if (!isAllerelForeground() && !isAndroidAutoBackgroundStartAllowed()) {
                return;
            }

            if (bluetoothManager.getState() != 5) {
                return;
            }

            int wifiApState = wifiApManager.getApStatus();
            switch (wifiApState) {
                case 1: {
                    linkSdk.startPhoneConnection(currentLinkType, 2, bluetoothManager.getConnectedAddress());
                }
                break;

                case 2: {
                    linkSdk.startPhoneConnection(currentLinkType, 3, "");
                }
                break;
            }
        }
    }

    /**
     * Stores 258 in the matching state field. Types 1, 2, 3 and 5 have a field, and other types
     * only notify. The notification is sent for any linkType, including unknown ones.
     */
    public final void onLinkConnecting(int linkType) {
        switch (linkType) {
            case 1: {
                airplayState = 258;
            }
            break;

            case 2: {
                carplayState = 258;
            }
            break;

            case 3: {
                aautoState = 258;
            }
            break;

            case 5: {
                otherLinkState = 258;
            }
            break;
        }

        notifyLinkStateChanged(linkType, 258);
    }

    /**
     * Types 1 to 3 set their state to 259, write the phone-link type property and broadcast the
     * connected mode. Type 2 also disconnects the Bluetooth device. Type 4 broadcasts on the link
     * action, then the foreground and background broadcasts in that order. After the switch every
     * type notifies 259 and marks the host connected.
     */
    public final void onLinkConnected(int linkType) {
        switch (linkType) {
            case 1: {
                airplayState = 259;
                setSystemProperties(ENV_LINKSDK_PHONELINK_TYPE, "airplay_wireless");
                Intent intent = new Intent();
                intent.setAction("com.zjinnova.zaltetra");
                intent.putExtra("phoneMode", "airplay_wireless");
                intent.putExtra("status", "CONNECTED");
                context.sendBroadcast(intent);
            }
            break;

            case 2: {
                carplayState = 259;
                if (bluetoothManager != null) {
                    bluetoothManager.disconnectDevice();
                }
                setSystemProperties(ENV_LINKSDK_PHONELINK_TYPE, "carplay_wireless");
                Intent intent = new Intent();
                intent.setAction("com.zjinnova.zaltetra");
                intent.putExtra("phoneMode", "carplay_wireless");
                intent.putExtra("status", "CONNECTED");
                context.sendBroadcast(intent);
            }
            break;

            case 3: {
                aautoState = 259;
                setSystemProperties(ENV_LINKSDK_PHONELINK_TYPE, "aauto_wireless");
                Intent intent = new Intent();
                intent.setAction("com.zjinnova.zaltetra");
                intent.putExtra("phoneMode", "aauto_wireless");
                intent.putExtra("status", "CONNECTED");
                context.sendBroadcast(intent);
            }
            break;

            case 4: {
                Intent intent = new Intent();
                intent.setAction("com.allerel.link");
                intent.putExtra("linkMode", 4);
                intent.putExtra("status", "CONNECTED");
                context.sendBroadcast(intent);
                sendForegroundBroadcast();
                sendBackgroundBroadcast();
            }
            break;

            case 5: {
                otherLinkState = 259;
            }
            break;
        }

        notifyLinkStateChanged(linkType, 259);
        hostCallback.setConnectState(1);
    }

    public final void sendForegroundBroadcast() {
        Intent i = new Intent();
        i.setAction("allerel.intent.action.Foreground");
        context.sendBroadcast(i);
    }

    public final void sendBackgroundBroadcast() {
        Intent i = new Intent();
        i.setAction("allerel.intent.action.Background");
        context.sendBroadcast(i);
    }

    /**
     * Restores state 260 and clears the property for types 1 to 3, and broadcasts the disconnect
     * for types 1 to 4. Every type ends by notifying 260 and marking the host disconnected, even
     * while another link may still be up.
     */
    public final void onLinkDisconnected(int linkType) {
        switch (linkType) {
            case 1: {
                airplayState = 260;
                setSystemProperties(ENV_LINKSDK_PHONELINK_TYPE, "");
                Intent intent = new Intent();
                intent.setAction("com.zjinnova.zaltetra");
                intent.putExtra("phoneMode", "airplay_wireless");
                intent.putExtra("status", "DISCONNECT");
                context.sendBroadcast(intent);
            }
            break;

            case 2: {
                carplayState = 260;
                setSystemProperties(ENV_LINKSDK_PHONELINK_TYPE, "");
                Intent intent = new Intent();
                intent.setAction("com.zjinnova.zaltetra");
                intent.putExtra("phoneMode", "carplay_wireless");
                intent.putExtra("status", "DISCONNECT");
                context.sendBroadcast(intent);
            }
            break;

            case 3: {
                aautoState = 260;
                // Block Bluetooth-initiated AndroidAuto connections for 5 seconds
                btConnectAllowed = false;
                // Removing the pending message first makes a second disconnect restart the
                // five-second window rather than queue two messages.
                handler.removeMessages(3840);
                handler.sendEmptyMessageDelayed(3840, 5000);

                setSystemProperties(ENV_LINKSDK_PHONELINK_TYPE, "");
                Intent intent = new Intent();
                intent.setAction("com.zjinnova.zaltetra");
                intent.putExtra("phoneMode", "aauto_wireless");
                intent.putExtra("status", "DISCONNECT");
                context.sendBroadcast(intent);
            }
            break;

            case 4: {
                Intent intent = new Intent();
                intent.setAction("com.allerel.link");
                intent.putExtra("linkMode", 4);
                intent.putExtra("status", "DISCONNECT");
                context.sendBroadcast(intent);
            }
            break;

            case 5: {
                otherLinkState = 260;
            }
            break;
        }

        notifyLinkStateChanged(linkType, 260);
        hostCallback.setConnectState(0);
    }

    /**
     * Stores 261 for types 1, 2, 3 and 5. Only types 2 and 3 clear the phone-link property here.
     * Every type is notified.
     */
    public final void onLinkReconnect(int linkType) {
        switch (linkType) {
            case 1: {
                airplayState = 261;
            }
            break;

            case 2: {
                carplayState = 261;
                setSystemProperties(ENV_LINKSDK_PHONELINK_TYPE, "");
            }
            break;

            case 3: {
                aautoState = 261;
                setSystemProperties(ENV_LINKSDK_PHONELINK_TYPE, "");
            }
            break;

            case 5: {
                otherLinkState = 261;
            }
            break;
        }

        notifyLinkStateChanged(linkType, 261);
    }

    /**
     * Only type 5 starts an auto connect, using transport 2 and the connected Bluetooth address.
     * Types 2 and 3 are accepted and ignored, and so is any other value.
     */
    public final void startAutoConnect(int linkType) {
        switch (linkType) {
            case 2:
            case 3:
                break;

            case 5: {
                linkSdk.startPhoneConnection(linkType, 2, bluetoothManager.getConnectedAddress());
            }
            break;
        }
    }

    /**
     * Brings AllerelActivity to the front for link requests. Types 1, 4 and 6 are ignored. For
     * types 2 and 3 the background-start setting is respected unless the app is already on top.
     * CarPlay is also allowed to come forward while a call stream is active (audioStream != 0).
     */
    public final void gotoForeground(int linkType) {
        Log.d(TAG, "gotoForeground: linkType = " + linkType);

        if (linkType == 1) {
            return;
        }

        if (linkType == 4) {
            return;
        }

        if (linkType == 6) {
            return;
        }

        if (linkType == 2) {
            if (audioStream == 0 && !isAllerelForeground() && !isCarplayBackgroundStartAllowed()) {
                return;
            }
        } else if (linkType == 3 && !isAllerelForeground() && !isAndroidAutoBackgroundStartAllowed()) {
            return;
        }

        // Captured before the launch so that it names the activity that was on top beforehand.
        // responseAudioStop uses it to return there.
        foregroundComponent = getTopComponent(context);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        ComponentName componentName = new ComponentName("com.allerel.car", "com.allerel.car.ui.AllerelActivity");
        intent.setComponent(componentName);
        // The launch extras use fragment type 17 and the inline flag from IntentExtras.
        intent.putExtra(IntentExtras.FRAGMENT_TYPE, 17);
        intent.putExtra(IntentExtras.INLINE_FLAG, IntentExtras.INLINE_VALUE);
        context.startActivity(intent);
    }

    /**
     * Return top activity.
     */
    public final ComponentName getTopComponent(Context context) {
        // Returns null when the task list is empty. The caller stores that null in
        // foregroundComponent, and responseAudioStop then skips the return launch.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);

        if (runningTaskInfos.size() <= 0) {
            return null;
        }

        Log.d(TAG, "getComponentName: pkgName = " + runningTaskInfos.get(0).topActivity.getPackageName());

        return runningTaskInfos.get(0).topActivity;
    }

    /**
     * For link type 3, media is stopped before the launcher is shown. Other types go home and
     * leave media running.
     */
    public final void gotoHome(int linkType) {
        if (linkType == 3) {
            stopMedia();
        }

        Intent i = new Intent();
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setAction(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        context.startActivity(i);
    }

    public final void handleConnectRunning(int linkType, int source) {

    }

    /**
     * Broadcasts the pairing request on the same link action used for the type 4 broadcasts, with
     * the link type and address as extras.
     */
    public final void requestBtPairing(int linkType, String btAddress) {
        Log.d(TAG, "requestBtPairing: linkType = " + linkType + ", address = " + btAddress);

        Intent intent = new Intent();
        intent.setAction("com.allerel.link");
        intent.putExtra("linkMode", linkType);
        intent.putExtra("bt_address", btAddress);
        context.sendBroadcast(intent);
    }

    /**
     * Forwards only the audio type. The link type is not used.
     */
    public final void onAudioTypeChanged(int linkType, int type) {
        notifyMediaState(type);
    }

    /**
     * Ignores repeats while already at 768, so the host and clients hear one start per session.
     * Stopping has no such guard.
     */
    public final void onDlnaVideoStarted() {
        if (videoState == 768) {
            return;
        }

        videoState = 768;
        notifyLinkStateChanged(6, 768);
        hostCallback.setConnectState(1);
    }

    public final void onDlnaVideoStopped() {
        videoState = 769;
        notifyLinkStateChanged(6, 769);
        hostCallback.setConnectState(0);
    }

    /**
     * Every state change fans out to the same three listeners in a fixed order: connector,
     * h264Decoder, then dlnaPlayer.
     */
    public final void notifyLinkStateChanged(int linkType, int connStatus) {
        connector.notifyLinkChanged(linkType, connStatus);
        h264Decoder.notifyClientsLink(linkType, connStatus);
        dlnaPlayer.notifyLinkStateChanged(linkType, connStatus);
    }

    /**
     * Creates the hotspot named "allerel_" plus the last four characters, lower-cased, of the
     * hashed Bluetooth address with its colons removed. The key is the same pinCode. Returns -2
     * when the address is empty or there is no AP manager, and otherwise returns the AP manager's
     * result.
     */
    public final int createWifiApFromBtAddress() {
        String ap = bluetoothManager.getAddress();
        Log.d(TAG, "createWifiApFormBtAddress: address = " + ap);

        // Returns -2 here without touching wifiApName, so an earlier name stays in place.
        if (TextUtils.isEmpty(ap)) {
            Log.e(TAG, "The Bluetooth address of the car machine cannot be empty!");
            return -2;
        }

        // The AP name ends with the last 4 characters of the hashed Bluetooth address
        ap = ap.replaceAll(":", "");
        // Example: an address "AA:BB:CC:DD:EE:FF" is hashed as "AABBCCDDEEFF". A hash ending in
        // "9F3A" gives the suffix "9f3a". The hash must be at least four characters long, or
        // substring throws StringIndexOutOfBoundsException.
        String encodedAddress = AddressHasher.getInstance().hash(ap);
        encodedAddress = encodedAddress.substring(encodedAddress.length() - 4, encodedAddress.length()).toLowerCase();
        wifiApName = "allerel_" + encodedAddress;
        Log.d(TAG, "createWifiApFormBtAddress: mEnvVarApName = " + wifiApName);

        if (wifiApManager != null) {
            return wifiApManager.createWifiAp(wifiApName, pinCode);
        }

        return -2;
    }

    /**
     * The audio focus controller is told first, for every stream. audioType is stored before the
     * stream check. On stream 100, audioType 1 sets call state 1, 4 sets media state 1 and 6 sets
     * call state 2. Stream 101 sets the navigation state. Other values only reach the focus
     * controller.
     */
    public final void responseAudioStart(int streamType, int audioType, int sampleRate, int format, int channel) {
        if (audioFocusController != null) {
            audioFocusController.onAudioStart(streamType, audioType, sampleRate, format, channel);
        }

        this.audioType = audioType;
        if (streamType == 100) {
            switch (audioType) {
                case 1: {
                    audioStream = 1;
                    if (hostCallback != null) {
                        hostCallback.setTelephoneState(1);
                    }
                }
                break;

                case 4: {
                    if (hostCallback != null) {
                        hostCallback.setMediaState(1);
                    }
                }
                break;

                case 6: {
                    audioStream = 2;
                    if (hostCallback != null) {
                        hostCallback.setTelephoneState(2);
                    }
                }
                break;
            }

        } else if (streamType == 101) {
            if (hostCallback != null) {
                hostCallback.setNaviState(1);
            }
        }
    }

    /**
     * Mirrors responseAudioStart. Ending audioType 1 does not clear the call state at once: it
     * schedules message 21 after 100 ms, and a stop that arrives again replaces any pending one.
     * Ending audioType 6 clears the call state immediately and reopens the activity saved by
     * gotoForeground, if there was one.
     */
    public final void responseAudioStop(int streamType, int audioType) {
        Log.d(TAG, "responseAudioStop: streamType = " + streamType + ", audioType = " + audioType);

        if (audioFocusController != null) {
            audioFocusController.onAudioStop(streamType, audioType);
        }

        if (streamType == 100) {
            switch (audioType) {
                case 1: {
                    handler.removeMessages(21);
                    handler.sendEmptyMessageDelayed(21, 100);
                }
                break;

                case 4: {
                    if (hostCallback != null) {
                        hostCallback.setMediaState(0);
                    }
                }
                break;

                case 6: {
                    audioStream = 0;
                    if (hostCallback != null) {
                        hostCallback.setTelephoneState(0);
                    }

                    // Return to the activity that was on top before gotoForeground
                    if (foregroundComponent != null) {
                        Intent intent = new Intent();
                        intent.setComponent(foregroundComponent);
                        context.startActivity(intent);
                    }
                    // Cleared even when it was already null, so one saved activity is reopened at
                    // most once.
                    foregroundComponent = null;
                }
                break;
            }

        } else if (streamType == 101) {
            if (hostCallback != null) {
                hostCallback.setNaviState(0);
            }
        }
    }

    /**
     * Leaves the call state alone when the most recent started audioType is 6. Any other value
     * resets audioStream and tells the host the call has ended.
     */
    public final void resetTelephoneState() {
        if (audioType != 6) {
            audioStream = 0;
            if (hostCallback != null) {
                hostCallback.setTelephoneState(0);
            }
        }
    }

    /**
     * Creates the recorder with the SDK's sample rate, format and channel, then reports recording
     * as active. The recorder is skipped if it is null, but the host is still told.
     */
    public final void responseRecordStart(int sampleRate, int format, int channel) {
        if (audioRecorder != null) {
            audioRecorder.requestCreateAudioRecord(sampleRate, format, channel);
        }

        if (hostCallback != null) {
            hostCallback.setRecorderState(1);
        }
    }

    public final void responseRecordStop() {
        if (audioRecorder != null) {
            audioRecorder.requestDestroy();
        }

        if (hostCallback != null) {
            hostCallback.setRecorderState(0);
        }
    }

    /**
     * Only a focus value of 0 while the stream-media link (type 6) is current pauses the player.
     * All other values are ignored.
     */
    public final void handleAudioFocus(int audioFocus) {
        if (audioFocus == 0 && currentLinkType == 6) {
            dlnaPlayer.pause();
        }
    }

    /**
     * Runs setprop through the SDK command channel. An empty value is written as a literal pair of
     * quotes, so the property is set to an empty string. Example: ("zj.phonelink.type",
     * "aauto_wireless") sends "setprop zj.phonelink.type aauto_wireless". A null or empty key, or
     * a null value, only logs.
     */
    public void setSystemProperties(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            Log.e(TAG, "setSystemProperties: Invalid parameter");
            return;
        }

        if (value == null) {
            Log.e(TAG, "setSystemProperties: Invalid parameter");
            return;
        }

        if (TextUtils.isEmpty(value)) {
            String cmd = "setprop " + key + " \"\"";
            if (linkSdk != null) {
                linkSdk.queryCommand(cmd);
            }
        } else {
            String cmd = "setprop " + key + " " + value;
            if (linkSdk != null) {
                linkSdk.queryCommand(cmd);
            }
        }
    }

    /**
     * buff must not be null, because its length is read here.
     */
    public void sendData(byte[] buff) {
        if (linkSdk != null) {
            linkSdk.sendData(currentLinkType, buff, buff.length);
        }
    }

    public void setListener(SessionFactory listener) {}

    public String getUuid() {
        return sdkUuid;
    }

    /**
     * Returns null when linkSdk is null. Empty command output gives "googleApi". Anything else is
     * returned trimmed, without a trailing newline.
     */
    public String queryApiType() {
        String ret = null;

        if (linkSdk != null) {
            ret = linkSdk.queryCommand("echo $LINKSDK_BT_API_TYPE");
            if (ret == null || TextUtils.isEmpty(ret)) {
                return "googleApi";
            }
            ret = ret.trim();
        }

        return ret;
    }

    public boolean isLicensed() {
        return licensed;
    }

    /**
     * True only when the top activity of the most recent task is AllerelActivity or
     * H264MediaActivity.
     */
    public boolean isAllerelForeground() {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = manager.getRunningTasks(1);
        if (runningTasks.size() <= 0) {
            return false;
        }

        // Only the class name is compared, so an activity with one of these class names in any
        // package also counts.
        String className = runningTasks.get(0).topActivity.getClassName();

        switch (className) {
            case "com.allerel.car.ui.H264MediaActivity":
            case "com.allerel.car.ui.AllerelActivity": {
                return true;
            }
        }

        return false;
    }

    /**
     * Clears the phone-link property and prepares the transport: modes 2 and 3 create the hotspot
     * and, in Bluetooth state 4, trigger the link action, while mode 5 enables Wi-Fi. The same
     * mode only re-runs onServiceStarted. A new mode stops the old service before currentLinkType
     * changes, because stopLinkService reads the old value.
     */
    public void changeMode(int mode) {
        Log.d(TAG, "changeMode: mode = " + mode + ", mCurrentLinkType = " + currentLinkType);
        setSystemProperties(ENV_LINKSDK_PHONELINK_TYPE, "");

        switch (mode) {
            case 2:
            case 3: {
                createWifiApFromBtAddress();
                if (bluetoothManager.getState() == 4) {
                    bluetoothManager.setLinkAction();
                }
            }
            break;

            case 5: {
                wifiApManager.setWifiEnabled(true);
            }
            break;
        }

        if (mode == currentLinkType) {
            onServiceStarted();
            return;
        }

        linkSdk.stopLinkService(currentLinkType);
        currentLinkType = mode;

        if (mode == 2) {
            // Called after currentLinkType is switched to 2, so the audio setting is applied to
            // the new link.
            enableCarplayAudio(isCarplayAudioDisabled());
        }

        linkSdk.startLinkService(currentLinkType);
    }

    /**
     * Only acts while a Allerel activity is on top. AndroidAuto restarts its audio before focus
     * is resumed.
     */
    public void switchToForeground() {
        Log.d(TAG, "switchToForeground: mCurrentLinkType = " + currentLinkType);

        if (!isAllerelForeground()) {
            return;
        }

        // Types 0 and 6 skip the focus resume but still reach setRunningState below.
        switch (currentLinkType) {
            case 1:
            case 2:
            case 4:
            case 5: {
                audioFocusController.onResume();
            }
            break;

            case 3: {
                startAudio();
                audioFocusController.onResume();
            }
            break;
        }

        if (hostCallback != null) {
            hostCallback.setRunningState(0);
        }
    }

    public void sendTouchEvent(MotionEvent event) {
        if (linkSdk != null) {
            linkSdk.sendTouchEvent(event, currentLinkType);
        }
    }

    public void sendTouchEvent(MotionEvent event, float xRatio, float yRatio) {
        if (linkSdk != null) {
            linkSdk.sendScaledTouchEvent(event, currentLinkType, xRatio, yRatio);
        }
    }

    public void sendMediaControlKey(int keyCode) {
        // Keys are forwarded only when the link UI is on top or the main audio focus is held. This
        // keeps keys from reaching the phone while another source plays in the background.
        Log.d(TAG, "sendMediaControlKey: isForeground = " + isAllerelForeground() + ", hasFocus = " + audioFocusController.isMainFocusHeld());
        if (!isAllerelForeground() && !audioFocusController.isMainFocusHeld()) {
            return;
        }

        if (linkSdk != null) {
            linkSdk.sendKeyPress(currentLinkType, keyCode);
        }
    }

    public void startMedia() {
        if (linkSdk != null) {
            linkSdk.startMedia(currentLinkType);
        }
    }

    public void stopMedia() {
        if (linkSdk != null) {
            linkSdk.stopMedia(currentLinkType);
        }
    }

    public void startAudio() {
        if (linkSdk != null) {
            linkSdk.startAudio(currentLinkType);
        }
    }

    public void stopAudio() {
        if (linkSdk != null) {
            linkSdk.stopAudio(currentLinkType);
        }
    }

    public void setDayNightMode(int mode) {
        if (linkSdk != null) {
            linkSdk.setDayNightMode(currentLinkType, mode);
        }
    }

    public void enableCarplayAudio(boolean enable) {
        if (linkSdk != null) {
            linkSdk.enableCarplayAudio(currentLinkType, enable);
        }
    }

    public void removeCarplayPairedDevice() {
        if (linkSdk != null) {
            linkSdk.removeCarplayPairedDev(currentLinkType);
        }
    }

    public void requestKeyFrame() {
        if (linkSdk != null) {
            linkSdk.requestKeyFrame(currentLinkType);
        }
    }

    public void onAudioFocusChanged(int streamType, int audioType, int focusChange) {
        if (linkSdk != null) {
            linkSdk.onAudioFocusChanged(currentLinkType, streamType, audioType, focusChange);
        }
    }

    public void installNewPackage(String path) {
        Log.d(TAG, "installNewPackage: path = " + path);
        if (linkSdk != null) {
            // Quote the path so the shell treats it as a single argument
            linkSdk.queryCommand("pm install -r " + shellQuote(path));
        }
    }

    private static String shellQuote(String value) {
        // Wraps the value in single quotes and turns each embedded quote into '\''. Example:
        // O'Brien becomes 'O'\''Brien'. A null path becomes 'null' through String.valueOf.
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    public app.allerel.ipc.H264Decoder getVideoService() {
        return h264Decoder;
    }

    public StreamDecoder getStreamDecoder() {
        return dlnaPlayer;
    }

    public Connector getConnector() {
        return connector;
    }

    public ActivationServer getActivationServer() {
        return linkVerifier;
    }

    public HiCarService getHiCarService() {
        // Unlike the other getters, this returns hiCarManager's stub rather than the manager
        // itself.
        return hiCarManager.getStub();
    }

    public void notifyNaviState(int status) {
        connector.notifyNaviState(status);
    }

    public void updateDlnaPosition(int position) {
        if (linkSdk != null) {
            linkSdk.updateDlnaPosition(currentLinkType, position);
        }
    }

    public void updateDlnaMediaInfo(int duration, String title) {
        if (linkSdk != null) {
            linkSdk.updateDlnaMediaInfo(currentLinkType, duration, title);
        }
    }

    public void updateDlnaPlayState(int state) {
        if (linkSdk != null) {
            linkSdk.updateDlnaPlayState(currentLinkType, state);
        }
    }

    /**
     * Only acts while the stream-media link (type 6) is current. The stop is notified with type 6
     * before currentLinkType drops to 0, so listeners see the right link type.
     */
    public void stopDlnaLink() {
        if (currentLinkType != 6) {
            return;
        }

        if (linkSdk != null) {
            linkSdk.stopLinkService(currentLinkType);
        }

        videoState = 769;
        notifyLinkStateChanged(currentLinkType, 769);
        currentLinkType = 0;
    }

    /**
     * Defaults to false when no host callback exists. The background start is then refused for
     * link type 2. The Android Auto check below follows the same rule.
     */
    public boolean isCarplayBackgroundStartAllowed() {
        boolean carplayAllowed = false;
        if (hostCallback != null) {
            carplayAllowed = !hostCallback.isAutoBootCarplayDisabled();
        }

        return carplayAllowed;
    }

    public boolean isAndroidAutoBackgroundStartAllowed() {
        boolean aautoAllowed = false;
        if (hostCallback != null) {
            aautoAllowed = !hostCallback.isAutoBootAndroidAutoDisabled();
        }

        return aautoAllowed;
    }

    /**
     * Defaults to false, meaning audio is not disabled, when no host callback exists.
     */
    public boolean isCarplayAudioDisabled() {
        boolean carplayAudioDisabled = false;
        if (hostCallback != null) {
            carplayAudioDisabled = hostCallback.isCarplayAudioDisabled();
        }

        return carplayAudioDisabled;
    }

    /**
     * An empty Bluetooth address returns before anything is stored or sent. An empty apName is
     * replaced by the same hashed-address name that createWifiApFromBtAddress builds.
     */
    public void setHotspotName(String apName) {
        String address = bluetoothManager.getAddress();
        if (TextUtils.isEmpty(address)) {
            return;
        }

        if (TextUtils.isEmpty(apName)) {
            address = address.replaceAll(":", "");
            String encodedAddress = AddressHasher.getInstance().hash(address);
            encodedAddress = encodedAddress.substring(encodedAddress.length() - 4, encodedAddress.length()).toLowerCase();
            wifiApName = "allerel_" + encodedAddress;
        } else {
            wifiApName = apName;
        }

        linkSdk.setHotspotName(currentLinkType, wifiApName);
    }

    public void setHotspotPsk(String psk) {
        linkSdk.setHotspotPsk(currentLinkType, psk);
    }

    /**
     * Returns -1 for an empty license without touching licensed. Otherwise the result of
     * registerUuid replaces licensed, so a failed write revokes an earlier success. If linkSdk is
     * null, -1 is returned and licensed is left as it was.
     */
    public int writeLicense(String license) {
        int ret = -1;
        if (TextUtils.isEmpty(license)) {
            return ret;
        }

        if (linkSdk != null) {
            // The license bytes use the platform's default charset, and the length passed is that
            // byte count, not the character count.
            ret = linkSdk.registerUuid(license.getBytes(), license.getBytes().length);
            Log.d(TAG, "writeLicense: ret = " + ret);

            licensed = ret >= 0;
        }

        return ret;
    }

    public String getConnectedAddress() {
        return bluetoothManager.getConnectedAddress();
    }

    public int getBluetoothState() {
        return bluetoothManager.getState();
    }

    public String getBluetoothName() {
        return bluetoothManager.getName();
    }

    public int getCarplayState() {
        return carplayState;
    }

    public int getAndroidAutoState() {
        return aautoState;
    }

    public int getOtherLinkState() {
        return otherLinkState;
    }

    public int getAirplayState() {
        return airplayState;
    }

    public int getVideoState() {
        return videoState;
    }

    public int getCurrentLinkType() {
        return currentLinkType;
    }

    public boolean isSDKInitialized() {
        return sdkInitialized;
    }

    public void onVideoStart(int linkType) {
        Log.d(TAG, "onVideoStart()");
        // Queued frames are dropped at the start of each video session, so old frames are not
        // decoded into the new stream.
        h264Decoder.clearQueue();
    }

    public void onVideoData(int linkType, byte[] buff, int len, boolean isKeyFrame) {
        h264Decoder.pushFrame(buff, len, isKeyFrame);
    }

    public void onVideoStop(int linkType) {
        Log.d(TAG, "onVideoStop()");
    }

    public void onAudioStart(int linkType, int streamType, int audioType, int sampleRate, int format, int channel) {
        responseAudioStart(streamType, audioType, sampleRate, format, channel);
    }

    public void onAudioData(int linkType, int streamType, int audioType, byte[] buff, int len) {}

    public void onAudioStop(int linkType, int streamType, int audioType) {
        responseAudioStop(streamType, audioType);
    }

    public void onRecordStart(int linkType, int sampleRate, int format, int channel) {
        responseRecordStart(sampleRate, format, channel);
    }

    public void onRecordStop(int linkType) {
        responseRecordStop();
    }

    /**
     * Dispatches SDK notifications by id. Ids 1 to 3, 256 and 257 update fields here. Many others
     * are repackaged as handler messages, so their work happens later. Ids 768, 770, 771 and 772
     * call the media player directly. Unknown ids are ignored.
     */
    public void onNotify(int linkType, int notifyId, long lparam, String sparam) {
        switch (notifyId) {
            case 1: {
                // For id 1, sparam must not be null, because trim is called on it directly.
                sdkVersion = sparam.trim();
                Log.d(TAG, "onNotify: mSdkVersion = " + sdkVersion);
            }
            break;

            case 2: {
                parseSdkUuid(sparam);
            }
            break;

            case 3: {
                // The long is cast to int, so only its low 32 bits are kept.
                connectMode = (int) lparam;
                handler.sendEmptyMessage(8);
            }
            break;

            case 4: {
                handler.sendEmptyMessage(2);
            }
            break;

            case 5: {
                handleUpgradeLog(sparam);
            }
            break;

            case 256: {
                // The SDK's linkType replaces currentLinkType and serviceStarted is set before
                // message 6 is posted. Anything that runs when the message is handled therefore
                // sees the started service.
                currentLinkType = linkType;
                serviceStarted = 1;
                handler.sendEmptyMessage(6);
            }
            break;

            case 257: {
                serviceStarted = 0;
                handler.sendEmptyMessage(7);
            }
            break;

            case 258: {
                postLinkConnecting(linkType);
            }
            break;

            case 259: {
                postLinkConnected(linkType);
            }
            break;

            case 260: {
                postLinkDisconnected(linkType);
            }
            break;

            case 261: {
                postLinkReconnect(linkType);
            }
            break;

            case 262: {
                postAutoConnect(linkType);
            }
            break;

            case 263: {
                postVideoSize(linkType, lparam);
            }
            break;

            case 265: {
                postRequestForeground(linkType);
            }
            break;

            case 272: {
                postRequestHome(linkType);
            }
            break;

            case 273: {
                postAudioType(linkType, lparam);
            }
            break;

            case 274: {
                postBtPairingRequest(linkType, sparam);
            }
            break;

            case 275: {
                postConnectSource(linkType, (int) lparam);
            }
            break;

            case 768: {
                handleDlnaStart(linkType);
            }
            break;

            case 769: {
                handleDlnaStop(linkType);
            }
            break;

            case 770: {
                handleDlnaSeek(linkType, lparam);
            }
            break;

            case 771: {
                handleDlnaPause(linkType);
            }
            break;

            case 772: {
                handleDlnaSetDataSource(linkType, sparam);
            }
            break;
        }
    }

    /**
     * A null or blank UUID is ignored and the previous sdkUuid is kept. A new UUID replaces any
     * pending message 1 with a fresh one.
     */
    public final void parseSdkUuid(String uuid) {
        if (uuid == null) {
            return;
        }

        uuid = uuid.trim();
        if (TextUtils.isEmpty(uuid)) {
            return;
        }

        sdkUuid = uuid;
        Log.d(TAG, "parseSdkUuid: mSdkUuid = " + sdkUuid);
        handler.removeMessages(1);
        handler.sendEmptyMessage(1);
    }

    /**
     * Only non-blank text is posted. It goes as the trimmed string in msg.obj under message 5.
     */
    public final void handleUpgradeLog(String upgradeLog) {
        if (upgradeLog == null) {
            return;
        }

        upgradeLog = upgradeLog.trim();
        if (TextUtils.isEmpty(upgradeLog)) {
            return;
        }

        Message msg = handler.obtainMessage();
        msg.what = 5;
        msg.obj = upgradeLog;
        msg.sendToTarget();
    }

    public final void postLinkConnecting(int linkType) {
        Message msg = handler.obtainMessage();
        msg.what = 11;
        msg.arg1 = linkType;
        msg.sendToTarget();
    }

    public final void postLinkConnected(int linkType) {
        Message msg = handler.obtainMessage();
        msg.what = 12;
        msg.arg1 = linkType;
        msg.sendToTarget();
    }

    public final void postLinkDisconnected(int linkType) {
        Message msg = handler.obtainMessage();
        msg.what = 13;
        msg.arg1 = linkType;
        msg.sendToTarget();
    }

    public final void postLinkReconnect(int linkType) {
        Message msg = handler.obtainMessage();
        msg.what = 14;
        msg.arg1 = linkType;
        msg.sendToTarget();
    }

    public final void postAutoConnect(int linkType) {
        Message msg = handler.obtainMessage();
        msg.what = 15;
        msg.arg1 = linkType;
        msg.sendToTarget();
    }

    /**
     * Example: status 0x050002D0 gives width 0x0500 = 1280 and height 0x02D0 = 720. linkType is
     * boxed into msg.obj because arg1 and arg2 carry the size.
     */
    public final void postVideoSize(int linkType, long status) {
        // Width is packed in bits 16-31, height in bits 0-15
        int width = (int) ((status >> 16) & 0xFFFF);
        int height = (int) (status & 0xFFFF);

        Message msg = handler.obtainMessage();
        msg.what = 16;
        msg.obj = linkType;
        msg.arg1 = width;
        msg.arg2 = height;
        msg.sendToTarget();
    }

    public final void postRequestForeground(int linkType) {
        Message msg = handler.obtainMessage();
        msg.what = 17;
        msg.arg1 = linkType;
        msg.sendToTarget();
    }

    public final void postRequestHome(int linkType) {
        Message msg = handler.obtainMessage();
        msg.what = 18;
        msg.arg1 = linkType;
        msg.sendToTarget();
    }

    public final void postAudioType(int linkType, long lparam) {
        Message msg = handler.obtainMessage();
        msg.what = 22;
        msg.arg1 = linkType;
        // The cast keeps only the low 32 bits of lparam.
        msg.arg2 = (int) lparam;
        msg.sendToTarget();
    }

    public final void postBtPairingRequest(int linkType, String address) {
        Message msg = handler.obtainMessage();
        msg.what = 23;
        msg.arg1 = linkType;
        msg.obj = address;
        msg.sendToTarget();
    }

    public final void postConnectSource(int linkType, int state) {
        Message msg = handler.obtainMessage();
        msg.what = 24;
        msg.arg1 = linkType;
        msg.arg2 = state;
        msg.sendToTarget();
    }

    /**
     * The player starts right away. The state change follows later as message 19, so start runs
     * before any work tied to that message.
     */
    public final void handleDlnaStart(int linkType) {
        if (dlnaPlayer != null) {
            dlnaPlayer.start();
        }

        Message msg = handler.obtainMessage();
        msg.what = 19;
        msg.arg1 = linkType;
        msg.sendToTarget();
    }

    public final void handleDlnaStop(int linkType) {
        Message msg = handler.obtainMessage();
        msg.what = 20;
        msg.arg1 = linkType;
        msg.sendToTarget();
    }

    public final void handleDlnaPause(int linkType) {
        if (dlnaPlayer != null) {
            dlnaPlayer.pause();
        }
    }

    public final void handleDlnaSeek(int linkType, long msec) {
        Log.d(TAG, "handleDlnaSeek: lparam = " + msec);
        if (dlnaPlayer != null) {
            // The value from the SDK is multiplied by 1000 before it is passed on. Example: 2500
            // becomes 2,500,000.
            dlnaPlayer.seekTo(msec * 1000);
        }
    }

    public final void handleDlnaSetDataSource(int linkType, String url) {
        if (dlnaPlayer != null) {
            dlnaPlayer.setDataSource(url);
        }
    }

    /**
     * Clearing sdkInitialized lets initSdk run in full again. The first reconnect attempt waits
     * two seconds instead of the usual one, and any pending retry is replaced.
     */
    public void onLinkSDKServerDeath() {
        Log.d(TAG, "onLinkSDKServerDeath()");
        sdkInitialized = false;
        handler.removeMessages(3842);
        handler.sendEmptyMessageDelayed(3842, 2000);
    }

    class IntentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "onReceive: action = " + action);

            if (TextUtils.isEmpty(action)) {
                return;
            }

            switch (action) {
                case "com.allerel.link.request": {
                    // The pairing request is only logged. The PIN is masked as **** unless it is
                    // absent.
                    int pairingStatus = intent.getIntExtra("pairing_status", 0);
                    String pin = intent.getStringExtra("authentication_data");
                    Log.d(TAG, "onReceive: pairing_status = " + pairingStatus + ", pin = " + (pin == null ? null : "****"));
                }
                break;

                case "com.szchoiceway.carplay.ACTION_AUDIOFOCUS": {
                    int audioFocus = intent.getIntExtra("audioFocus", 0);
                    Log.d(TAG, "onReceive: audioFocus = " + audioFocus);

                    // The focus value is passed on as arg1 of message 3841 instead of being acted
                    // on inside the receiver.
                    Message msg = handler.obtainMessage();
                    msg.what = 3841;
                    msg.arg1 = audioFocus;
                    msg.sendToTarget();
                }
                break;
            }
        }
    }
}

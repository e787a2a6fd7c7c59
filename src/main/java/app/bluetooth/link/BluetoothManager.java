package app.bluetooth.link;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import app.bluetooth.link.platform.GoogleBluetoothClient;
import zaltetra.bluetooth.ZalteTraClient;
import app.link.carplay.LinkManager;
import app.allerel.core.intent.IntentExtras;

/**
 * Sits between the platform client and two receivers: address goes to callback only, name to host
 * only, state to both.
 */
public class BluetoothManager implements BtStateListener {

    public Context context;
    public LinkManager host;
    public LinkClient platform;
    public BtStateListener callback;
    /**
     * createPlatform treats this name and any unrecognised name the same, building a
     * GoogleBluetoothClient.
     */
    public String platformName = "googleApi";

    public BluetoothManager(Context context, LinkManager host, BtStateListener callback) {
        this.context = context;
        this.host = host;
        this.callback = callback;
    }

    /**
     * Null or empty falls back to the default, and other values are trimmed, so " zaltetra_5 "
     * selects zaltetra_5. Every call runs createPlatform again.
     */
    public void setPlatformName(String platform) {
        if(TextUtils.isEmpty(platform)) {
            this.platformName = "googleApi";
        } else {
            this.platformName = platform.trim();
        }
        Log.d("Drivelink: BluetoothStrategy", "init: mBluetoothPlatform = " + this.platformName);
        this.createPlatform();
    }

    /**
     * For fsc, zaltetra_3 and limcet the previous client is kept and connected again. If none exists
     * yet, platform stays null and the getters return their defaults.
     */
    public final void createPlatform() {
        switch (platformName) {
            case "fsc":
            case "zaltetra_3":
                // no client for these platforms, the current one is kept
                break;
            case "zaltetra_5":
                platform = new ZalteTraClient(this);
                break;
            case "limcet":
                // no client for this platform, the current one is kept
                break;
            case "googleApi":
            default:
                platform = new GoogleBluetoothClient(context, this);
                break;
        }

        if (platform != null) {
            // Passing this makes every client event go through the forwarding methods below.
            platform.connect(this);
        }
    }

    @Override
    public void onAddressChanged(String btaddress) {
        if (this.callback != null) {
            this.callback.onAddressChanged(btaddress);
        }
    }

    @Override
    public void onStateChanged(int state) {
        if (this.callback != null) {
            this.callback.onStateChanged(state);
        }
        // The callback is told first, then the host.
        if (this.host != null) {
            this.host.notifyNaviState(state);
        }
    }

    @Override
    public void onNameChanged(String name) {
        if (this.host != null) {
            this.host.onNameChanged(name);
        }
    }

    @Override
    public void onLinkReady() {
        if (host != null) {
            host.onLinkReady();
        }
    }

    public String getAddress() {
        if (platform != null) {
            return platform.getAddress();
        }
        return null;
    }

    public String getName() {
        if (platform != null) {
            return platform.getName();
        }
        return null;
    }

    public void disconnectDevice() {
        Log.d("Drivelink: BluetoothStrategy", "disconnectBtDevice()");
        if (platform != null) {
            platform.disconnect();
        }
    }

    public void setLinkAction() {
        Log.d("Drivelink: BluetoothStrategy", "setLinkActionState()");
        if (platform != null) {
            platform.setLinkActionState();
        }
    }

    public String getConnectedAddress () {
        if (platform != null) {
            return platform.getConnectedAddress();
        }
        // With no client this gives an empty string, while getAddress and getName give null.
        return "";
    }

    public int getState() {
        if (platform != null) {
            return platform.getState();
        }
        // -1 is also GoogleBluetoothClient's value for a state not read yet.
        return -1;
    }

    public boolean isHostReady() {
        // Unlike the listener methods, host is not null-checked here, so a null host throws.
        return host.isSDKInitialized();
    }

    //when a CarPlay phone is detected, bring the app up in CarPlay mode if it is not in the foreground
    public void launchCarplayApp() {
        //do nothing if not licensed
        if (!host.isLicensed()) return;
        // Returns early when the state is 259. launchAndroidAutoApp applies the same test to
        // getAndroidAutoState.
        if (host.getCarplayState() == 259) {
            return;
        }
        if (!host.isCarplayBackgroundStartAllowed()) {
            return;
        }
        Log.d("Drivelink: BluetoothStrategy", "handleAutoBootCarplay: isForeground() = " + host.isAllerelForeground());
        // The activity is started only from the background. Link type extra 2 here and 3 in
        // launchAndroidAutoApp tells it which link is in use.
        if (!host.isAllerelForeground()) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            ComponentName componentName = new ComponentName("com.allerel.car", "com.allerel.car.ui.AllerelActivity");
            intent.setComponent(componentName);
            intent.putExtra(IntentExtras.FRAGMENT_TYPE, 2);
            intent.putExtra(IntentExtras.INLINE_FLAG, IntentExtras.INLINE_VALUE);
            context.startActivity(intent);
        }
    }

    //when an Android Auto phone is detected, bring the app up in that mode if it is not in the foreground
    public void launchAndroidAutoApp() {
        //do nothing if not licensed
        if (!host.isLicensed()) return;
        if (host.getAndroidAutoState() == 259) {
            return;
        }

        if (!host.isAndroidAutoBackgroundStartAllowed()) {
            return;
        }
        if (!host.isAllerelForeground()) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            ComponentName componentName = new ComponentName("com.allerel.car", "com.allerel.car.ui.AllerelActivity");
            intent.setComponent(componentName);
            intent.putExtra(IntentExtras.FRAGMENT_TYPE, 3);
            intent.putExtra(IntentExtras.INLINE_FLAG, IntentExtras.INLINE_VALUE);
            context.startActivity(intent);
        }
    }
}

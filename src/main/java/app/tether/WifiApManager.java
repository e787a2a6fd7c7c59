/*
 * Controls the device's Wi-Fi hotspot across Android versions, mostly by reflection into hidden
 * WifiManager and ConnectivityManager methods. Construction hands the shared handler to
 * WifiStateDispatcher and registers a broadcast receiver. The receiver's AP-state, station-join
 * and station-leave events update apStatus and forward it to apListener. createWifiAp validates
 * the name and key and returns early when the stored config already matches. Otherwise it stores
 * the credentials on apController, writes a new config and starts the hotspot by a
 * version-specific path: tethering with SoftApConfiguration from R on, startSoftAp on Q, and
 * saving the config followed by a close and delayed reopen below Q. enableWifiAp and closeWifiAp
 * start or stop the hotspot with the stored config, and may first turn station Wi-Fi off when the
 * system setting allows.
 */
package app.tether;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import com.android.dx.stock.ProxyBuilder;
import app.link.core.config.SystemConfig;
import app.link.carplay.LinkManager;

public class WifiApManager {

    private static final String TAG = "Drivebox: NetManager";

    /**
     * Wi-Fi 热点变更监听事件
     * @see ApStateListener
     */
    public ApStateListener apListener;

    /**
     * Wi-Fi 热点变更广播接收者
     */
    public BroadcastReceiver receiver;

    /**
     * Wi-Fi 热点配置项
     */
    public WifiConfiguration apConfig;

    /**
     * 上下文对象
     */
    public Context context;

    /**
     * Used only for the hidden startTethering and stopTethering calls. It is resolved in the
     * constructor with getSystemService(Class).
     */
    public ConnectivityManager connectivityManager;

    /**
     * Target of every reflective hotspot call in this class; it is resolved from the context
     * passed to the constructor.
     */
    public WifiManager wifiManager;

    /**
     * The last Wi-Fi state TetherHandler passed on (getWifiState / setWifiState).
     */
    public int wifiState = 0;

    // 0：关闭，1：开启，2：用户接入，3：用户断开，4：正在开启
    public int apStatus = 0;

    public WifiStateListener stateListener;
    /**
     * Created during field initialization with this manager as owner. That happens before the
     * constructor body runs initialize, which hands it to WifiStateDispatcher; createWifiAp later
     * posts message 1002 to it.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new TetherHandler(this);


    /**
     * Receives the requested hotspot name and key in createWifiAp, before any version-specific
     * start is attempted.
     */
    public LinkManager apController;


    /**
     * Both system services are resolved before initialize registers the dispatcher handler and the
     * broadcast receiver, so both fields are set before any callback can arrive.
     */
    public WifiApManager(Context context, LinkManager apController) {
        this.apController = apController;
        this.context = context;
        this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        this.connectivityManager = this.context.getSystemService(ConnectivityManager.class);
        this.initialize();
    }

    /**
     * 设置 Wi-Fi 热点变更监听事件
     * @param apListener @see ApStateListener
     */
    public void setApListener(ApStateListener apListener) {
        this.apListener = apListener;
    }

    /**
     * 获取当前 Wi-Fi 热点状态
     * @return 热点状态
     */
    public int getApStatus() {
        // Returns the last code written by the receiver, or 4 as set by enableWifiAp while a start
        // is pending.
        return apStatus;
    }

    // 1002 from TetherHandler: the hotspot closed by createWifiAp is started again
    public static void reopenWifiAp(WifiApManager owner) {
        // This does nothing when isWifiApOn still reports the hotspot as on.
        owner.enableWifiAp();
    }

    public static int getWifiState(WifiApManager owner) {
        return owner.wifiState;
    }

    public static int setWifiState(WifiApManager owner, int state) {
        owner.wifiState = state;
        return state;
    }

    public static WifiStateListener getCallback(WifiApManager owner) {
        return owner.stateListener;
    }

    /**
     * 获取 Wi-Fi 热点的配置项
     * @return WifiConfiguration
     */
    public WifiConfiguration getWifiApConfig() {
        // Reads the hidden getWifiApConfiguration and caches the result in apConfig. On a
        // reflection failure the previous apConfig is returned unchanged; it is null if nothing
        // was read before.
        Method method = null;
        try {
            if ( android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                method = wifiManager.getClass().getMethod("getWifiApConfiguration");
                method.setAccessible(true);
                apConfig = (WifiConfiguration) method.invoke(wifiManager);
            } else {
                method = wifiManager.getClass().getMethod("getWifiApConfiguration");
                method.setAccessible(true);
                apConfig = (WifiConfiguration) method.invoke(wifiManager);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return apConfig;
    }

    /**
     * 初始化相应功能
     */
    public final void initialize() {
        // 注册状态监听
        WifiStateDispatcher.getInstance().setHandler(this.handler);
        // 注册广播事件
        this.registerApReceiver();
    }

    /**
     * 注册 Wi-Fi 热点状态变更广播事件
     */
    public final void registerApReceiver() {
        // These are hidden broadcast actions given as raw strings. WifiApReceiver switches on the
        // same literals, so both places must change together.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.wifi.WIFI_AP_STA_JOIN");
        filter.addAction("android.net.wifi.WIFI_AP_STA_LEAVE");
        filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
        this.receiver = new WifiApReceiver();
        // Calling this method again registers a second receiver and overwrites this field with the
        // new one.
        this.context.registerReceiver(this.receiver, filter);
    }

    /**
     * 创建 Wi-Fi 热点
     * @param psk 指定 Wi-Fi 热点密码
     */
    public int createWifiAp(String apName, String psk) {
        // Return codes: -2 means an empty name or key; 1 means the hotspot is already up with
        // these credentials; 0 means a start or restart was issued; -1 means a reflection failure,
        // or on R and above that tethering did not start.
        Log.d(TAG, "createWifiAp: apName = " + apName);
        // TextUtils.isEmpty also treats null as empty, so a null name or key is rejected before
        // anything changes, including station Wi-Fi.
        if (TextUtils.isEmpty(apName)) {
            return -2;
        }
        if (TextUtils.isEmpty(psk)) {
            return -2;
        }
        // These start as null, so if the config read fails the equality checks below stay false.
        String configApName = null;
        String configApPassword = null;
        // Station Wi-Fi is switched off first only when isCloseWifiAllowed says so. Otherwise it
        // stays on and the hotspot start is still attempted.
        if (this.wifiManager != null && this.wifiManager.isWifiEnabled()) {
            Log.d(TAG, "createWifiAp: isAllowCreateApAndCloseWifi = " + this.isCloseWifiAllowed());
            if (this.isCloseWifiAllowed()) {
                this.wifiManager.setWifiEnabled(false);
            }
        }
        try {
            Method method = wifiManager.getClass().getMethod("getWifiApConfiguration");
            WifiConfiguration wifiConfiguration = (WifiConfiguration) method.invoke(wifiManager);
            configApName = wifiConfiguration.SSID;
            configApPassword = wifiConfiguration.preSharedKey;
            // Example: the hotspot runs as A with key K. A request for A/K returns 1 and restarts
            // nothing. A request for A/K2 falls through, and the config is rewritten below.
            if (isWifiApOn()) {
                Log.d(TAG, "createWifiAp: configApName = " + configApName);
                if (apName.equals(configApName) && psk.equals(configApPassword)) {
                    // 参数与当前热点 SSID、密码 一致时
                    return 1;
                }
            } else {
                // Example: the hotspot is off, the stored config is A/K, and A/K is requested.
                // enableWifiAp runs unless apStatus is already 4, and 0 is returned without
                // touching apController.
                if (apName.equals(configApName) && psk.equals(configApPassword)) {
                    // 4 表示热点正在开启
                    if (apStatus != 4) {
                        this.enableWifiAp();
                    }
                    // 参数与当前热点 SSID、密码 一致，但由于热点未开启，尝试重新开启热点
                    return 0;
                }
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            Log.e(TAG, "createWifiAp, NoSuchMethodException e = " + e.getMessage());
            return -1;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return -1;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            Log.e(TAG, "createWifiAp, InvocationTargetException e = " + e.getMessage());
            return -1;
        } catch (NullPointerException e) {
            e.printStackTrace();
            Log.e(TAG, "createWifiAp, NullPointerException");
        }
        Log.d(TAG, "createWifiAp: SDK_VERSION = " + Build.VERSION.SDK_INT);
        // Only reached when the stored credentials differ or could not be read. apController keeps
        // the new values whatever the start below returns.
        apController.setHotspotName(apName);
        apController.setHotspotPsk(psk);
        // From R on, the hotspot is configured through SoftApConfiguration and started via
        // tethering.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Failures inside applySoftApConfiguration are only logged, so the return value
            // reflects startTethering alone.
            applySoftApConfiguration(apName, psk);
            return startTethering() ? 0 : -1;
        }
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            // Q builds a fresh config instead of editing the stored one, so every field not set
            // here keeps its default.
            WifiConfiguration config = new WifiConfiguration();
            config.SSID = apName;
            // 4：WPA2_PSK
            config.allowedKeyManagement.set(4);
            config.preSharedKey = psk;
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            try {
                // getDeclaredMethod only finds methods declared on the runtime class itself. If
                // isDualBandSupported is absent, -1 is returned before any config is saved or any
                // start is made.
                Method method = wifiManager.getClass().getDeclaredMethod("isDualBandSupported");
                boolean is5GHzSupport = (boolean) method.invoke(wifiManager);
                Log.d(TAG, "createWifiAp: is5GHzSupport = " + is5GHzSupport);
                if (is5GHzSupport) {
                    // 5GHZ
                    config.apBand = WifiConfiguration.AP_BAND_5GHZ;
                } else {
                    // 2.4GHZ
                    config.apBand = WifiConfiguration.AP_BAND_2GHZ;
                }
                method = wifiManager.getClass().getMethod("setWifiApConfiguration", WifiConfiguration.class);
                method.invoke(wifiManager, config);
                // Unlike enableWifiAp, this path does not set apStatus to 4 before starting.
                method = wifiManager.getClass().getDeclaredMethod("startSoftAp", WifiConfiguration.class);
                method.invoke(wifiManager, config);
                return 0;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return -1;
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                return -1;
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                return -1;
            }
        } else {
            // Below Q, the existing config is edited in place. If getWifiApConfig returned null,
            // a fresh config is filled in, as on Q.
            WifiConfiguration config = this.getWifiApConfig();
            if (config == null) {
                config = new WifiConfiguration();
            }
            config.SSID = apName;
            config.preSharedKey = psk;
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            // 4：WPA2_PSK
            config.allowedKeyManagement.set(4);
            try {
                Method method = wifiManager.getClass().getDeclaredMethod("isDualBandSupported");
                boolean is5GHzSupport = (boolean) method.invoke(wifiManager);
                Log.d(TAG, "createWifiAp: is5GHzSupport = " + is5GHzSupport);
                if (is5GHzSupport) {
                    // 5GHZ
                    config.apBand = WifiConfiguration.AP_BAND_5GHZ;
                } else {
                    // 2.4GHZ
                    config.apBand = WifiConfiguration.AP_BAND_2GHZ;
                }
                // The new config is saved before the hotspot is touched. Both the direct
                // enableWifiAp call and the delayed reopen therefore start with these credentials.
                method = wifiManager.getClass().getMethod("setWifiApConfiguration", WifiConfiguration.class);
                method.invoke(wifiManager, config);
                if (this.isWifiApOn()) {
                    // The restart is not done here, because enableWifiAp does nothing while
                    // isWifiApOn still reports true.
                    this.closeWifiAp();
                    {
                        // 延时 1 秒后重新开启热点
                        this.handler.removeMessages(1002);
                        // With the removeMessages call just before, repeated createWifiAp calls
                        // within the second leave a single pending reopen.
                        this.handler.sendEmptyMessageDelayed(1002, 1000);
                    }
                } else {
                    this.enableWifiAp();
                }
                return 0;
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                return -1;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return -1;
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                return -1;
            }
        }
    }

    /**
     * Builds a SoftApConfiguration with the given SSID and WPA2-PSK passphrase and with
     * auto-shutdown off, then saves it through the hidden setSoftApConfiguration. Checked
     * reflection failures are only logged, so callers get no signal.
     */
    public final void applySoftApConfiguration(String apName, String psk) {
        try {
            // If is5GHzBandSupported is not declared on the runtime class, nothing is built or
            // saved.
            Method method = wifiManager.getClass().getDeclaredMethod("is5GHzBandSupported");
            boolean is5GHzSupport = (boolean) method.invoke(wifiManager);
            Log.d(TAG, "createWifiAp: is5GHzSupport = " + is5GHzSupport);
            Class<?> softApConfigurationBuilderClass = Class.forName("android.net.wifi.SoftApConfiguration$Builder");
            // The builder is created reflectively through its no-argument constructor.
            SoftApConfiguration.Builder softApConfigurationBuilder = (SoftApConfiguration.Builder) softApConfigurationBuilderClass.newInstance();
            softApConfigurationBuilder.setSsid(apName);

            // setPassphrase throws IllegalArgumentException for a passphrase the platform rejects;
            // WPA2 requires 8 to 63 ASCII characters. That exception is not among those caught
            // here, so it propagates out through createWifiAp.
            softApConfigurationBuilder.setPassphrase(psk, SoftApConfiguration.SECURITY_TYPE_WPA2_PSK);
            softApConfigurationBuilder.setAutoShutdownEnabled(false);

            if (is5GHzSupport) {
                // 2.4GHZ 与 5GHZ
                softApConfigurationBuilder.setBand(3);
            } else {
                softApConfigurationBuilder.setBand(SoftApConfiguration.BAND_2GHZ);
            }
            Method setSoftApConfigurationMethod = wifiManager.getClass().getMethod("setSoftApConfiguration", SoftApConfiguration.class);
            boolean result = (boolean) setSoftApConfigurationMethod.invoke(wifiManager, softApConfigurationBuilder.build());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断 Wi-Fi 热点是否开启
     * @return boolean
     */
    public boolean isWifiApOn() {
        // Any reflection failure leaves the result false, so an unreadable state counts as off.
        // enableWifiAp will then try a start, and closeWifiAp will skip.
        boolean enable = false;
        try {
            Method method = wifiManager.getClass().getMethod("isWifiApEnabled");
            method.setAccessible(true);
            enable = (boolean) method.invoke(wifiManager);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "isWifiApEnabled: enable = " + enable);
        return enable;
    }

    /**
     * 判断 Wi-Fi 热点状态是否为已开启（13）
     * @return boolean
     */
    public final boolean isApStateEnabled() {
        try {
            Method getWifiApState = wifiManager.getClass().getMethod("getWifiApState");
            // Unboxing a null result throws inside the try, so a null return also ends in false.
            return (Integer) getWifiApState.invoke(wifiManager) == 13;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * An already enabled hotspot is stopped before tethering is requested again.
     */
    public final boolean startTethering() {
        if (isApStateEnabled()) {
            stopTethering();
        }
        // ProxyBuilder generates a dex subclass of the callback type at run time and needs a
        // writable cache directory, here the app's code cache.
        File outputDir = context.getCodeCacheDir();
        Object proxy;
        try {
            ProxyBuilder proxyBuilder = ProxyBuilder.forClass(getTetheringCallbackClass());
            proxyBuilder.dexCache(outputDir);
            proxyBuilder.handler(new TetherInvocationHandler(this));
            proxy = proxyBuilder.build();
        } catch (Exception | AssertionError e) {
            e.printStackTrace();
            return false;
        }
        try {

            Method startTethering = connectivityManager.getClass().getDeclaredMethod("startTethering", Integer.TYPE, boolean.class, getTetheringCallbackClass(), Handler.class);
            if (startTethering == null) {
                Log.e(TAG, "startTetheringMethod is null");
                return true;
            }
            Field field_TETHERING_WIFI = connectivityManager.getClass().getDeclaredField("TETHERING_WIFI");
            field_TETHERING_WIFI.setAccessible(true);
            // The TETHERING_WIFI type constant is read from the hidden static field instead of
            // being hard-coded.
            int TETHERING_WIFI = (int) field_TETHERING_WIFI.get(connectivityManager);
            // The boolean argument is false and the Handler is null. A true return from this
            // method only means the request was issued, not that the hotspot is up.
            startTethering.invoke(connectivityManager, TETHERING_WIFI, false, proxy, null);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns null when the hidden callback class cannot be loaded.
     */
    public final Class getTetheringCallbackClass() {
        try {
            return Class.forName("android.net.ConnectivityManager$OnStartTetheringCallback");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public final void stopTethering() {
        try {
            Log.d(TAG, "stopTethering");
            // This uses the same lookups as startTethering. Every failure is logged and swallowed,
            // so startTethering carries on to its start request anyway.
            Method stopTethering = connectivityManager.getClass().getDeclaredMethod("stopTethering", int.class);
            if (stopTethering == null) {
                Log.e(TAG, "stopTetheringMethod is null");
                return;
            }
            Field field_TETHERING_WIFI = connectivityManager.getClass().getDeclaredField("TETHERING_WIFI");
            field_TETHERING_WIFI.setAccessible(true);
            int TETHERING_WIFI = (int) field_TETHERING_WIFI.get(connectivityManager);
            stopTethering.invoke(connectivityManager, TETHERING_WIFI);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启 Wi-Fi 热点
     */
    public final void enableWifiAp() {
        if (this.wifiManager.isWifiEnabled()) {
            if (this.isCloseWifiAllowed()) {
                this.wifiManager.setWifiEnabled(false);
            }
        }
        // Nothing happens when the hotspot already reports on, even if it is running with older
        // credentials.
        if (!this.isWifiApOn()) {
            try {
                // apStatus becomes 4 before the start call, so createWifiAp will not call
                // enableWifiAp again meanwhile. The receiver replaces 4 with 1 or 0 when state 13
                // or 11 arrives.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    apStatus = 4;
                    startTethering();
                    return;
                } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // On O through Q the current config is saved again and the soft AP is started
                    // with it. apStatus is set just before startSoftAp, so a failure in the
                    // earlier reflection leaves it unchanged.
                    this.apConfig = this.getWifiApConfig();
                    Method method = wifiManager.getClass().getMethod("setWifiApConfiguration", WifiConfiguration.class);
                    method.invoke(this.wifiManager, this.apConfig);
                    method = wifiManager.getClass().getMethod("startSoftAp", WifiConfiguration.class);
                    apStatus = 4;
                    method.invoke(this.wifiManager, this.apConfig);
                    return;
                } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                    // 重新启动热点
                    apStatus = 4;
                    startTethering();
                    return;
                }
                // Remaining versions below O use setWifiApEnabled with the current config, and
                // apStatus is not set to 4 on this path.
                Method method = wifiManager.getClass().getMethod("getWifiApConfiguration");
                method.setAccessible(true);
                WifiConfiguration config = (WifiConfiguration) method.invoke(wifiManager);
                method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
                method.invoke(wifiManager, config, true);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 关闭 Wi-Fi 热点
     */
    public void closeWifiAp() {
        Log.d(TAG, "closeWifiAp()");
        // Skipped when the hotspot reports off, which includes the case where its state cannot be
        // read.
        if (this.isWifiApOn()) {
            try {
                // From O on, stopSoftAp needs no config. Older versions pass the current config to
                // setWifiApEnabled with false. apStatus is left for the receiver to set on state
                // 11.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Method method = wifiManager.getClass().getDeclaredMethod("stopSoftAp");
                    method.invoke(wifiManager);
                } else {
                    Method method = wifiManager.getClass().getMethod("getWifiApConfiguration");
                    method.setAccessible(true);
                    WifiConfiguration config = (WifiConfiguration) method.invoke(wifiManager);
                    method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
                    method.invoke(wifiManager, config, false);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 判断是否允许创建热点和关闭 Wi-Fi
     * @return boolean
     */
    public final boolean isCloseWifiAllowed() {
        // The default passed for a missing key is "true". Any value other than the exact,
        // case-sensitive string "true" keeps station Wi-Fi on.
        String value = SystemConfig.getInstance().getString("ALLOW_CREATE_AP_AND_CLOSE_WIFI", "true");
        return value.equals("true");
    }

    public void setWifiEnabled(boolean wifiEnabled) {
        Log.d(TAG, "setWifiEnabled: isWifiEnabled = " + this.wifiManager.isWifiEnabled());
        if (this.wifiManager != null) {
            this.wifiManager.setWifiEnabled(wifiEnabled);
        }
    }

    /**
     * Wi-Fi 热点变更广播接收者
     */
    class WifiApReceiver extends BroadcastReceiver {

        public WifiApReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            // 获取动作
            String action = intent.getAction();
            Log.d(TAG, "WifiApBroadcastReceiver: action = " + action);
            if (action == null || TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                case "android.net.wifi.WIFI_AP_STATE_CHANGED":
                    // Wi-Fi AP 状态变更
                    int state = intent.getIntExtra("wifi_state", 14);
                    Log.d(TAG, "WifiApBroadcastReceiver: state = " + state);
                    // Only states 13 and 11 change apStatus. Any other value leaves the previous
                    // code, such as 4 set by enableWifiAp.
                    switch (state) {
                        case 13:
                            // Wi-Fi 热点开启成功
                            apStatus = 1;
                            break;
                        case 11:
                            // Wi-Fi 热点关闭成功
                            apStatus = 0;
                            break;
                    }
                    break;
                // Join and leave keep no count. With two stations attached, one leaving sets
                // apStatus to 3 even though one is still connected.
                case "android.net.wifi.WIFI_AP_STA_JOIN":
                    // Wi-Fi AP 用户接入
                    apStatus = 2;
                    break;
                case "android.net.wifi.WIFI_AP_STA_LEAVE":
                    // Wi-Fi AP 用户断开
                    apStatus = 3;
                    break;
                default:
                    break;
            }
            // 发送结果给监听者
            if (apListener != null) {
                // Called for every non-empty action, even when apStatus did not change, so a
                // listener can receive the same code twice in a row. A receiver registered without
                // a Handler runs on the main thread, so the listener is called there.
                apListener.onWifiApStateChanged(apStatus);
            }
        }
    }

}

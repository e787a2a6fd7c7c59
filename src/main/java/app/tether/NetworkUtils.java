/*
 * Static checks of the device's current connectivity. Each call fetches its system service from
 * the application singleton. The Wi-Fi, LTE and any-network checks look at the active network
 * reported by ConnectivityManager, the mobile-data check asks TelephonyManager, and the hotspot
 * check reads the WifiManager AP state. Nothing is kept between calls.
 */
package app.tether;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.allerel.car.app.AllerelApplication;

/**
 * 网络工具类
 */
public class NetworkUtils {

    /**
     * 是否已经连接到 Wi-Fi 网络
     * @return boolean
     */
    public static boolean isWifiConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AllerelApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, so the null test must come
        // before the connection and type are read.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 当前连接的网络是否是4G
     * @return boolean
     */
    public static boolean isMobileLte() {
        Context context = AllerelApplication.getInstance();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Only an active mobile network goes on to the radio-type query; Wi-Fi or no network
        // returns false. Unlike the other checks, isConnected is not tested here, so only the
        // network type decides.
        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Only NETWORK_TYPE_LTE counts. Any other radio type returns false, even on a mobile
            // network.
            int mobileNetType = telephonyManager.getNetworkType();
            return mobileNetType == TelephonyManager.NETWORK_TYPE_LTE; // 判断是否是LTE网络状态
        }
        return false;
    }

    /**
     * 当前移动网络数据流量是否启用
     * @return 是否启用
     */
    public static boolean isMobileDataEnabled() {
        TelephonyManager tm = (TelephonyManager) AllerelApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        // Below Android O the result is always false, because isDataEnabled is only called from O
        // on.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.isDataEnabled() : false;
    }

    /**
     * 是否有已连接的网络（任意类型）
     * @return boolean
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AllerelApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Wi-Fi 热点是否已开启
     * @return boolean
     */
    public static boolean isApActive() {
        WifiManager wifiManager = (WifiManager) AllerelApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
        // Only the fully enabled AP state counts. Enabling, disabling, disabled or failed states
        // all give false.
        return wifiManager.getWifiApState() == WifiManager.WIFI_AP_STATE_ENABLED;
    }

}

/*
 * Translates Wi-Fi broadcasts into one numeric state and forwards it to WifiStateDispatcher: 0
 * radio not enabled, 1 enabled, 2 connected, 3 disconnected.
 */
package com.allerel.car.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import app.tether.WifiStateDispatcher;

public class WifiBroadcastReceiver extends BroadcastReceiver {
    /**
     * Kept between broadcasts, so a network change that is neither connected nor disconnected,
     * such as connecting, re-sends the last value.
     */
    public int networkState = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d("Allerel: WifiBroadcastReceiver", "onReceive: action = " + action);
        switch (action) {
            case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                NetworkInfo netInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                NetworkInfo.State state = netInfo.getState();
                Log.d("Allerel: WifiBroadcastReceiver", "onReceive: state = " + state);
                if (state.equals(NetworkInfo.State.DISCONNECTED)) {
                    networkState = 3;
                } else if (state.equals(NetworkInfo.State.CONNECTED)) {
                    networkState = 2;
                }
                WifiStateDispatcher.getInstance().onWifiStateChanged(networkState);
                break;

            case WifiManager.WIFI_STATE_CHANGED_ACTION:
                // A missing extra defaults to disabled, and the enabling and disabling states also
                // give 0, since only fully enabled gives 1.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
                Log.d("Allerel: WifiBroadcastReceiver", "onReceive: wifiState = " + wifiState);
                if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                    networkState = 1;
                } else {
                    networkState = 0;
                }
                WifiStateDispatcher.getInstance().onWifiStateChanged(networkState);
                break;

            default:
                break;
        }
    }
}

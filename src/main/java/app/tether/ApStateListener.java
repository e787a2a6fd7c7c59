/*
 * Callback through which the current hotspot status code is pushed to a listener.
 */
package app.tether;

/**
 * Wi-Fi 热点状态变更监听器
 */
public interface ApStateListener {
    void onWifiApStateChanged(int state);
}

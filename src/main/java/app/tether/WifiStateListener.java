package app.tether;

/**
 * Wi-Fi 状态变更监听器
 */
public interface WifiStateListener {

}

/*
 * Processes messages for a WifiApManager on the Looper of the thread that creates it. Code 1002
 * makes the manager reopen its access point, and code 1001 carries a wifi state in arg1.
 */
package app.tether;

import android.os.Handler;
import android.os.Message;

public class TetherHandler extends Handler {
    public final WifiApManager owner;

    public TetherHandler(WifiApManager wifiApManager) {
        super();
        this.owner = wifiApManager;
    }

    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;
        if (what != 1001) {
            if (what == 1002) {
                WifiApManager.reopenWifiAp(this.owner);
            }
        } else if (msg.arg1 != WifiApManager.getWifiState(this.owner)) {
            WifiApManager.setWifiState(this.owner, msg.arg1);
            if (WifiApManager.getCallback(this.owner) != null) {
                ((WifiStateDispatcher) WifiApManager.getCallback(this.owner)).onWifiStateChanged(WifiApManager.getWifiState(this.owner));
            }
        }
    }
}

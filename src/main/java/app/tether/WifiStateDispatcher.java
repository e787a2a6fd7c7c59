/*
 * Process-wide fan-out of Wi-Fi state codes. onWifiStateChanged records the last state and posts
 * it as message 1001, with the state in arg1. The message goes first to the single handler set by
 * setHandler, then to each client handler in list order. Add, remove and notify synchronize on the
 * client list, so they never interleave. Adding a handler that is already present moves it to the
 * end instead of duplicating it.
 */
package app.tether;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Wi-Fi 状态发生的变化，都会通知到这里，再分发给所有注册的 Handler
 */
public class WifiStateDispatcher implements WifiStateListener {

    private static final String TAG = "Drivebox: NetManagerClient";

    /**
     * Created eagerly when the class loads. WifiApManager.initialize installs its handler here and
     * replaces any earlier one.
     */
    public static WifiStateDispatcher instance = new WifiStateDispatcher();

    public static WifiStateDispatcher getInstance() {
        return instance;
    }

    public Handler handler;
    public List<Handler> clients;

    public int wifiState = 0;

    public WifiStateDispatcher() {
        this.clients = new ArrayList<>();
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void addClient(Handler handler) {
        synchronized (this.clients) {
            if (this.clients.contains(handler)) {
                // 重复添加，先移除
                this.clients.remove(handler);
            }
            this.clients.add(handler);
        }
    }

    public void removeClient(Handler handler) {
        synchronized (this.clients) {
            if (this.clients.contains(handler)) {
                this.clients.remove(handler);
            }
        }
    }

    public void onWifiStateChanged(int state) {
        Log.d(TAG, "onWifiStateChanged: state = " + state);
        if (this.wifiState != state) {
            this.wifiState = state;
        }
        if (null != this.handler) {
            // obtainMessage ties each message to its handler, so every handler receives its own
            // message on its own thread.
            Message msg = this.handler.obtainMessage();
            // 1001：Wi-Fi 状态变化消息
            msg.what = 1001;
            msg.arg1 = state;
            this.handler.sendMessage(msg);
        }
        this.notifyClients(state);
    }

    public final void notifyClients(int state) {
        synchronized (this.clients) {
            for (int i = 0; i < this.clients.size(); i++) {
                Handler handler = this.clients.get(i);
                Message msg = handler.obtainMessage();
                msg.what = 1001;
                msg.arg1 = state;
                handler.sendMessage(msg);
            }
        }
    }
}

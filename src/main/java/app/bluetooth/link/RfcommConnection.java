/*
 * Runs a background thread that connects to a reserved-namespace local socket chosen by link type,
 * retrying every 500 ms until it connects or is cancelled. It then reads text lines and posts each
 * non-empty one to the given Handler, and reports connect and disconnect to that Handler as a
 * Boolean message. Other threads write through sendData. cancel clears running so both loops end,
 * after which the thread reports false and closes the writer, reader and socket.
 */
package app.bluetooth.link;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

public class RfcommConnection extends Thread {

    /**
     * Volatile because cancel sets it from another thread while the loops read it; readServerData
     * also clears it at end of stream.
     */
    public volatile boolean running = true;
    public LocalSocket socket = null;
    public BufferedReader reader = null;
    public PrintWriter writer = null;
    public Handler handler = null;
    /**
     * Type 2 selects the iap server and any other value the aap server; type 3 also changes the
     * connect notice code.
     */
    public int linkType = 2;

    public RfcommConnection(Handler handler, int type) {
        this.handler = handler;
        this.linkType = type;
    }

    /**
     * Before the connection is made, or after release, the writer is null and the data is dropped.
     */
    public void sendData(String data) {
        Log.d("Drivelink: SDKiAPClientSocket", "sendData: data = " + data);
        if (writer != null) {
            writer.println(data);
            writer.flush();
        }
    }

    /**
     * The interrupt can cut a pending sleep short, and sleep swallows the exception, so the loop
     * reaches its running check sooner.
     */
    public void cancel() {
        Log.d("Drivelink: SDKiAPClientSocket", "cancel()");
        this.running = false;
        this.interrupt();
    }

    @Override
    public void run() {
        Log.d("Drivelink: SDKiAPClientSocket", "Thread to read SDK iap Socket data starts");
        socket = new LocalSocket();

        Log.i("Drivelink: SDKiAPClientSocket", "run: mLinkType = " + linkType);
        //Connect to server socket, ltlink_bt_aapserver for Android Auto, and ltlink_bt_iapserver for Carplay
        while (running) {
            if (socket == null || socket.isConnected()) {
                this.sleep(500);
                continue;
            }
            // A failed connect throws IOException and is retried after 500 ms on the same
            // LocalSocket.
            try {
                if (linkType == 2) {
                    socket.connect(
                            new LocalSocketAddress("ltlink_bt_iapserver", LocalSocketAddress.Namespace.RESERVED));
                } else {
                    socket.connect(
                            new LocalSocketAddress("ltlink_bt_aapserver", LocalSocketAddress.Namespace.RESERVED));
                }
                Log.i("Drivelink: SDKiAPClientSocket", "run: connect server succeed");
                // With a 3 s read timeout, a silent server makes readLine throw, so the read loop
                // rechecks running about every 3.5 s.
                socket.setSoTimeout(3000);

                writer = new PrintWriter(socket.getOutputStream());
                reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                // The connected notice goes out once writer exists, so a sendData made right away
                // on that message reaches the server.
                this.notifyConnected(true);

                socket.getInputStream();
                break;
            } catch (IOException e) {
                this.sleep(500);
            }
        }

        // Also reached after cancel during connecting. Then no data is read, and false is
        // reported without an earlier true.
        while (running) {
            if (socket != null && !socket.isConnected()) {
                this.sleep(500);
                break;
            }
            this.readServerData();
        }
        this.notifyConnected(false);
        this.running = false;
        Log.d("Drivelink: SDKiAPClientSocket", "Thread to read SDK iap Socket data stops");
        this.release();
    }



    public final void readServerData() {

        // Any exception, including that timeout, gives a 500 ms pause and no message, and the
        // caller's loop reads again.
        try {
            String result = reader.readLine();
            // Null is the end of stream: the server closed the socket, so the thread ends.
            if (result == null) {
                this.running = false;
            }
            // Null or an empty line gives a 100 ms pause and no message.
            if (TextUtils.isEmpty(result)) {
                this.sleep(100);
            } else {
                Log.i("Drivelink: SDKiAPClientSocket", "readLine: receive server data = " + result);
                Message message = this.handler.obtainMessage();
                message.what = 100021;
                message.obj = result;
                message.sendToTarget();
            }
        } catch (Exception e) {
            this.sleep(500);
        }
    }

    /**
     * Interruptions are logged and swallowed, so callers keep looping until they check running.
     */
    public final void sleep(int time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: with link type 3, notifyConnected(true) posts what 100023 with obj Boolean.TRUE,
     * and with link type 2 it posts 100022.
     */
    public final void notifyConnected(boolean succeed) {
        Log.d("Drivelink: SDKiAPClientSocket", "socketConnectSucceed: succeed = " + succeed);
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.obj = succeed;
            if (linkType == 3) {
                message.what = 100023;
            } else {
                message.what = 100022;
            }
            message.sendToTarget();
        }
    }

    /**
     * Nulling each field makes later sendData calls drop their data.
     */
    public final void release() {
        Log.d("Drivelink: SDKiAPClientSocket", "release()");
        try {
            if (writer != null) {
                writer.close();
                writer = null;
            }
            if (reader != null) {
                reader.close();
                reader = null;
            }
            if (socket != null) {
                socket.close();
                socket = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

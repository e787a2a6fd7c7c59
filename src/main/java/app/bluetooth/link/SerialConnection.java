package app.bluetooth.link;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Reads lines from a device path and posts each one to the handler as 100001. While running, it
 * retries every 500 ms when the path can't be opened.
 */
public class SerialConnection extends Thread {

    public volatile boolean running = false;
    public FileReader reader = null;
    public BufferedReader bufferedReader = null;
    public Handler handler = null;
    public OutputStream output = null;
    public String serialPath;

    public SerialConnection(Handler handler, String path) {
        this.handler = handler;
        this.serialPath = path;
    }

    @Override
    public synchronized void start() {
        // Skips super.start() while the thread is alive, so a second call then does not throw
        // IllegalThreadStateException.
        if (!this.isAlive()) {
            super.start();
        }
    }

    /**
     * Bytes written before run has opened the path are dropped. IOExceptions are only printed.
     */
    public void write(byte[] bytes) {
        if (output != null) {
            try {
                output.write(bytes);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void run() {
        running = true;
        Log.d("Drivelink: RfcommSerialThread", "Serial port thread starts working!");
        while (running) {
            try {
                // The path is opened when the thread starts and again after a read error. 100002 is
                // sent after both the reader and the output exist, so writes after that message can
                // reach the port.
                if (bufferedReader == null) {
                    reader = new FileReader(serialPath);
                    bufferedReader = new BufferedReader(reader);
                    output = new FileOutputStream(new File(serialPath));

                    handler.sendEmptyMessage(100002);
                }
                String data;
                // readLine returns null at end of stream, and the reader is kept. The outer loop
                // tries it again after 500 ms. The reader is read through a local, because a
                // close() from another thread clears the field.
                BufferedReader lines = bufferedReader;
                while (lines != null && (data = lines.readLine()) != null) {
                    dispatchLine(data);

                    // A close() from another thread is seen only after the current readLine
                    // returns.
                    if (!running) {
                        break;
                    }
                    try {
                        // 50 ms pause between posted lines.
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException e) {
                // port not available yet, or gone: it is opened again after a pause
                bufferedReader = null;
            }
            // This pause follows a failed open, a read error and end of stream.
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Log.d("Drivelink: RfcommSerialThread", "Serial port thread has stopped working!");
        // Releases the streams once running is false.
        this.close();
    }

    public final void dispatchLine(String line) {
        // Null and empty lines are never posted. trim also strips a trailing "\r".
        if (TextUtils.isEmpty(line)) {
            return;
        }
        line = line.trim().replace("\n", "");

        Message message = this.handler.obtainMessage();
        message.what = 100001;
        message.obj = line;
        message.sendToTarget();
    }

    /**
     * Clearing running stops the run loop. An IOException on one close skips the closes after it.
     */
    public final void close() {
        running = false;
        try {
            if (reader != null) {
                reader.close();
                reader = null;
            }
            if (bufferedReader != null) {
                bufferedReader.close();
                bufferedReader = null;
            }
            if (output != null) {
                output.close();
                output = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

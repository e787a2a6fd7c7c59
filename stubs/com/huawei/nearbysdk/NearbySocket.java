// Stand-in for the nearby connection SDK's socket, not the real SDK: one end of a local socket
// pair whose other end is held by the phone side (NearbyAdapter). As on a Bluetooth socket, a
// link closed by the other end reads as an IOException.
package com.huawei.nearbysdk;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class NearbySocket {
    private final Socket mSocket;
    private final NearbyDevice mRemoteDevice;
    private final int mChannel;

    NearbySocket(Socket socket, NearbyDevice remoteDevice, int channel) {
        mSocket = socket;
        mRemoteDevice = remoteDevice;
        mChannel = channel;
    }

    public NearbyDevice getRemoteNearbyDevice() {
        return mRemoteDevice;
    }

    public int getChannel() {
        return mChannel;
    }

    public InputStream getInputStream() throws IOException {
        return new FilterInputStream(mSocket.getInputStream()) {
            @Override
            public int read(byte[] buffer, int offset, int length) throws IOException {
                int count = super.read(buffer, offset, length);
                if (count < 0) {
                    throw new IOException("socket closed");
                }
                return count;
            }
        };
    }

    /**
     * Null once the socket is closed.
     */
    public OutputStream getOutputStream() {
        try {
            return mSocket.getOutputStream();
        } catch (IOException e) {
            return null;
        }
    }

    public void close() {
        try {
            mSocket.close();
        } catch (IOException e) {
            // already closed
        }
    }
}

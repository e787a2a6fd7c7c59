/*
 * Decodes an H.264 stream onto a surface and exposes link state, touch and playback controls to
 * IPC clients. Producers call pushFrame to queue encoded frames; a decode thread running
 * DecodeRunnable takes them once the decoding flag is set and feeds each to MediaCodec, rendering
 * output buffers to the surface and telling registered H264Media clients when the decoded size
 * changes. createCodec builds the codec, starts media on the link manager and schedules the
 * decoding flag 50 ms later; releaseCodec clears the flag, stops the thread and media, and
 * releases the codec. Display size, media mode and state queries are answered from the link
 * manager's current link type.
 */
package app.stream;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;

import app.allerel.ipc.H264Media;
import app.link.carplay.LinkManager;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

public class H264Decoder implements app.allerel.ipc.H264Decoder {
    /**
     * The thread allowed to decode; DecodeRunnable exits when this no longer points at it, so
     * nulling or replacing it retires the old thread.
     */
    public volatile Thread decodeThread;
    public ArrayList<H264Media> clients;
    public MediaCodec codec;
    /**
     * Counts queued frames for presentation timestamps; releaseCodec does not reset it, so it
     * keeps growing across codec restarts.
     */
    public int frameCount;
    /**
     * Set by DecoderHandler after the startup delay and cleared by releaseCodec; while false the
     * decode thread sleeps in 10 ms steps and leaves the queue alone.
     */
    public volatile boolean decoding;
    /**
     * Last decoded size, reset to 0 on release so the next codec's first output triggers a resize
     * notice.
     */
    public int videoWidth;
    public int videoHeight;
    /**
     * Set through setVideoDisplaySize; the getters report it only while link type 3 is current.
     */
    public int displayWidth;
    public int displayHeight;
    public LinkedBlockingQueue<byte[]> inputQueue;
    public volatile boolean running;
    public LinkManager controller;
    // Static accessor methods for the decode helpers
    public static Thread setDecodeThread(H264Decoder decoder, Thread thread) {
        return decoder.decodeThread = thread;
    }
    
    public static void feedDecoder(H264Decoder decoder, byte[] data) {
        decoder.decodeFrame(data);
    }
    
    public static boolean isDecoding(H264Decoder decoder) {
        return decoder.decoding;
    }
    
    public static boolean setDecoding(H264Decoder decoder, boolean decoding) {
        decoder.decoding = decoding;
        return decoding;
    }
    
    public static boolean isRunning(H264Decoder decoder) {
        return decoder.running;
    }
    
    public static boolean setRunning(H264Decoder decoder, boolean running) {
        decoder.running = running;
        return running;
    }
    
    public static LinkedBlockingQueue getInputQueue(H264Decoder decoder) {
        return decoder.inputQueue;
    }
    @SuppressLint({"HandlerLeak"}) public Handler handler;
    
    public H264Decoder(LinkManager manager) {
        this.clients = new ArrayList<>();
        this.codec = null;
        this.frameCount = 0;
        this.decoding = false;
        this.videoWidth = 0;
        this.videoHeight = 0;
        this.displayWidth = 0;
        this.displayHeight = 0;
        // Bounded to 1000 frames, so pushFrame blocks its caller while the queue is full.
        this.inputQueue = new LinkedBlockingQueue<>(1000);
        // DecoderHandler is built without a looper, so it binds to the looper of the thread that
        // constructs this decoder.
        this.handler = new DecoderHandler(this);
        this.running = false;
        this.controller = manager;
    }
    
    @Override
    public void createCodec(Surface surface, int width, int height) {
        Log.d("Allerel: H264DecoderServer", "onCreateMediaCodec: width = " + width + ", height = " + height);
        // An existing codec is reused, keeping its original size and surface even if this call
        // passes new ones.
        if (this.codec == null) {
            try {
                MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
                this.codec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
                this.codec.configure(format, surface, null, 0);
                this.codec.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Play is sent on every call, even when the codec already existed; a decode thread is
        // started only when none runs.
        this.controller.startMedia();
        // Until the delayed message sets decoding, frames pushed meanwhile wait in the queue.
        this.handler.sendEmptyMessageDelayed(10001, 50L);
        if (this.decodeThread == null) {
            startDecodeThread();
        }
    }
    
    public final void startDecodeThread() {
        // The runnable sets running to true itself once it starts.
        this.decodeThread = new Thread(new DecodeRunnable(this));
        this.decodeThread.start();
    }
    
    public final void decodeFrame(byte[] data) {
        // Null or empty frames are skipped without consuming a timestamp.
        if (data == null || data.length == 0) {
            return;
        }
        try {
            // Timeout -1 waits indefinitely for a free input buffer, blocking the decode thread.
            int inputBufferIndex = this.codec.dequeueInputBuffer(-1L);
            ByteBuffer inputBuffer = this.codec.getInputBuffer(inputBufferIndex);
            inputBuffer.clear();
            inputBuffer.put(data);
            // Timestamps assume 15 fps: frame 30 gets 30*1000000/15 = 2000000 us.
            this.codec.queueInputBuffer(inputBufferIndex, 0, data.length, this.frameCount++ * 1000000L / 15, 0);
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            // A zero timeout drains only output already available, so a frame may render during a
            // later call.
            int outputBufferIndex = this.codec.dequeueOutputBuffer(bufferInfo, 0L);
            while (outputBufferIndex >= 0) {
                MediaFormat outputFormat = this.codec.getOutputFormat();
                int width = outputFormat.getInteger("width");
                int height = outputFormat.getInteger("height");
                // Clients hear only a change of size, e.g. once after a release, when the stored
                // size is 0x0 and the first decoded frame differs.
                if (this.videoWidth != width || this.videoHeight != height) {
                    this.videoWidth = width;
                    this.videoHeight = height;
                    notifyVideoResize(this.videoWidth, this.videoHeight);
                }
                // true renders the buffer to the configured surface.
                this.codec.releaseOutputBuffer(outputBufferIndex, true);
                outputBufferIndex = this.codec.dequeueOutputBuffer(bufferInfo, 0L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public final void notifyVideoResize(int width, int height) {
        Log.d("Allerel: H264DecoderServer", "doVideoResize: width = " + width + ", height = " + height);
        Iterator<H264Media> it = this.clients.iterator();
        while (it.hasNext()) {
            H264Media client = it.next();
            try {
                client.setResolution(width, height);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Clears pending frames, stops the loop and interrupts the thread so a blocking take or sleep
     * returns; nulling decodeThread makes that thread leave even if running is set again.
     */
    public final void stopDecodeThread() {
        this.inputQueue.clear();
        this.running = false;
        if (this.decodeThread != null) {
            this.decodeThread.interrupt();
            this.decodeThread = null;
        }
    }
    
    @Override
    public void releaseCodec() {
        Log.d("Allerel: H264DecoderServer", "onDestroyMediaCodec()");
        // Decoding is cleared first so the thread stops taking frames before the codec is stopped.
        this.decoding = false;
        stopDecodeThread();
        this.controller.stopMedia();
        // Drops a pending 10001 message so decoding is not turned back on after release.
        this.handler.removeCallbacksAndMessages(null);
        try {
            if (this.codec != null) {
                this.codec.stop();
                this.codec.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.videoWidth = 0;
        this.videoHeight = 0;
        this.codec = null;
    }
    
    @Override
    public void dispatchTouch(MotionEvent event) {
        this.controller.sendTouchEvent(event);
    }
    
    @Override
    public void dispatchTouchRatio(MotionEvent event, float ratioX, float ratioY) {
        this.controller.sendTouchEvent(event, ratioX, ratioY);
    }
    
    @Override
    public void requestKeyFrame() {
        Log.d("Allerel: H264DecoderServer", "requestKeyFrame()");
        this.controller.requestKeyFrame();
    }
    
    public void addClient(H264Media client) {
        // Re-adding a client moves it to the end, so each client appears once.
        if (this.clients.contains(client)) {
            this.clients.remove(client);
        }
        this.clients.add(client);
    }
    
    public void removeClient(H264Media client) {
        if (this.clients.contains(client)) {
            this.clients.remove(client);
        }
    }
    
    public void clearQueue() {
        if (this.inputQueue != null) {
            this.inputQueue.clear();
        }
    }
    
    public void pushFrame(byte[] data, int length, boolean keyFrame) {
        try {
            // The array is queued as given; put blocks while 1000 frames are waiting, and an
            // interrupt drops the frame.
            this.inputQueue.put(data);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Stores the size and pushes it to each registered client; a RemoteException from one client
     * is logged and the rest are still told.
     */
    public void setVideoDisplaySize(int width, int height) {
        Log.d("Allerel: H264DecoderServer", "setVideoDisplaySize: width = " + width + ", height = " + height);
        this.displayWidth = width;
        this.displayHeight = height;
        Iterator<H264Media> it = this.clients.iterator();
        while (it.hasNext()) {
            H264Media client = it.next();
            try {
                client.setDisplaySize(width, height);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    
    public void notifyClientsLink(int linkType, int state) {
        Iterator<H264Media> it = this.clients.iterator();
        while (it.hasNext()) {
            H264Media client = it.next();
            try {
                client.setLinkState(linkType, state);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public int getDisplayWidth() {
        // Display size is reported only while link type 3 is current, otherwise 0.
        if (this.controller.getCurrentLinkType() != 3) {
            return 0;
        }
        return this.displayWidth;
    }
    
    @Override
    public int getDisplayHeight() {
        if (this.controller.getCurrentLinkType() != 3) {
            return 0;
        }
        return this.displayHeight;
    }
    
    @Override
    public int getMediaMode() {
        // Returns the current link's state from the manager; link types other than 1, 2, 3, 5 and
        // 6 get 260.
        int linkType = this.controller.getCurrentLinkType();
        if (linkType == 1) {
            return this.controller.getAirplayState();
        }
        if (linkType == 2) {
            return this.controller.getCarplayState();
        }
        if (linkType == 3) {
            return this.controller.getAndroidAutoState();
        }
        if (linkType == 5) {
            return this.controller.getOtherLinkState();
        }
        if (linkType == 6) {
            return this.controller.getVideoState();
        }
        return 260;
    }
    
    @Override
    public int getState() {
        return this.controller.getCurrentLinkType();
    }
    
    @Override
    public void resumeStream() {
        this.controller.startMedia();
        this.controller.switchToForeground();
    }
    
    @Override
    public void pauseStream() {
        this.controller.stopMedia();
    }
    
    @Override
    public IBinder asBinder() {
        return null;
    }
}

package app.stream;

import android.util.Log;

public class DecodeRunnable implements Runnable {
    public final H264Decoder decoder;
    
    public DecodeRunnable(H264Decoder decoder) {
        this.decoder = decoder;
    }
    
    @Override
    public void run() {
        Log.w("Allerel: H264DecoderServer", "Decode thread start!");
        H264Decoder.setRunning(this.decoder, true);
        // A thread that is no longer the decoder's current one leaves, even if a newer thread has
        // set running again.
        while (H264Decoder.isRunning(this.decoder) && this.decoder.decodeThread == Thread.currentThread()) {
            // While decoding is off the thread polls every 10 ms, and queued frames wait.
            if (!H264Decoder.isDecoding(this.decoder)) {
                try {
                    Thread.sleep(10L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // Blocks until a frame arrives; stopDecodeThread interrupts the thread to
                    // break this wait.
                    byte[] data = (byte[])H264Decoder.getInputQueue(this.decoder).take();
                    H264Decoder.feedDecoder(this.decoder, data);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Clears the thread reference on exit, but only while it is still this thread's.
        if (this.decoder.decodeThread == Thread.currentThread()) {
            H264Decoder.setDecodeThread(this.decoder, null);
        }
        Log.w("Allerel: H264DecoderServer", "Decode thread exit!");
    }
}

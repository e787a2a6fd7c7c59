/*
 * Captures microphone audio and passes it to the link manager in 1280-byte chunks. Create,
 * recreate and destroy requests are posted as messages to a dedicated handler thread whose
 * RecorderHandler calls back into this class, so AudioRecord setup and teardown run on that one
 * thread in arrival order. Each created recorder gets its own ReadThread that polls it and
 * forwards reads; destroying joins that thread before stopping and releasing the recorder. The
 * last requested rate, format and channels are kept so a recreate rebuilds with the same
 * parameters.
 */
package app.stream;

import android.media.AudioManager;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import app.link.carplay.LinkManager;

public class AudioRecorder {
    static final int MSG_DESTROY_AUDIO_RECORDER = 1002;
    static final int MSG_RECREATE_AUDIO_RECORDER = 1003;
    private static final String TAG = "Allerel: AudioRecorderServer";
    public AudioRecord audioRecord;
    public int audioFormat;
    public int channelMask;
    public Handler handler;
    public LinkManager listener;
    public int minBufferSize;
    public ReadThread readThread;
    /**
     * The requested fields keep the raw arguments of the last create for requestRecreate;
     * channelMask, audioFormat and sampleRate hold the values mapped for AudioRecord.
     */
    public int requestedChannels;
    public int requestedFormat;
    public int requestedSampleRate;
    public int sampleRate;
    
    // Static accessor methods for RecorderHandler
    public static void invokeRecreate(AudioRecorder recorder) {
        recorder.requestRecreate();
    }
    
    public static void invokeCreateAudioRecord(AudioRecorder recorder, int sampleRate, int sampleFormat, int channelConfig) {
        recorder.doCreateAudioRecord(sampleRate, sampleFormat, channelConfig);
    }
    
    public static AudioRecord getAudioRecord(AudioRecorder recorder) {
        return recorder.audioRecord;
    }
    
    public static void invokeReadData(AudioRecorder recorder) {
        recorder.readAudioData();
    }
    /**
     * Create messages carry the sample rate boxed in obj, the format in arg1 and the channel
     * config in arg2, matching what RecorderHandler unpacks.
     */
    static final int MSG_CREATE_AUDIO_RECORDER = 1001;
    
    public AudioRecorder(AudioManager audioManager, LinkManager manager) {
        this.listener = manager;
        initHandlerThread();
    }

    public final void initHandlerThread() {
        HandlerThread handlerThread = new HandlerThread("AudioRecorder");
        handlerThread.start();
        this.handler = new RecorderHandler(this, handlerThread.getLooper());
    }

    public void requestCreateAudioRecord(int sampleRate, int sampleFormat, int channelConfig) {
        // Drops any create still queued, so only the latest parameters are applied.
        this.handler.removeMessages(MSG_CREATE_AUDIO_RECORDER);
        Message msg = this.handler.obtainMessage();
        msg.what = MSG_CREATE_AUDIO_RECORDER;
        msg.obj = Integer.valueOf(sampleRate);
        msg.arg1 = sampleFormat;
        msg.arg2 = channelConfig;
        msg.sendToTarget();
    }

    /**
     * Queues a create with the stored parameters; before any create has run they are all 0.
     */
    public final void requestRecreate() {
        this.handler.removeMessages(MSG_CREATE_AUDIO_RECORDER);
        Message msg = this.handler.obtainMessage();
        msg.what = MSG_CREATE_AUDIO_RECORDER;
        msg.obj = Integer.valueOf(this.requestedSampleRate);
        msg.arg1 = this.requestedFormat;
        msg.arg2 = this.requestedChannels;
        msg.sendToTarget();
    }

    public final void doCreateAudioRecord(int sampleRate, int sampleFormat, int channelConfig) {
        Log.d(TAG, "doCreateAudioRecord: sampleRate = " + sampleRate + ", sampleFormat = " + sampleFormat + ", channelConfig = " + channelConfig);
        this.requestedSampleRate = sampleRate;
        this.requestedFormat = sampleFormat;
        this.requestedChannels = channelConfig;
        // Channel config 1 maps to mask 16 (mono input); any other value maps to 12 (stereo
        // input).
        this.channelMask = channelConfig == 1 ? 16 : 12;
        // A requested format of 8 maps to encoding 3 (8-bit PCM); any other value maps to 2
        // (16-bit PCM).
        this.audioFormat = sampleFormat == 8 ? 3 : 2;
        this.sampleRate = sampleRate;
        handleCreateAudioRecord();
    }

    public final void handleCreateAudioRecord() {
        // A recorder still active is stopped and released before the new one is built.
        doDestroyAudioRecord();
        this.minBufferSize = AudioRecord.getMinBufferSize(this.sampleRate, this.channelMask, this.audioFormat);
        Log.d(TAG, "handleCreateAudioRecord: minBufferSize = " + this.minBufferSize);
        // getMinBufferSize returns a negative error code for an unsupported combination; then no
        // recorder is built and the previous one stays released.
        if (this.minBufferSize > 0) {
            // Source 1 is the microphone, and the internal buffer is exactly the reported minimum.
            this.audioRecord = new AudioRecord(1, this.sampleRate, this.channelMask, this.audioFormat, this.minBufferSize);
            // State 0 is uninitialized; only an initialized recorder starts recording and gets a
            // read thread, otherwise audioRecord stays set but idle until the next destroy.
            if (this.audioRecord.getState() > 0) {
                this.audioRecord.startRecording();
                this.readThread = new ReadThread();
                // Priority 10 is Thread.MAX_PRIORITY.
                this.readThread.setPriority(10);
                this.readThread.start();
            }
        }
    }

    public final void readAudioData() {
        // A fresh array is allocated on every read, and the full 1280-byte array is passed on
        // whatever count read returned.
        byte[] buffer = new byte[1280];
        int read = this.audioRecord.read(buffer, 0, 1280);
        if (read > 0 && this.listener != null) {
            this.listener.sendData(buffer);
        }
    }

    /**
     * Removes pending recreate and destroy messages so at most one destroy is queued; a create
     * posted earlier is left in place and runs first.
     */
    public void requestDestroy() {
        this.handler.removeMessages(MSG_RECREATE_AUDIO_RECORDER);
        this.handler.removeMessages(MSG_DESTROY_AUDIO_RECORDER);
        Message msg = this.handler.obtainMessage();
        msg.what = MSG_DESTROY_AUDIO_RECORDER;
        msg.sendToTarget();
    }

    /**
     * Does nothing beyond logging when no thread or recorder exists, which lets
     * handleCreateAudioRecord call it unconditionally.
     */
    public void doDestroyAudioRecord() {
        Log.d(TAG, "doDestroyAudioRecord()");
        if (this.readThread != null) {
            // Stops the read loop and waits for it to end before the recorder is released.
            this.readThread.requestStop();
            try {
                this.readThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            this.readThread = null;
        }
        if (this.audioRecord != null) {
            this.audioRecord.stop();
            this.audioRecord.release();
            this.audioRecord = null;
        }
    }

    /**
     * Busy loop that reads only while the recording state is 3 (recording) and exits once
     * requestStop sets the volatile flag.
     */
    class ReadThread extends Thread {
        public volatile boolean stopRequested = false;

        public ReadThread() {
        }

        public void requestStop() {
            // The loop checks only the flag, not the interrupt status, so it ends on its next
            // pass.
            interrupt();
            this.stopRequested = true;
        }

        @Override
        public void run() {
            Log.d(AudioRecorder.TAG, "Mic read thread start");
            while (!this.stopRequested) {
                // Reads through the outer recorder's current audioRecord, which relies on
                // doDestroyAudioRecord joining this thread before it nulls that field.
                if (AudioRecorder.getAudioRecord(AudioRecorder.this).getRecordingState() == 3) {
                    AudioRecorder.invokeReadData(AudioRecorder.this);
                }
            }
            Log.d(AudioRecorder.TAG, "Mic read thread stop");
        }
    }
}

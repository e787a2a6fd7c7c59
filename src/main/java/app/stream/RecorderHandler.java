/*
 * Executes AudioRecorder's queued create, recreate and destroy messages on the recorder's own
 * handler thread, so AudioRecord setup and teardown are serialized there.
 */
package app.stream;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class RecorderHandler extends Handler {
    public final AudioRecorder recorder;
    
    public RecorderHandler(AudioRecorder recorder, Looper looper) {
        super(looper);
        this.recorder = recorder;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case AudioRecorder.MSG_CREATE_AUDIO_RECORDER:
                // Unboxes the sample rate from obj; format and channel config come from arg1 and
                // arg2.
                AudioRecorder.invokeCreateAudioRecord(recorder, (Integer)msg.obj, msg.arg1, msg.arg2);
                break;
                
            case AudioRecorder.MSG_RECREATE_AUDIO_RECORDER:
                // A recreate only queues a fresh create with the stored parameters, so the rebuild
                // runs as a later message.
                AudioRecorder.invokeRecreate(recorder);
                break;
                
            case AudioRecorder.MSG_DESTROY_AUDIO_RECORDER:
                recorder.doDestroyAudioRecord();
                break;
        }
    }
}

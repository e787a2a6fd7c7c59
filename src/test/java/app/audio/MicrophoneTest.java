/*
 * Replaces the AudioRecord source with one that blocks 20 ms per read and fills the buffer with
 * 0x5a, so the PCM the app forwards to the phone can be recognised byte for byte. The test links,
 * asks for the microphone and waits for at least three data chunks. It then checks that a stop
 * ends the sending and that a second start without a stop releases the first AudioRecord.
 */
package app.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioRecord;

import com.allerel.car.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import app.stream.AudioRecorder;

import java.util.Arrays;

/** The phone's microphone request (Siri, calls) is served from the car's AudioRecord until the phone stops it. */
@RunWith(RobolectricTestRunner.class)
public class MicrophoneTest {

    @Test
    public void micStartSendsRecordedPcmToThePhoneUntilMicStop() throws Exception {
        // The source is set before the host starts, so the recorders created afterwards read from
        // it.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(20); // one 20 ms period of the car's microphone
                } catch (InterruptedException e) {
                    // Returning 0 on interrupt lets a recorder thread that is being stopped leave
                    // the read without data.
                    return 0;
                }
                Arrays.fill(buffer, offset, offset + size, (byte) 0x5a);
                return size;
            }
        });
        AppHost host = AppHost.start();
        host.linkSdk.callback.notifySinkEvent(2, 256, 0, "");
        AppHost.idle();

        host.linkSdk.callback.onMicInputStart(2, 16000, 16, 1);
        // The recorder runs on its own thread, so the test polls in real time for up to 10 s
        // instead of idling the looper.
        for (long end = System.currentTimeMillis() + 10000; host.linkSdk.data.size() < 3 && System.currentTimeMillis() < end; ) Thread.sleep(20);
        assertTrue(host.linkSdk.data.size() >= 3);
        // The first chunk sent must be exactly 1280 bytes, all 0x5a.
        byte[] pcm = new byte[1280];
        Arrays.fill(pcm, (byte) 0x5a);
        assertArrayEquals(pcm, host.linkSdk.data.get(0));

        host.linkSdk.callback.onMicInputStop(2);
        // The first sleep lets any chunk already in flight arrive; after the second sleep the
        // count must not have grown.
        Thread.sleep(200);
        int sent = host.linkSdk.data.size();
        Thread.sleep(200);
        assertEquals(sent, host.linkSdk.data.size());

        AudioRecorder mic = host.service.linkManager.audioRecorder;
        host.linkSdk.callback.onMicInputStart(2, 16000, 16, 1);
        // The record is created on another thread, so the test waits for the field to be set.
        AppHost.waitFor(() -> mic.audioRecord != null);
        AudioRecord first = mic.audioRecord;
        host.linkSdk.callback.onMicInputStart(2, 8000, 16, 1); // the phone asks again, with no stop between
        AppHost.waitFor(() -> mic.audioRecord != null && mic.audioRecord != first);
        // The first record must be released, and so uninitialized, once the second start has
        // replaced it.
        assertEquals(AudioRecord.STATE_UNINITIALIZED, first.getState());
        // Stops the second capture so it does not keep sending after the test.
        host.linkSdk.callback.onMicInputStop(2);
    }
}

/*
 * Feeds audio-format and audio-state callbacks into the link SDK callback of a started AppHost.
 * Through Robolectric's ShadowAudioManager it checks which focus requests the app makes and which
 * it abandons. carplayRuns must run first in each test: it starts the host, takes the audio shadow
 * and sends a sink event before any audio callback. reported looks in the SDK's request log for
 * the packed stream, type and focus word, and broadcast scans the sent intents for a status extra.
 */
package app.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;

import com.allerel.car.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioManager;

/** The phone's audio streams take the car's audio focus, and focus changes go back to the phone (action 20). */
@RunWith(RobolectricTestRunner.class)
public class AudioFocusTest {
    /**
     * Both fields are set by carplayRuns and are null until it runs.
     */
    AppHost host;
    ShadowAudioManager audio;

    @Test
    public void phoneAudioTakesFocusAndStopAbandonsIt() throws Exception {
        carplayRuns();
        // Stream 100 with type 6; reported(100, 6, 1) below expects that same stream and type
        // echoed with focus value 1.
        host.linkSdk.callback.onAudioFormat(2, 100, 6, 16000, 16, 1); // a call on the main stream
        AppHost.idle();
        ShadowAudioManager.AudioFocusRequest call = audio.getLastAudioFocusRequest();
        assertEquals(AudioManager.AUDIOFOCUS_GAIN, call.audioFocusRequest.getFocusGain());
        assertEquals(AudioAttributes.USAGE_NOTIFICATION, call.audioFocusRequest.getAudioAttributes().getUsage());
        assertTrue(broadcast("PHONE_CALL_ON"));
        // reported packs (100 << 16) | (6 << 8) | 1 = 6553600 + 1536 + 1 = 6555137, so the log
        // must hold the entry "action 2 20 6555137 ".
        assertTrue(reported(100, 6, 1));

        host.linkSdk.callback.onAudioFormat(2, 101, 2, 16000, 16, 1); // a navigation prompt
        AppHost.idle();
        ShadowAudioManager.AudioFocusRequest navi = audio.getLastAudioFocusRequest();
        // A second stream asks for transient, duckable gain; getLastAudioFocusRequest now returns
        // this request, while call still holds the first one.
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK, navi.audioFocusRequest.getFocusGain());
        assertEquals(AudioAttributes.USAGE_ASSISTANCE_NAVIGATION_GUIDANCE, navi.audioFocusRequest.getAudioAttributes().getUsage());
        assertTrue(reported(101, 2, 1));

        // Ending the call's stream and type must abandon that exact request object, which
        // assertSame checks by identity.
        host.linkSdk.callback.onAudioStateChanged(2, 100, 6);
        AppHost.idle();
        assertSame(call.audioFocusRequest, audio.getLastAbandonedAudioFocusRequest());
        assertTrue(broadcast("PHONE_CALL_OFF"));

        // Clearing the recorded broadcasts keeps the earlier PHONE_CALL_ON and OFF from satisfying
        // the checks for stream 102.
        shadowOf(host.app).clearBroadcastIntents();
        // Type 6 on stream 102 must also count as a call, not only on stream 100.
        host.linkSdk.callback.onAudioFormat(2, 102, 6, 16000, 16, 1); // a call on the second main stream
        AppHost.idle();
        assertTrue(broadcast("PHONE_CALL_ON"));
        host.linkSdk.callback.onAudioStateChanged(2, 102, 6);
        AppHost.idle();
        assertTrue(broadcast("PHONE_CALL_OFF"));
    }

    @Test
    public void losingFocusIsReportedAndAPermanentLossStopsThePhonesMedia() throws Exception {
        carplayRuns();
        host.linkSdk.callback.onAudioFormat(2, 100, 1, 16000, 16, 1); // a call keeps its focus
        AppHost.idle();
        // The listener registered with the request is called directly, the way the system would
        // report a permanent loss.
        audio.getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        AppHost.idle();
        // For type 1 a loss is not reported back: no focus-0 word for stream 100, type 1 is
        // logged.
        assertFalse(reported(100, 1, 0));

        host.linkSdk.callback.onAudioFormat(2, 100, 4, 44100, 16, 2); // music
        AppHost.idle();
        AudioManager.OnAudioFocusChangeListener music = audio.getLastAudioFocusRequest().listener;
        // A transient loss is reported with focus value 2 and must not yet stop the phone's audio.
        music.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        AppHost.idle();
        assertTrue(reported(100, 4, 2));
        assertFalse(host.linkSdk.requests.contains("action 2 17 0 "));
        // The same listener then gets a permanent loss: it is reported with focus 0 and followed
        // by the stop request.
        music.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        AppHost.idle();
        assertTrue(reported(100, 4, 0));
        assertTrue(host.linkSdk.requests.contains("action 2 17 0 ")); // stop audio
    }

    private void carplayRuns() throws Exception {
        host = AppHost.start();
        audio = shadowOf((AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE));
        // The sink event is sent and idled before any audio callback in both tests.
        host.linkSdk.callback.notifySinkEvent(2, 256, 0, "");
        AppHost.idle();
    }

    private boolean reported(int stream, int type, int focus) {
        // requests is matched by whole entries, so the built string must equal the logged line
        // exactly, trailing space included.
        return host.linkSdk.requests.contains("action 2 20 " + ((stream << 16) | (type << 8) | focus) + " ");
    }

    private boolean broadcast(String status) {
        // Only intents with this action count, and their status extra must match exactly.
        return shadowOf(host.app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.zjinnova.zaltetra".equals(i.getAction()) && status.equals(i.getStringExtra("status")));
    }
}

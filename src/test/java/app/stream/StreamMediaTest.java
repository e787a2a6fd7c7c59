/*
 * Runs DLNA playback across the app's stream server and stream screen. phoneStarts sends a URL
 * event, then a start event, on link type 6. The test waits on the server's MediaPlayer and on SDK
 * requests for play, pause, resume, seek and end. Going back stops link 6, and the player is
 * dropped once the surface is destroyed. A URL whose loading throws must leave the player idle
 * with no new audio focus request. A Wi-Fi disconnect returns to the DLNA screen.
 */
package app.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;

import com.allerel.car.AppHost;
import com.allerel.car.ui.AllerelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import app.allerel.core.intent.IntentExtras;
import app.connect.StreamMediaFragment;

import java.io.IOException;
import java.time.Duration;

/** DLNA: the phone hands a URL and starts it; the stream screen plays it with its controls and goes back. */
@RunWith(RobolectricTestRunner.class)
public class StreamMediaTest {
    static final String URL = "http://127.0.0.1:8200/clip.mp4";
    AppHost host;

    @Test
    public void dlnaUrlPlaysWithControlsAndEndsBackOnTheDlnaScreen() throws Exception {
        // The URL is given 60 000 ms of media before the app starts, so the player can load it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
        host = AppHost.start();
        host.app.startActivity(new Intent(host.app, AllerelActivity.class)
                .putExtra(IntentExtras.FRAGMENT_TYPE, 6).putExtra(IntentExtras.INLINE_FLAG, IntentExtras.INLINE_VALUE));
        host.deliverStartedActivities();
        AllerelActivity activity = host.activity.get();
        StreamMediaFragment screen = phoneStarts(activity, URL);
        SurfaceTexture texture = new SurfaceTexture(0);
        screen.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 320, 470);
        // The player belongs to the service's link manager, not the screen, so it is read from
        // there.
        StreamMediaServer server = host.service.linkManager.dlnaPlayer;
        AppHost.runUntil(() -> server.mediaPlayer != null && server.mediaPlayer.isPlaying());
        MediaPlayer player = server.mediaPlayer;
        assertEquals(DataSource.toDataSource(URL), shadowOf(player).getDataSource());
        // 60 000 ms is reported as 60, in seconds.
        AppHost.runUntil(() -> host.linkSdk.requests.contains("action 6 512 60 ")); // duration

        // Clicking the video brings up the controls.
        screen.textureView.performClick();
        assertEquals(View.VISIBLE, screen.playPauseButton.getVisibility());
        screen.playPauseButton.performClick();
        // Pausing is reported as state 2 and leaves the player PAUSED; the next click reports 1
        // and restarts it.
        AppHost.runUntil(() -> host.linkSdk.requests.contains("action 6 514 2 "));
        assertEquals(State.PAUSED, shadowOf(player).getState());
        screen.playPauseButton.performClick();
        AppHost.runUntil(() -> host.linkSdk.requests.contains("action 6 514 1 "));
        assertEquals(State.STARTED, shadowOf(player).getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the progress bar learns the duration
        screen.progressBar.setProgress(30000);
        screen.onStopTrackingTouch(screen.progressBar);
        // Seeking to 30 000 ms may be reported as 30 or 31 seconds; either is accepted.
        AppHost.runUntil(() -> host.linkSdk.requests.contains("action 6 513 30 ") || host.linkSdk.requests.contains("action 6 513 31 "));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30)); // to the end of the clip
        // Playing past the end is reported as state 3.
        AppHost.runUntil(() -> host.linkSdk.requests.contains("action 6 514 3 "));

        screen.backButton.performClick();
        AppHost.idle();
        host.deliverStartedActivities();
        assertSame(activity.dlnaFragment, host.screen());
        // Link 6 stops as soon as the screen is left, while the player is only dropped after the
        // surface goes.
        assertTrue(host.linkSdk.requests.contains("stopLink 6"));
        screen.textureView.getSurfaceTextureListener().onSurfaceTextureDestroyed(texture); // the window system drops the view's surface
        AppHost.runUntil(() -> server.mediaPlayer == null);

        // a URL that cannot be loaded is not started and takes no focus
        String gone = "http://127.0.0.1:8200/gone.mp4";
        // Setting this URL as the data source now throws IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(gone), new IOException("unreachable"));
        ShadowAudioManager audio = shadowOf((AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE));
        // The last focus request before the failing start is kept to show that no new one is made.
        ShadowAudioManager.AudioFocusRequest focus = audio.getLastAudioFocusRequest();
        screen = phoneStarts(activity, gone);
        screen.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 470);
        AppHost.runUntil(() -> server.mediaPlayer != null);
        // The server's own handler thread is drained, so its load attempt has run before the state
        // is read.
        shadowOf(server.handlerThread.getLooper()).idle();
        assertEquals(State.IDLE, shadowOf(server.mediaPlayer).getState());
        assertSame(focus, audio.getLastAudioFocusRequest());

        phoneStarts(activity, URL);
        // The broadcast carries a disconnected Wi-Fi NetworkInfo under WifiManager's network-info
        // extra.
        host.app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED)));
        AppHost.idle();
        host.deliverStartedActivities();
        assertSame(activity.dlnaFragment, host.screen());
    }

    /**
     * Sends the URL before the start event, lets queued work and the activity start run, and
     * requires the stream screen on top.
     */
    private StreamMediaFragment phoneStarts(AllerelActivity activity, String url) throws Exception {
        host.linkSdk.callback.notifySinkEvent(6, 772, 0, url);
        host.linkSdk.callback.notifySinkEvent(6, 768, 0, "");
        AppHost.idle();
        host.deliverStartedActivities();
        assertSame(activity.streamMediaFragment, host.screen());
        return activity.streamMediaFragment;
    }
}

/*
 * Runs the AirPlay path on a landscape screen. Opening screen type 1 must start link 1, and a link
 * event switches to the mirror screen. A 480 by 1280 PhoneVideo stream is then decoded onto a 470
 * by 320 surface. The test checks the view size, the mask and its close button, and that a second
 * event returns to the AirPlay screen.
 */
package app.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.Surface;
import android.view.View;

import com.allerel.car.AppHost;
import com.allerel.car.R;
import com.allerel.car.ui.AllerelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.allerel.core.intent.IntentExtras;
import app.connect.MirrorMediaFragment;

import java.time.Duration;

/** AirPlay mirroring on a landscape screen: a portrait stream is fitted to the height and the mask is shown. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class MirrorMediaTest {

    @Test
    public void airplayPortraitVideoIsFittedAndMaskedOnALandscapeScreen() throws Exception {
        // Reuses H264MediaTest's decoder, so it becomes the AVC decoder for this test and sets the
        // 480 by 1280 size.
        H264MediaTest.PhoneVideo video = new H264MediaTest.PhoneVideo(480, 1280); // the phone mirrored upright
        AppHost host = AppHost.start();
        host.app.startActivity(new Intent(host.app, AllerelActivity.class)
                .putExtra(IntentExtras.FRAGMENT_TYPE, 1).putExtra(IntentExtras.INLINE_FLAG, IntentExtras.INLINE_VALUE));
        host.deliverStartedActivities();
        AllerelActivity activity = host.activity.get();
        assertTrue(host.linkSdk.requests.contains("startLink 1")); // the AirPlay screen starts its link service
        host.linkSdk.callback.notifySinkEvent(1, 259, 0, "");
        AppHost.idle();
        host.deliverStartedActivities();
        MirrorMediaFragment screen = activity.mirrorMediaFragment;
        assertSame(screen, host.screen());

        SurfaceTexture texture = new SurfaceTexture(0);
        // The landscape texture is 470 wide and 320 high.
        screen.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 470, 320);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int i = 0; i < 3; i++) host.linkSdk.callback.onVideoData(1, H264MediaTest.FRAME, H264MediaTest.FRAME.length, true);
        video.awaitDecoded(3 * H264MediaTest.FRAME.length);
        assertSame(texture, shadowOf(video.output).getSurfaceTexture());
        // Fitting 480 by 1280 to the 320 height scales by 0.25, giving 120 wide by 320 high.
        assertEquals(120, screen.textureView.getLayoutParams().width);
        assertEquals(320, screen.textureView.getLayoutParams().height);
        assertEquals(View.VISIBLE, screen.maskLayout.getVisibility());
        // The close button hides the mask at once; no idling runs before the check.
        screen.maskLayout.findViewById(R.id.iv_airplay_mask_close).performClick();
        assertEquals(View.GONE, screen.maskLayout.getVisibility());

        // The returning event uses the same link type 1 as the one that opened the mirror screen.
        host.linkSdk.callback.notifySinkEvent(1, 260, 0, "");
        AppHost.idle();
        host.deliverStartedActivities();
        assertSame(activity.airplayFragment, host.screen());
    }
}

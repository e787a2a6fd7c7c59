/*
 * Drives wireless CarPlay video from link events onto the H264 screen and back. PhoneVideo
 * registers itself as Robolectric's AVC decoder, stores every input byte and the output surface,
 * and reports a 470 by 940 stream when configured. The test gives the screen a surface texture and
 * sends three frames. It then checks the texture reached the decoder and the view was scaled. A
 * touch and a key-frame request must reach the SDK, and a second surface hand-over must leave one
 * decode thread. Leaving the screen ends that thread once the surface is destroyed.
 */
package app.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.Surface;

import com.allerel.car.AppHost;
import com.allerel.car.ui.AllerelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;

import app.connect.H264MediaFragment;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.Arrays;

/** Wireless CarPlay: the phone's video is decoded onto the H264 screen, touches and key-frame requests go back. */
@RunWith(RobolectricTestRunner.class)
public class H264MediaTest {
    /**
     * Six bytes sent as one video packet; the decoder here only stores what it gets, so only the
     * length is checked.
     */
    static final byte[] FRAME = {0, 0, 0, 1, 0x65, 7};

    @Test
    public void carplayVideoReachesTheScreenAndTouchesGoBackToThePhone() throws Exception {
        PhoneVideo video = new PhoneVideo(470, 940); // portrait, twice the screen height
        AppHost host = AppHost.start();
        Settings.System.putInt(host.app.getContentResolver(), "allowAutoBootCarplay", 1);
        host.linkSdk.callback.notifySinkEvent(2, 256, 0, "");
        host.linkSdk.callback.notifySinkEvent(2, 259, 0, "");
        host.linkSdk.callback.notifySinkEvent(2, 265, 0, ""); // the phone asks for the screen
        AppHost.idle();
        host.deliverStartedActivities();
        AllerelActivity activity = host.activity.get();
        H264MediaFragment screen = activity.h264MediaFragment;
        assertSame(screen, host.screen());

        SurfaceTexture texture = new SurfaceTexture(0); // TextureView has no GPU layer in Robolectric
        screen.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 320, 470);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        host.linkSdk.callback.notifyVideoStart(2);
        for (int i = 0; i < 3; i++) host.linkSdk.callback.onVideoData(2, FRAME, FRAME.length, true);
        // Three packets of 6 bytes each, so the wait ends at 18 decoded bytes.
        video.awaitDecoded(3 * FRAME.length);
        assertSame(texture, shadowOf(video.output).getSurfaceTexture());
        // The 470 by 940 stream is fitted to the 470-high view by halving: 235 wide and 470 high.
        assertEquals(235, screen.textureView.getLayoutParams().width);
        assertEquals(470, screen.textureView.getLayoutParams().height);

        screen.touchPanel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 50, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The touch at (100, 50) reaches the SDK as (200, 100), doubled, the inverse of the
        // halving above.
        assertTrue(host.linkSdk.requests.contains("touch 2 true 200 100"));
        assertTrue(host.linkSdk.requests.contains("action 2 19 0 ")); // key frame

        screen.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 320, 470); // handed over once more
        Thread.sleep(100);
        // A repeated onSurfaceTextureAvailable must not start a second decode loop; the 100 ms
        // sleep gives one the time to appear.
        assertEquals(1, decodeThreads());

        host.linkSdk.callback.notifySinkEvent(2, 260, 0, "");
        AppHost.idle();
        host.deliverStartedActivities();
        assertSame(activity.carplayFragment, host.screen());
        screen.textureView.getSurfaceTextureListener().onSurfaceTextureDestroyed(texture); // the window system drops the view's surface
        AppHost.waitFor(() -> decodeThreads() == 0);
    }

    /** Live threads running the app's decode loop. */
    static long decodeThreads() {
        // Counts threads whose current stack has a frame in DecodeRunnable, so a thread counts
        // only while inside that class.
        return Thread.getAllStackTraces().values().stream()
                .filter(stack -> Arrays.stream(stack).anyMatch(f -> f.getClassName().equals(DecodeRunnable.class.getName()))).count();
    }

    /** The car's H.264 decoder: keeps what it is fed and the surface it renders to; the phone's stream has the given size. */
    static class PhoneVideo implements ShadowMediaCodec.CodecConfig.Codec {
        final ByteArrayOutputStream decoded = new ByteArrayOutputStream();
        final int width;
        final int height;
        volatile Surface output;

        PhoneVideo(int width, int height) {
            this.width = width;
            this.height = height;
            // Registered in the constructor, so it must be built before the app creates its
            // decoder.
            ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(64, 64, this));
        }

        /**
         * Copies every remaining input byte and writes nothing to the output buffer.
         */
        @Override
        public void process(ByteBuffer in, ByteBuffer out) {
            while (in.hasRemaining()) decoded.write(in.get());
        }

        @Override
        public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
            output = surface;
            // Writing the size into the format is how the chosen stream dimensions reach the app.
            format.setInteger(MediaFormat.KEY_WIDTH, width);
            format.setInteger(MediaFormat.KEY_HEIGHT, height);
        }

        /** Waits for the decode thread, then lets the screen handle the resize it reported. */
        void awaitDecoded(int bytes) throws InterruptedException {
            // Polls every 10 ms for up to 10 s; on timeout the equality check below fails with the
            // count reached.
            for (long end = System.currentTimeMillis() + 10000; decoded.size() < bytes && System.currentTimeMillis() < end; ) Thread.sleep(10);
            AppHost.idle();
            assertEquals(bytes, decoded.size());
        }
    }
}

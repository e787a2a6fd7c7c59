/*
 * Displays a mirrored video stream decoded by H264DecoderClient in a TextureView and scales the
 * view to fit the real display size. The decoder, created in onCreate, receives its output Surface
 * when the texture becomes available and is released when the texture is destroyed. It gets this
 * fragment as its listener on each start, is resumed in onResume and is paused in onStop. Size
 * reports from the decoder go to onSizeChanged, which shrinks the video to the screen while
 * keeping its aspect ratio, then to updateLayoutSize, which also shows or hides a mask over the
 * view depending on display mode and orientation.
 */
package app.connect;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.allerel.car.R;
import com.allerel.car.app.AllerelApplication;

import app.allerel.client.AllerelClient;
import app.allerel.client.H264DecoderClient;
import app.allerel.client.H264Listener;
import app.display.Orientation;

public class MirrorMediaFragment extends Fragment
       implements View.OnClickListener, TextureView.SurfaceTextureListener, H264Listener {
    public View rootView;
    public RelativeLayout maskLayout;

    public Context context;

    public TextureView textureView = null;
    public H264DecoderClient mirrorPlayer;

    /**
     * Each flag records that the first size report for its display mode has been handled; once
     * set, later reports in that mode hide the mask.
     */
    public boolean airplayMaskShown = false;
    public boolean mirrorMaskShown = false;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.mirrorPlayer = new H264DecoderClient();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        // The view is inflated from the application context, and onSizeChanged reuses this context
        // to reach the window manager.
        this.context = AllerelApplication.getInstance();
        this.rootView = LayoutInflater.from(this.context).inflate(R.layout.fragment_mirror_media, null);
        initMaskView();

        return this.rootView;
    }

    public final void initMaskView() {
        initTextureView();
        this.maskLayout = this.rootView.findViewById(R.id.rl_airplay_screen_mask);
        this.maskLayout.findViewById(R.id.iv_airplay_mask_close).setOnClickListener(this);
    }

    public final void initTextureView() {
        this.textureView = this.rootView.findViewById(R.id.surface_view);
        // Setting the listener here, before the texture becomes available, is what lets
        // onSurfaceTextureAvailable hand the decoder its surface.
        this.textureView.setSurfaceTextureListener(this);
    }

    @Override
    public void onStart() {
        Log.d("Roadlet: MirrorMediaFragment", "onStart()");
        super.onStart();
        this.mirrorPlayer.attachListener(this);
    }

    @Override
    public void onPause() {
        Log.d("Roadlet: MirrorMediaFragment", "onPause()");
        super.onPause();
    }

    @Override
    public void onResume() {
        Log.d("Roadlet: MirrorMediaFragment", "onResume()");
        // resumeStream is called before super.onResume.
        this.mirrorPlayer.resumeStream();
        super.onResume();
    }

    @Override
    public void onStop() {
        Log.d("Roadlet: MirrorMediaFragment", "onStop()");
        super.onStop();
        // Pausing in onStop pairs with resumeStream in onResume, so the stream is paused while the
        // fragment is stopped.
        this.mirrorPlayer.pauseStream();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCropChanged(int x1, int y1) {
        //Do nothing
    }

    @Override
    public void onSizeChanged(int width, int height) {
        Log.d("Roadlet: MirrorMediaFragment", "onVideoResize: width = " + width + ", height = " + height);
        WindowManager windowManager = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = windowManager.getDefaultDisplay();
        Point point = new Point();
        // getRealSize includes the system bar areas, giving the full screen size in pixels for the
        // current rotation.
        defaultDisplay.getRealSize(point);
        int pointHeight = point.y;
        int pointWidth = point.x;

        // Example on a 1920x1080 landscape screen: a 1080x1920 video has a height above 1080, so
        // width becomes (1 - 840/1920) * 1080 = 607 after truncation and the view is 607x1080.
        if (height > pointHeight) {
            width = (int)((1.0f - (float)(height - pointHeight) / (height * 1.0f)) * width);
            updateLayoutSize(width, point.y);
            return;
        }

        // Reached only when the height fits; a 2400x1000 video gives height (1 - 480/2400) * 1000
        // = 800 and width 1920.
        if (width > pointWidth) {
            height = 
                (int)((1.0f - (float)(width - pointWidth) / (width * 1.0f)) * height);
            width = point.x;
        }

        updateLayoutSize(width, height);
    }

    public final void updateLayoutSize(int width, int height) {
        // Display modes 1 and 4 each run the mask logic with their own flag; any other mode only
        // resizes the view.
        int displayMode = AllerelClient.getInstance().getDisplayModeValue();

        if (displayMode == 1) {
            if (!this.airplayMaskShown) {
                this.airplayMaskShown = true;

                // The mask appears only on that first report, and only when the device is
                // landscape and the scaled video is taller than wide, as in the 607x1080 case.
                if (Orientation.isLandscape(this.context) && height > width) {
                    if (this.maskLayout != null) {
                        this.maskLayout.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (this.maskLayout != null) {
                    this.maskLayout.setVisibility(View.GONE);
                }
            }
        } else if (displayMode == 4) {
            if (!this.mirrorMaskShown) {
                this.mirrorMaskShown = true;

                if (Orientation.isLandscape(this.context) && height > width) {
                    if (this.maskLayout != null) {
                        this.maskLayout.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (this.maskLayout != null) {
                    this.maskLayout.setVisibility(View.GONE);
                }
            }
        }

        RelativeLayout.LayoutParams layoutParams = 
            new RelativeLayout.LayoutParams(this.textureView.getLayoutParams());

        layoutParams.width = width;
        layoutParams.height = height;
        // The scaled video sits centred in its parent.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.textureView.setLayoutParams(layoutParams);
    }

    @Override    
    public void onStateChanged(int mirrorState, int stopReason) {
        // Stop reason 260 opens the main fragment; other states and reasons are ignored.
        if (stopReason == 260) {
            AllerelClient.getInstance().openMainFragment();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_airplay_mask_close) {
            // Closing the mask only hides it; the display-mode flags stay set.
            this.maskLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        Log.d("Roadlet: MirrorMediaFragment", "onSurfaceTextureAvailable: width = " + width + ", height = " + height);
        if (this.mirrorPlayer != null) {
            // The decoder gets a new Surface wrapping the texture along with its size; nothing is
            // passed if mirrorPlayer is null.
            this.mirrorPlayer.setSurface(new Surface(surfaceTexture), width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        Log.d("Roadlet: MirrorMediaFragment", "onSurfaceTextureSizeChanged: ");
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        Log.d("Roadlet: MirrorMediaFragment", "onSurfaceTextureDestroyed()");
        if (this.mirrorPlayer != null) {
            this.mirrorPlayer.release();
        }
        // The codec is released above, so returning true lets the TextureView release the
        // SurfaceTexture.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        //Do nothing.
    }
}

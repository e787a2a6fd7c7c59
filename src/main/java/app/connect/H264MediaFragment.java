/*
 * Shows a phone's video stream, decoded by H264DecoderClient, on a TextureView and sends touches
 * from an overlay panel back through the same client. The texture's surface is handed to the
 * decoder when it becomes available, and the decoder is released when the texture is destroyed.
 * Each onSizeChanged from the decoder resizes both texture and touch panel, which keeps touches
 * aligned with the video. onStart attaches the listener and clears stopped; onResume schedules
 * key-frame requests and resumes the stream; onStop sets stopped, drops pending messages and
 * pauses the stream. Link state or reason 260 returns to the main screen.
 */
package app.connect;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import app.allerel.client.AllerelClient;
import app.allerel.client.H264DecoderClient;
import app.allerel.client.H264Listener;
import com.allerel.car.R;
import com.allerel.car.app.AllerelApplication;

public class H264MediaFragment extends Fragment implements View.OnTouchListener, TextureView.SurfaceTextureListener, H264Listener {
    private static final String TAG = "Drivelink: H264MediaFragment";
    /**
     * The only message kind the handler acts on; each asks the decoder for a key frame.
     */
    private static final int MSG_RETRY_SCREEN_REFRESH = 10002;
    public View rootView;
    public TextureView textureView = null;
    public View touchPanel;

    public float screenWidth;
    public float screenHeight;
    public float videoHeight;
    /**
     * Set in onStart and onStop; it blocks key-frame requests and the return to the main screen
     * while the fragment is stopped.
     */
    public boolean stopped = false;
    public Context context;
    public H264DecoderClient decoder;

    /**
     * A Handler built with no looper argument uses the looper of the thread that constructs the
     * fragment.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RETRY_SCREEN_REFRESH:
                    // Checked again in case a message is handled after stopped is set.
                    if (!stopped) {
                        decoder.requestKeyFrame();
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One decoder per fragment instance; released in onSurfaceTextureDestroyed.
        decoder = new H264DecoderClient();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        context = AllerelApplication.getInstance();
        // Inflated with the application context and no parent, so root layout params in the XML
        // are not applied from a container.
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_h264_media, null);
        // Also sets up the texture view, so both views exist before any resize touches them.
        setupTouchPanel();
        return rootView;
    }

    public final void setupTouchPanel() {
        setupTextureView();
        touchPanel = rootView.findViewById(R.id.touch_panel);
        touchPanel.setOnTouchListener(this);
    }

    public final void setupTextureView() {
        textureView = rootView.findViewById(R.id.texture_view);
        textureView.setSurfaceTextureListener(this);
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart()");
        super.onStart();
        stopped = false;
        // The listener is attached before onResume resumes the stream, so size and state callbacks
        // from that point reach this fragment.
        decoder.attachListener(this);
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause()");
        super.onPause();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume()");
        super.onResume();
        scheduleRefresh();
        // Link state 260 goes straight back to the main screen, as reason 260 in onStateChanged.
        if (decoder.getLinkState() == 260) {
            AllerelClient.getInstance().openMainFragment();
        }
        // The phone's stream is resumed here; the delayed refresh messages, at 1, 2 and 3 seconds,
        // ask it for key frames.
        decoder.resumeStream();
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop()");
        super.onStop();
        stopped = true;
        // Drop pending refreshes so no refresh reaches a stopped decoder.
        handler.removeCallbacksAndMessages(null);
        decoder.pauseStream();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // For link types 2 and 3 with a video taller than the screen, x and y are both scaled by
        // videoHeight / screenHeight (1440 over 720 gives 2), matching the shrink in
        // onSizeChanged. Other cases send the event unscaled. Both heights are zero until the
        // first onSizeChanged, so earlier touches go unscaled.
        switch (decoder.getLinkType()) {
            case 2:
                if (videoHeight > screenHeight) {
                    float scale = videoHeight / screenHeight;
                    decoder.sendScaledTouchEvent(event, scale, scale);
                } else {
                    decoder.sendTouchEvent(event);
                }
                break;
            case 3:
                if (videoHeight > screenHeight) {
                    float scale = videoHeight / screenHeight;
                    decoder.sendScaledTouchEvent(event, scale, scale);
                } else {
                    decoder.sendTouchEvent(event);
                }
                break;
            default:
                decoder.sendTouchEvent(event);
                break;
        }

        // Every event is consumed, so the panel receives the whole gesture.
        return true;
    }

    /**
     * Each message is independent; any not yet delivered are removed in onStop.
     */
    public final void scheduleRefresh() {
        handler.sendEmptyMessageDelayed(MSG_RETRY_SCREEN_REFRESH, 1000);
        handler.sendEmptyMessageDelayed(MSG_RETRY_SCREEN_REFRESH, 2000);
        handler.sendEmptyMessageDelayed(MSG_RETRY_SCREEN_REFRESH, 3000);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Log.d(TAG, "onSurfaceTextureAvailable: width = " + width + ", height = " + height);
        if (decoder != null) {
            // Wraps the texture in a new Surface for the decoder, along with the texture's current
            // size.
            decoder.setSurface(new Surface(surface), width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Log.d(TAG, "onSurfaceTextureSizeChanged: width = " + width + ", height = " + height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Log.d(TAG, "onSurfaceTextureDestroyed()");
        if (decoder != null) {
            decoder.release();
        }
        // The codec is released above, so returning true lets the TextureView release the
        // SurfaceTexture.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void onSizeChanged(int width, int height) {
        Log.d(TAG, "onVideoResize: width = " + width + ", height = " + height);

        WindowManager wmg = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wmg.getDefaultDisplay();
        // Screen size is read from the default display on every video size change.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        // Kept for onTouch, which compares it against screenHeight to choose the touch scale.
        videoHeight = height;
        float realWidth = width;
        float realHeight = height;
        // Read only for logging; sizing below uses the width and height passed in.
        float validWidthSize = decoder.getVideoWidth();
        float validHeightSize = decoder.getVideoHeight();
        Log.d(TAG, "onVideoResize: validWidthSize = " + validWidthSize + ", validHeightSize = " + validHeightSize);
        Log.d(TAG, "onVideoResize: mRealWidth = " + screenWidth + ", mRealHeight = " + screenHeight);
        switch (decoder.getLinkType()) {
            case 2:
                // For link types 2 and 3 a video taller than the screen is fitted to screen
                // height with width kept in ratio; e.g. 1280x1440 on 720 high becomes 640x720.
                if (height > screenHeight) {
                    realHeight = screenHeight;
                    realWidth = realWidth / (height / screenHeight);
                }
                break;
            case 3:
                if (height > screenHeight) {
                    realHeight = screenHeight;
                    realWidth = realWidth / (height / screenHeight);
                }
                break;
        }
        // For other link types the views take the reported size unchanged.
        resizeSurface(realWidth, realHeight);
    }

    @Override
    public void onCropChanged(int width, int height) {
        Log.d(TAG, "onVideoDisplaySize: width = " + width + ", height = " + height);
    }

    @Override
    public void onStateChanged(int state, int reason) {
        // The stopped check keeps a fragment that is not started from switching screens.
        if (reason == 260) {
            if (!stopped) {
                AllerelClient.getInstance().openMainFragment();
            }
        }
    }

    /**
     * Copies the current params, sets the size and centers the view. Both views get the same
     * values, so the touch panel lies exactly over the video; the int casts drop fractions, e.g.
     * 639.5 becomes 639.
     */
    public final void resizeSurface(float width, float height){
        Log.d(TAG, "onChangeSurface: width = " + width + ", height = " + height);
        RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(textureView.getLayoutParams());
        videoParams.width = (int) width;
        videoParams.height = (int) height;
        videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        textureView.setLayoutParams(videoParams);

        // set touch panel size
        RelativeLayout.LayoutParams touchPanelParams = new RelativeLayout.LayoutParams(touchPanel.getLayoutParams());
        touchPanelParams.width = (int) width;
        touchPanelParams.height = (int) height;
        touchPanelParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        touchPanel.setLayoutParams(touchPanelParams);
    }
}

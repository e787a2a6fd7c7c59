package app.allerel.client;

/**
 * Listener for receiving messages from decoder service.
 */
public interface H264Listener {
    /**
     * Called on the H264DecoderClient handler's looper.
     */
    void onStateChanged(int state, int reason);
    void onSizeChanged(int width, int height);
    void onCropChanged(int width, int height);
}

/*
 * Client side of a remote H.264 decoder. attachListener obtains the decoder from the shared
 * ServiceBinder, and the other calls forward surface, touch, key-frame and stream pause or resume
 * requests to it. Each forward does nothing while the decoder is null and prints remote failures.
 * The service reports through the H264Media callbacks, which post messages with what codes 1, 2
 * and 3 to this Handler; handleMessage then calls the H264Listener on the Handler's Looper thread.
 * release frees the codec before asking the service to destroy the decoder, then drops queued
 * messages.
 */
package app.allerel.client;

import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.MotionEvent;
import android.view.Surface;

import app.allerel.ipc.H264Decoder;
import app.allerel.ipc.H264Media;
import app.link.carplay.ServiceBinder;

public class H264DecoderClient extends Handler implements H264Media {
    public H264Decoder decoder;
    public H264Listener listener;

    public void attachListener(H264Listener l) {
        listener = l;

        ServiceBinder service = GlobalServices.getService();
        decoder = service.createH264Decoder(this);
    }

    @Override
    public void handleMessage(Message msg) {
        // setResolution's width and height reach onSizeChanged, setDisplaySize's reach
        // onCropChanged, and setLinkState's state and reason reach onStateChanged; other codes are
        // ignored.
        switch (msg.what) {
            case 1:
                if (listener != null) {
                    listener.onSizeChanged(msg.arg1, msg.arg2);
                }
                break;
            case 2:
                if (listener != null) {
                    listener.onCropChanged(msg.arg1, msg.arg2);
                }
                break;
            case 3:
                if (listener != null) {
                    listener.onStateChanged(msg.arg1, msg.arg2);
                }
                break;
        }
    }

    /**
     * Forwards the surface with its width and height to the decoder's createCodec.
     */
    public void setSurface(Surface surface, int width, int height) {
        try {
            if (decoder != null)
                decoder.createCodec(surface, width, height);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void release() {
        try {
            if (decoder != null)
                decoder.releaseCodec();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // Precondition: GlobalServices.getService() must be non-null here, as it is used without a
        // check.
        ServiceBinder service = GlobalServices.getService();
        service.destroyH264Decoder(this);
        decoder = null;
        // Discards resolution, size and state messages still queued, so none reach the listener
        // after release.
        removeCallbacksAndMessages(null);
    }

    public void requestKeyFrame() {
        try {
            if (decoder != null)
                decoder.requestKeyFrame();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void sendTouchEvent(MotionEvent event) {
        try {
            if (decoder != null)
                decoder.dispatchTouch(event);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as sendTouchEvent but also forwards the x and y ratios unchanged.
     */
    public void sendScaledTouchEvent(MotionEvent event, float xRatio, float yRatio) {
        try {
            if (decoder != null)
                decoder.dispatchTouchRatio(event, xRatio, yRatio);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when there is no decoder or the call fails; getVideoHeight follows the same rule.
     */
    public int getVideoWidth() {
        try {
            if (decoder != null)
                return decoder.getDisplayWidth();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int getVideoHeight() {
        try {
            if (decoder != null)
                return decoder.getDisplayHeight();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns the decoder's media mode; with no decoder or on failure it falls back to 260 rather
     * than 0.
     */
    public int getLinkState() {
        try {
            if (decoder != null)
                return decoder.getMediaMode();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 260;
    }

    /**
     * Returns the decoder's getState value, or 0 when unavailable.
     */
    public int getLinkType() {
        try {
            if (decoder != null)
                return decoder.getState();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void resumeStream() {
        try {
            if (decoder != null)
                decoder.resumeStream();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void pauseStream() {
        try {
            if (decoder != null)
                decoder.pauseStream();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setResolution(int videoWidth, int videoHeight) {
        // Only packs the values and enqueues them; the listener call happens later in
        // handleMessage on the Handler's thread.
        Message msg = obtainMessage();
        msg.what = 1;
        msg.arg1 = videoWidth;
        msg.arg2 = videoHeight;
        msg.sendToTarget();
    }

    @Override
    public void setDisplaySize(int displayWidth, int displayHeight) {
        Message msg = obtainMessage();
        msg.what = 2;
        msg.arg1 = displayWidth;
        msg.arg2 = displayHeight;
        msg.sendToTarget();
    }

    @Override
    public void setLinkState(int linkState, int reason) {
        Message msg = obtainMessage();
        msg.what = 3;
        msg.arg1 = linkState;
        msg.arg2 = reason;
        msg.sendToTarget();
    }

    @Override
    public IBinder asBinder() {
        return null;
    }
}

/*
 * Bridges StreamMediaFragment and the service's StreamDecoder in both directions. attach records
 * the fragment and registers this object with the service, which hands back the decoder. The
 * control methods forward to that decoder, do nothing while it is null, and log and swallow any
 * RemoteException. The service's reports come in through the StreamMedia methods, which post
 * messages so that handleMessage runs the matching fragment method on this handler's looper.
 */
package app.allerel.client;

import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.Surface;

import app.allerel.ipc.StreamDecoder;
import app.allerel.ipc.StreamMedia;
import app.connect.StreamMediaFragment;
import app.link.carplay.ServiceBinder;

/**
 * Handler that drives the service's stream player for StreamMediaFragment and moves the player's
 * reports onto the fragment's looper.
 */
public class PlayerController extends Handler implements StreamMedia {
    public StreamDecoder decoder;
    public StreamMediaFragment fragment;

    /**
     * Must run before the control methods have any effect. Until decoder is set, each of them is a
     * no-op and the queries return false or 0.
     */
    public void attach(StreamMediaFragment f) {
        fragment = f;
        ServiceBinder service = GlobalServices.getService();
        decoder = service.createStreamDecoder(this);
    }

    /**
     * Runs on the looper of the thread that constructed this handler, because the no-argument
     * Handler constructor is used. Messages that arrive while fragment is null are dropped.
     */
    @Override
    public void handleMessage(Message msg) {
        if (fragment == null) {
            return;
        }
        switch (msg.what) {
            // For what 1, arg1 and arg2 carry the link type and state. For 2 they carry width and
            // height, and 3 carries nothing.
            case 1:
                fragment.onConnectChanged(msg.arg1, msg.arg2);
                break;
            case 2:
                fragment.onSurfaceChanged(msg.arg1, msg.arg2);
                break;
            case 3:
                fragment.updatePlayPauseIcon();
                break;
        }
    }

    public void play() {
        try {
            if (decoder != null)
                decoder.start();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        try {
            if (decoder != null)
                decoder.pause();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * false covers not playing, no decoder yet and a failed remote call alike, so a caller cannot
     * tell these apart.
     */
    public boolean isPlaying() {
        try {
            if (decoder != null)
                return decoder.isPlaying();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns 0 both for a real position of 0 and when the decoder is missing or the call fails;
     * getDuration below does the same.
     */
    public int getPosition() {
        try {
            if (decoder != null)
                return decoder.getPosition();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int getDuration() {
        try {
            if (decoder != null)
                return decoder.getDuration();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The int position widens to the long that StreamDecoder.seekTo takes.
     */
    public void seekTo(int position) {
        try {
            if (decoder != null)
                decoder.seekTo(position);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void setSurface(Surface surface) {
        try {
            if (decoder != null)
                decoder.setSurface(surface);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The player is built on the surface, so it goes when the surface goes.
     */
    public void releaseSurface() {
        try {
            if (decoder != null)
                decoder.stop();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    // Reports the play position to the phone.
    public void updatePosition(int position) {
        try {
            if (decoder != null)
                decoder.onSeekRequested(position);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    // Ends the media the way its completion does, which returns to the DLNA screen.
    public void goBack() {
        try {
            if (decoder != null)
                decoder.onCompletion();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * what 1 feeds onConnectChanged, 2 onSurfaceChanged and 3 updatePlayPauseIcon; keep them in
     * step with handleMessage.
     */
    @Override
    public void setLinkState(int linkType, int state) {
        Message msg = obtainMessage();
        msg.what = 1;
        msg.arg1 = linkType;
        msg.arg2 = state;
        msg.sendToTarget();
    }

    @Override
    public void setResolution(int width, int height) {
        Message msg = obtainMessage();
        msg.what = 2;
        msg.arg1 = width;
        msg.arg2 = height;
        msg.sendToTarget();
    }

    /**
     * This is the service reporting that playback started, not a command. Starting playback is
     * play, which calls decoder.start.
     */
    @Override
    public void start() {
        sendEmptyMessage(3);
    }

    @Override
    public IBinder asBinder() {
        return null;
    }
}

package app.allerel.ipc;

import android.os.IInterface;
import android.os.RemoteException;
import android.view.MotionEvent;
import android.view.Surface;

/**
 * Decoder of the projected phone's video, drawing onto a client's surface and sending its touches
 * back to the phone.
 */
public interface H264Decoder extends IInterface {
    /**
     * width and height go with the surface the decoder draws the phone's video into.
     */
    void createCodec(Surface surface, int width, int height) throws RemoteException;

    void releaseCodec() throws RemoteException;

    void dispatchTouch(MotionEvent event) throws RemoteException;

    /**
     * Like dispatchTouch, with a separate ratio for each axis passed along with the event.
     */
    void dispatchTouchRatio(MotionEvent event, float ratioX, float ratioY) throws RemoteException;

    void requestKeyFrame() throws RemoteException;

    int getDisplayWidth() throws RemoteException;

    int getDisplayHeight() throws RemoteException;

    int getMediaMode() throws RemoteException;

    int getState() throws RemoteException;

    void resumeStream() throws RemoteException;

    void pauseStream() throws RemoteException;
}

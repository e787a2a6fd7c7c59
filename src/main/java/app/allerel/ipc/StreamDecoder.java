/*
 * Controls playback on a given surface and answers position and duration queries. PlayerController
 * also uses onCompletion and onSeekRequested to end the media and to report the position.
 */
package app.allerel.ipc;

import android.os.IInterface;
import android.os.RemoteException;
import android.view.Surface;

/**
 * Player of the media a phone casts over DLNA.
 */
public interface StreamDecoder extends IInterface {
    void setSurface(Surface surface) throws RemoteException;

    void stop() throws RemoteException;

    void onCompletion() throws RemoteException;

    int getPosition() throws RemoteException;

    int getDuration() throws RemoteException;

    void onSeekRequested(int position) throws RemoteException;

    void start() throws RemoteException;

    void pause() throws RemoteException;

    boolean isPlaying() throws RemoteException;

    /**
     * Takes a long, unlike the int positions of getPosition and onSeekRequested.
     */
    void seekTo(long position) throws RemoteException;
}

/*
 * Implements StreamDecoder around one MediaPlayer. setSurface, setDataSource, start, pause, stop
 * and seekTo each post one message, codes 10000001 to 10000006, to a PlayerHandler on a
 * HandlerThread created in the constructor. Each first removes any pending message with the same
 * code, so only the newest request of each kind waits. The final helper methods create, start,
 * pause, resume, seek and release the player, take and give back audio focus, report play state to
 * the LinkManager and push changes to the registered StreamMedia clients. Position, duration and
 * isPlaying read the player directly on the caller's thread.
 */
package app.stream;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import app.allerel.ipc.StreamDecoder;
import app.allerel.ipc.StreamMedia;
import app.link.carplay.LinkManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class StreamMediaServer implements StreamDecoder {
    public AudioFocusRequest focusRequest;
    public AudioManager audioManager;
    public Context context;
    public Handler handler;
    public HandlerThread handlerThread;
    public MediaPlayer mediaPlayer;
    public LinkManager manager;
    /**
     * Clients receive resolution, play-state and link-state calls; addClient keeps each one at
     * most once, as judged by equals.
     */
    public ArrayList<StreamMedia> clients = new ArrayList();
    public AudioManager.OnAudioFocusChangeListener focusListener = new AudioFocusListener(this);
    public String url;

    public StreamMediaServer(Context context, LinkManager manager) {
        this.context = context;
        this.manager = manager;
        initHandler();
    }

    public void addClient(StreamMedia client) {
        // A client added again is moved to the end of the list instead of being listed twice.
        if (this.clients.contains(client)) {
            this.clients.remove(client);
        }
        this.clients.add(client);
    }

    public void removeClient(StreamMedia client) {
        if (this.clients.contains(client)) {
            this.clients.remove(client);
        }
    }

    @Override
    public IBinder asBinder() {
        // Returns null, so this object offers no binder of its own.
        return null;
    }

    // Player commands are handled on a dedicated handler thread
    public final void initHandler() {
        this.handlerThread = new HandlerThread("Drivecast: StreamMediaServer");
        // The thread is started before getLooper, which waits for the looper to exist; on an
        // unstarted thread it would return null.
        this.handlerThread.start();
        this.handler = new PlayerHandler(this, this.handlerThread.getLooper());
    }

    @Override
    public void setSurface(Surface surface) {
        // Dropping any pending surface message keeps only the latest surface queued.
        this.handler.removeMessages(10000001);
        Message msg = this.handler.obtainMessage();
        msg.what = 10000001;
        msg.obj = surface;
        msg.sendToTarget();
    }

    @Override
    public void stop() {
        this.handler.removeMessages(10000002);
        this.handler.sendEmptyMessage(10000002);
    }

    @Override
    public void onCompletion() {
        if (this.manager != null) {
            // Playback completion ends the DLNA link through the manager when one was given.
            this.manager.stopDlnaLink();
        }
    }

    public final void initPlayer(Surface surface) {
        // "audio" is the value of Context.AUDIO_SERVICE.
        this.audioManager = (AudioManager) this.context.getSystemService("audio");
        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.setSurface(surface);
        this.mediaPlayer.setOnPreparedListener(new PreparedListener(this));
        this.mediaPlayer.setOnCompletionListener(new CompletionListener(this));
        // Playback starts here only if a URL arrived earlier; otherwise reloadSource later
        // prepares the player without starting it.
        if (!TextUtils.isEmpty(this.url)) {
            startPlayer();
        }
    }

    /**
     * A failed prepare is only printed, and then neither start nor the focus request runs.
     */
    public final void startPlayer() {
        Log.d("Drivecast: StreamMediaServer", "startPlayer()");
        try {
            this.mediaPlayer.setDataSource(this.url);
            this.mediaPlayer.prepare();
            this.mediaPlayer.start();
            requestFocus();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final int requestFocus() {
        Log.d("Drivecast: StreamMediaServer", "requestFocus()");
        int result;
        // On API 26 and later, a focus request for media usage and music content is built and kept
        // in focusRequest for releaseFocus. Earlier versions request focus gain on the music
        // stream through the listener alone. Both paths use the same listener, which only logs.
        if (Build.VERSION.SDK_INT >= 26) {
            AudioAttributes attributes = new AudioAttributes.Builder().setUsage(1).setContentType(2).build();
            this.focusRequest = new AudioFocusRequest.Builder(1).setAudioAttributes(attributes).setWillPauseWhenDucked(true).setOnAudioFocusChangeListener(this.focusListener).build();
            result = this.audioManager.requestAudioFocus(this.focusRequest);
        } else {
            result = this.audioManager.requestAudioFocus(this.focusListener, 3, 1);
        }
        Log.d("Drivecast: StreamMediaServer", "requestFocus: result = " + result);
        return result;
    }

    public final void releaseFocus() {
        Log.d("Drivecast: StreamMediaServer", "releaseFocus()");
        // On API 26 and later this needs the focusRequest stored by requestFocus; abandoning with
        // a null request fails.
        if (Build.VERSION.SDK_INT >= 26) {
            this.audioManager.abandonAudioFocusRequest(this.focusRequest);
        } else {
            this.audioManager.abandonAudioFocus(this.focusListener);
        }
    }

    public final void destroyMediaPlayer() {
        Log.d("Drivecast: StreamMediaServer", "destroyMediaPlayer()");
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
            // State 0 is reported only when a player existed. The field is then cleared so later
            // pause, resume and seek calls do nothing.
            this.manager.updateDlnaPlayState(0);
            this.mediaPlayer = null;
        }
    }

    public final void notifyVideoResize(int width, int height) {
        Log.d("Drivecast: StreamMediaServer", "doVideoResize: width = " + width + ", height = " + height);
        Iterator iterator = this.clients.iterator();
        while (iterator.hasNext()) {
            StreamMedia client = (StreamMedia) iterator.next();
            // Each client's RemoteException is caught and printed, so one failed client does not
            // stop the rest from being told.
            try {
                client.setResolution(width, height);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public final void notifyClientsStateChanged() {
        Iterator iterator = this.clients.iterator();
        while (iterator.hasNext()) {
            StreamMedia client = (StreamMedia) iterator.next();
            try {
                // Both pause and resume call start on every client, with the same per-client
                // exception handling.
                client.start();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public final void pausePlayback() {
        if (this.mediaPlayer != null) {
            // Pause reports state 2 and gives up focus before notifying clients; resume mirrors
            // this with state 1 and a new focus request.
            this.mediaPlayer.pause();
            this.manager.updateDlnaPlayState(2);
            releaseFocus();
            notifyClientsStateChanged();
        }
    }

    public final void resumePlayback() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.start();
            this.manager.updateDlnaPlayState(1);
            requestFocus();
            notifyClientsStateChanged();
        }
    }

    public void setDataSource(String url) {
        this.handler.removeMessages(10000005);
        Message msg = this.handler.obtainMessage();
        msg.what = 10000005;
        msg.obj = url;
        msg.sendToTarget();
    }

    public final void reloadSource(String url) {
        // The URL is stored even without a player, so a later initPlayer can start it. With a
        // player, reset returns it to the idle state MediaPlayer requires before a new data
        // source. The source is prepared but not started, and a failed prepare is only printed.
        this.url = url;
        if (!TextUtils.isEmpty(this.url) && this.mediaPlayer != null) {
            try {
                this.mediaPlayer.reset();
                this.mediaPlayer.setDataSource(this.url);
                this.mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getPosition() {
        // A paused or stopped player reports 0 here, not its real position; getDuration behaves
        // the same way.
        if (this.mediaPlayer == null || !this.mediaPlayer.isPlaying()) {
            return 0;
        }
        return this.mediaPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        if (this.mediaPlayer == null || !this.mediaPlayer.isPlaying()) {
            return 0;
        }
        return this.mediaPlayer.getDuration();
    }

    @Override
    public void onSeekRequested(int position) {
        // A seek request is forwarded to the manager rather than applied to the player.
        if (this.manager != null) {
            this.manager.updateDlnaPosition(position);
        }
    }

    @Override
    public void start() {
        this.handler.removeMessages(10000004);
        this.handler.sendEmptyMessage(10000004);
    }

    @Override
    public void pause() {
        this.handler.removeMessages(10000003);
        this.handler.sendEmptyMessage(10000003);
    }

    public final void performSeek(long pos) {
        if (this.mediaPlayer != null) {
            // Mode 0 is MediaPlayer.SEEK_PREVIOUS_SYNC, so the player may land on a sync frame
            // earlier than pos.
            this.mediaPlayer.seekTo(pos, 0);
        }
    }

    @Override
    public boolean isPlaying() {
        if (this.mediaPlayer != null) {
            return this.mediaPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public void seekTo(long pos) {
        this.handler.removeMessages(10000006);
        Message msg = this.handler.obtainMessage();
        msg.what = 10000006;
        // The position is boxed because Message args hold only ints.
        msg.obj = Long.valueOf(pos);
        msg.sendToTarget();
    }

    public void notifyLinkStateChanged(int linkType, int state) {
        // Runs on the caller's thread, not the handler thread; failures are caught per client as
        // in the other notify methods.
        Iterator iterator = this.clients.iterator();
        while (iterator.hasNext()) {
            StreamMedia client = (StreamMedia) iterator.next();
            try {
                client.setLinkState(linkType, state);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}

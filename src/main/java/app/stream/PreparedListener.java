/*
 * Once the player is prepared, reports its duration to the DLNA state with an empty second
 * argument, passes the video size to the controller's resize notice and tells clients the state
 * changed.
 */
package app.stream;

import android.media.MediaPlayer;

public class PreparedListener implements MediaPlayer.OnPreparedListener {
    public final StreamMediaServer controller;
    
    public PreparedListener(StreamMediaServer controller) {
        this.controller = controller;
    }
    
    @Override
    public void onPrepared(MediaPlayer mp) {
        this.controller.manager.updateDlnaMediaInfo(this.controller.mediaPlayer.getDuration(), "");
        this.controller.notifyVideoResize(mp.getVideoWidth(), mp.getVideoHeight());
        this.controller.notifyClientsStateChanged();
    }
}

/*
 * When the media player finishes, sets the DLNA play state to 3 through the controller's manager,
 * then tells the controller's clients the state changed.
 */
package app.stream;

import android.media.MediaPlayer;

public class CompletionListener implements MediaPlayer.OnCompletionListener {
    public final StreamMediaServer controller;
    
    public CompletionListener(StreamMediaServer controller) {
        this.controller = controller;
    }
    
    @Override
    public void onCompletion(MediaPlayer mp) {
        this.controller.manager.updateDlnaPlayState(3);
        this.controller.notifyClientsStateChanged();
    }
}

/*
 * Receives audio focus changes and only logs each one; the server passed to the constructor is not
 * kept.
 */
package app.stream;

import android.media.AudioManager;
import android.util.Log;

public class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

    public AudioFocusListener(StreamMediaServer streamMediaServer) {
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        Log.d("Drivecast: StreamMediaServer", "onMainAudioFocusChange: focusChange = " + focusChange);
    }
}

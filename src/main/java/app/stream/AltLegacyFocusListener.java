/*
 * Forwards focus changes for the alternate audio path under the pre-API-26 focus calls to the
 * strategy manager, tagged with the stream and audio type the manager currently holds.
 * Loss-can-duck (-3) becomes 3, transient loss (-2) becomes 2 and gain (1) becomes 1; permanent
 * loss (-1) and other values are dropped.
 */
package app.stream;

import android.media.AudioManager;
import android.util.Log;

public class AltLegacyFocusListener implements AudioManager.OnAudioFocusChangeListener {
    public final AudioStrategyManager strategy;
    
    public AltLegacyFocusListener(AudioStrategyManager strategy) {
        this.strategy = strategy;
    }
    
    @Override
    public void onAudioFocusChange(int focusChange) {
        Log.d("Allerel: AudioStrategyManager", "onAltAudioFocusChange:  focusChange = " + focusChange);
        switch (focusChange) {
            case -3:
                // Types are read when the callback fires, so they reflect the latest onAudioStart
                // rather than the request that gained focus.
                AudioStrategyManager.dispatchFocusChange(this.strategy, AudioStrategyManager.getCurrentStreamType(this.strategy), AudioStrategyManager.getCurrentAudioType(this.strategy), 3);
                break;
            case -2:
                AudioStrategyManager.dispatchFocusChange(this.strategy, AudioStrategyManager.getCurrentStreamType(this.strategy), AudioStrategyManager.getCurrentAudioType(this.strategy), 2);
                break;
            case 1:
                AudioStrategyManager.dispatchFocusChange(this.strategy, AudioStrategyManager.getCurrentStreamType(this.strategy), AudioStrategyManager.getCurrentAudioType(this.strategy), 1);
                break;
        }
    }
}

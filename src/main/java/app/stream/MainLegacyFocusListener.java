/*
 * Forwards main-path focus changes under the pre-API-26 calls to the strategy manager, tagged with
 * the manager's current stream and audio type. Duck (-3) becomes 3, transient loss 2, gain and
 * transient gain 1; permanent loss reports 0 and then asks the link manager to stop audio. Unlike
 * the request listener, it never updates mainFocusHeld.
 */
package app.stream;

import android.media.AudioManager;
import android.util.Log;

public class MainLegacyFocusListener implements AudioManager.OnAudioFocusChangeListener {
    public final AudioStrategyManager strategy;
    
    public MainLegacyFocusListener(AudioStrategyManager strategy) {
        this.strategy = strategy;
    }
    
    @Override
    public void onAudioFocusChange(int focusChange) {
        Log.d("Allerel: AudioStrategyManager", "onMainAudioFocusChange: focusChange = " + focusChange);
        switch (focusChange) {
            case -3:
                AudioStrategyManager.dispatchFocusChange(this.strategy, AudioStrategyManager.getCurrentStreamType(this.strategy), AudioStrategyManager.getCurrentAudioType(this.strategy), 3);
                break;
            case -2:
                AudioStrategyManager.dispatchFocusChange(this.strategy, AudioStrategyManager.getCurrentStreamType(this.strategy), AudioStrategyManager.getCurrentAudioType(this.strategy), 2);
                break;
            case -1:
                AudioStrategyManager.dispatchFocusChange(this.strategy, AudioStrategyManager.getCurrentStreamType(this.strategy), AudioStrategyManager.getCurrentAudioType(this.strategy), 0);
                AudioStrategyManager.getListener(this.strategy).stopAudio();
                break;
            case 1:
            // Transient gain (2) is treated the same as full gain.
            case 2:
                AudioStrategyManager.dispatchFocusChange(this.strategy, AudioStrategyManager.getCurrentStreamType(this.strategy), AudioStrategyManager.getCurrentAudioType(this.strategy), 1);
                break;
        }
    }
}

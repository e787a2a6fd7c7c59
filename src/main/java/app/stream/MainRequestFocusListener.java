/*
 * Reports focus changes for one main-path AudioFocusRequest to the strategy manager with the
 * stream and audio type it was built with, and keeps the manager's mainFocusHeld in step.
 */
package app.stream;

import android.media.AudioManager;
import android.util.Log;

public class MainRequestFocusListener implements AudioManager.OnAudioFocusChangeListener {
    public final int audioType;
    public final int streamType;
    public final AudioStrategyManager strategy;
    
    public MainRequestFocusListener(AudioStrategyManager strategy, int streamType, int audioType) {
        this.strategy = strategy;
        this.streamType = streamType;
        this.audioType = audioType;
    }
    
    @Override
    public void onAudioFocusChange(int focusChange) {
        Log.d("Allerel: AudioStrategyManager", "onMainAudioFocusChange: focusChange = " + focusChange);
        switch (focusChange) {
            case -3:
                AudioStrategyManager.dispatchFocusChange(this.strategy, this.streamType, this.audioType, 3);
                break;
            case -2:
                // Clearing held here lets onResume ask for focus again later.
                AudioStrategyManager.setMainFocusHeld(this.strategy, false);
                AudioStrategyManager.dispatchFocusChange(this.strategy, this.streamType, this.audioType, 2);
                break;
            case -1:
                // Permanent loss is ignored for audio types 1, 3, 5 and 6; for any other type held
                // is cleared, state 0 is reported and audio is stopped, e.g. type 2 stops while
                // type 3 reports nothing.
                if (this.audioType != 6 && this.audioType != 5) {
                    if (this.audioType != 1 && this.audioType != 3) {
                        AudioStrategyManager.setMainFocusHeld(this.strategy, false);
                        AudioStrategyManager.dispatchFocusChange(this.strategy, this.streamType, this.audioType, 0);
                        AudioStrategyManager.getListener(this.strategy).stopAudio();
                        break;
                    }
                }
                break;
            case 1:
            case 2:
                // Gain or transient gain marks focus held and reports state 1.
                AudioStrategyManager.setMainFocusHeld(this.strategy, true);
                AudioStrategyManager.dispatchFocusChange(this.strategy, this.streamType, this.audioType, 1);
                break;
        }
    }
}

/*
 * Forwards focus changes for one alternate-path AudioFocusRequest to the strategy manager, mapping
 * loss-can-duck to 3, transient loss to 2, permanent loss to 0 and gain to 1.
 */
package app.stream;

import android.media.AudioManager;
import android.util.Log;

public class AltRequestFocusListener implements AudioManager.OnAudioFocusChangeListener {
    /**
     * Both types are fixed when requestFocus builds this listener, so callbacks report the
     * request's own types even if the manager's current types have changed since.
     */
    public final int audioType;
    public final int streamType;
    public final AudioStrategyManager strategy;
    
    public AltRequestFocusListener(AudioStrategyManager strategy, int streamType, int audioType) {
        this.strategy = strategy;
        this.streamType = streamType;
        this.audioType = audioType;
    }
    
    @Override
    public void onAudioFocusChange(int focusChange) {
        Log.d("Allerel: AudioStrategyManager", "onAltAudioFocusChange:  focusChange = " + focusChange);
        switch (focusChange) {
            case -3:
                AudioStrategyManager.dispatchFocusChange(this.strategy, this.streamType, this.audioType, 3);
                break;
            case -2:
                AudioStrategyManager.dispatchFocusChange(this.strategy, this.streamType, this.audioType, 2);
                break;
            // Unlike the legacy alt listener, permanent loss is forwarded here, as state 0.
            case -1:
                AudioStrategyManager.dispatchFocusChange(this.strategy, this.streamType, this.audioType, 0);
                break;
            case 1:
                AudioStrategyManager.dispatchFocusChange(this.strategy, this.streamType, this.audioType, 1);
                break;
        }
    }
}

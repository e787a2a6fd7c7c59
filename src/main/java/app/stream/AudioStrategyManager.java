/*
 * Requests and releases audio focus for the link's audio streams and reports focus state to the
 * link manager. Stream types 100 and 102 share one main focus request, and 101 uses a separate
 * alternate one; on API 26 and newer these are AudioFocusRequest objects with per-request
 * listeners, and below that the legacy listener objects built in the constructor. onAudioStart
 * requests focus and reports state 1 on success, onAudioStop abandons it, and onResume regains
 * main focus when a stream 100 was started and not since stopped. Focus listeners call back in
 * through the static accessors to report changes and update mainFocusHeld.
 */
package app.stream;

import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

import app.link.carplay.LinkManager;

public class AudioStrategyManager {
    public AudioManager audioManager;
    /**
     * Set when a stream 100 start gains focus and cleared only by a stream 100 stop; onResume uses
     * it to decide whether to ask again.
     */
    public boolean resumeNeeded;
    public AudioFocusRequest mainFocusRequest;
    public AudioFocusRequest altFocusRequest;
    public AudioManager.OnAudioFocusChangeListener mainLegacyListener;
    public AudioManager.OnAudioFocusChangeListener altLegacyListener;
    /**
     * Whether main focus is held; the request listener clears it on transient or permanent loss
     * and sets it on gain.
     */
    public boolean mainFocusHeld = false;
    
    // Static accessor methods for the focus listeners
    public static LinkManager getListener(AudioStrategyManager strategy) {
        return strategy.listener;
    }
    
    public static void dispatchFocusChange(AudioStrategyManager strategy, int streamType, int audioType, int focusState) {
        strategy.notifyFocusChanged(streamType, audioType, focusState);
    }
    
    /**
     * Returns the value just assigned.
     */
    public static boolean setMainFocusHeld(AudioStrategyManager strategy, boolean held) {
        return strategy.mainFocusHeld = held;
    }
    
    public static int getCurrentStreamType(AudioStrategyManager strategy) {
        return strategy.currentStreamType;
    }
    
    public static int getCurrentAudioType(AudioStrategyManager strategy) {
        return strategy.currentAudioType;
    }
    public LinkManager listener;
    public AudioAttributes mainAttributes;
    public AudioAttributes altAttributes;
    /**
     * Types of the most recent onAudioStart; the legacy listeners and onResume report against
     * these.
     */
    public int currentStreamType;
    public int currentAudioType;
    public Context context;

    public AudioStrategyManager(AudioManager audioManager, Context context, LinkManager manager) {
        this.audioManager = audioManager;
        this.context = context;
        this.listener = manager;
        this.mainLegacyListener = new MainLegacyFocusListener(this);
        this.altLegacyListener = new AltLegacyFocusListener(this);
        this.resumeNeeded = false;
        AudioAttributes.Builder builder = new AudioAttributes.Builder();
        // Usage 1 (media) with content type 2 (music) for the main path; requestFocus rebuilds
        // these on each main request.
        builder.setUsage(1);
        builder.setContentType(2);
        this.mainAttributes = builder.build();
        AudioAttributes.Builder altBuilder = new AudioAttributes.Builder();
        // Usage 12 is navigation guidance and content type 4 is sonification, used by the alt
        // request.
        altBuilder.setUsage(12);
        altBuilder.setContentType(4);
        this.altAttributes = altBuilder.build();
    }

    public void onAudioStart(int streamType, int audioType, int sampleRate, int sampleFormat, int channelConfig) {
        Log.d("Allerel: AudioStrategyManager", "onAudioStart: streamType = " + streamType + ", audioType = " + audioType);
        // The types are stored before the request, so they change even when focus is refused.
        this.currentStreamType = streamType;
        this.currentAudioType = audioType;
        int result = requestFocus(streamType, audioType);
        // 1 is AUDIOFOCUS_REQUEST_GRANTED; any other result sends neither a notification nor a
        // broadcast.
        if (result == 1) {
            notifyFocusChanged(streamType, audioType, 1);
            // Stream 102 shares the main request but does not set the held or resume flags; only
            // 100 does.
            if (streamType == 100) {
                this.mainFocusHeld = true;
                this.resumeNeeded = true;
            }
            // Audio types 1 and 6 trigger the call-on broadcast; onAudioStop sends call-off for
            // them on any stream.
            if (audioType == 1 || audioType == 6) {
                Intent intent = new Intent();
                intent.setAction("com.zjinnova.zaltetra");
                intent.putExtra("status", "PHONE_CALL_ON");
                this.context.sendBroadcast(intent);
            }
        }
    }

    public void onAudioStop(int streamType, int audioType) {
        Log.d("Allerel: AudioStrategyManager", "onAudioStop: streamType = " + streamType + ", audioType = " + audioType);
        // Focus is abandoned for any stream, and the call-off broadcast goes out for audio types 1
        // and 6 even if the start never got focus.
        releaseFocus(streamType);
        if (streamType == 100) {
            this.mainFocusHeld = false;
            this.resumeNeeded = false;
        }
        if (audioType == 1 || audioType == 6) {
            Intent intent = new Intent();
            intent.setAction("com.zjinnova.zaltetra");
            intent.putExtra("status", "PHONE_CALL_OFF");
            this.context.sendBroadcast(intent);
        }
    }

    public void onResume() {
        Log.d("Allerel: AudioStrategyManager", "onResume()");
        // Asks only when a main stream was started and not stopped and focus is not held, e.g.
        // after a transient loss cleared mainFocusHeld; it uses the last audio type.
        if (this.resumeNeeded && !this.mainFocusHeld && requestFocus(100, this.currentAudioType) == 1) {
            this.mainFocusHeld = true;
            notifyFocusChanged(100, this.currentAudioType, 1);
        }
    }

    public final int requestFocus(int streamType, int audioType) {
        Log.d("Allerel: AudioStrategyManager", "requestFocus: streamType = " + streamType + ", audioType = " + audioType);
        // Stays 0 (request failed) for stream types other than 100, 101 and 102.
        int result = 0;
        // AudioFocusRequest exists from API 26; older versions use the stream-based legacy calls.
        if (Build.VERSION.SDK_INT >= 26) {
            switch (streamType) {
                case 100:
                case 102:
                    AudioAttributes.Builder builder = new AudioAttributes.Builder();
                    // Audio types 5 and 6 switch the usage to 5 (notification); all others use
                    // media.
                    if (audioType == 6 || audioType == 5) {
                        builder.setUsage(5);
                    } else {
                        builder.setUsage(1);
                    }
                    builder.setContentType(2);
                    this.mainAttributes = builder.build();
                    // Gain 1 asks for permanent focus on the main path; the alt path below asks
                    // for 3, a transient gain that allows ducking.
                    AudioFocusRequest.Builder requestBuilder = new AudioFocusRequest.Builder(1);
                    requestBuilder.setAudioAttributes(this.mainAttributes);
                    requestBuilder.setWillPauseWhenDucked(true);
                    // A new listener captures this request's types, so its callbacks report them
                    // rather than the manager's current ones.
                    requestBuilder.setOnAudioFocusChangeListener(new MainRequestFocusListener(this, streamType, audioType));
                    // Only the latest main request is kept, and releaseFocus abandons that one.
                    this.mainFocusRequest = requestBuilder.build();
                    result = this.audioManager.requestAudioFocus(this.mainFocusRequest);
                    break;
                case 101:
                    AudioFocusRequest.Builder altRequestBuilder = new AudioFocusRequest.Builder(3);
                    altRequestBuilder.setAudioAttributes(this.altAttributes);
                    altRequestBuilder.setWillPauseWhenDucked(true);
                    altRequestBuilder.setOnAudioFocusChangeListener(new AltRequestFocusListener(this, streamType, audioType));
                    this.altFocusRequest = altRequestBuilder.build();
                    result = this.audioManager.requestAudioFocus(this.altFocusRequest);
                    break;
            }
        } else {
            switch (streamType) {
                case 100:
                case 102:
                    // Stream 3 is STREAM_MUSIC; main asks for gain 1 and alt for gain 3
                    // (transient, may duck), matching the newer path.
                    result = this.audioManager.requestAudioFocus(this.mainLegacyListener, 3, 1);
                    break;
                case 101:
                    result = this.audioManager.requestAudioFocus(this.altLegacyListener, 3, 3);
                    break;
            }
        }
        Log.d("Allerel: AudioStrategyManager", "requestFocus: result = " + result);
        return result;
    }

    public final void releaseFocus(int streamType) {
        Log.d("Allerel: AudioStrategyManager", "releaseFocus: streamType = " + streamType);
        if (Build.VERSION.SDK_INT >= 26) {
            switch (streamType) {
                case 100:
                case 102:
                    this.audioManager.abandonAudioFocusRequest(this.mainFocusRequest);
                    break;
                case 101:
                    this.audioManager.abandonAudioFocusRequest(this.altFocusRequest);
                    break;
            }
        } else {
            switch (streamType) {
                case 100:
                case 102:
                    this.audioManager.abandonAudioFocus(this.mainLegacyListener);
                    break;
                case 101:
                    this.audioManager.abandonAudioFocus(this.altLegacyListener);
                    break;
            }
        }
    }

    /**
     * Single exit to the link manager for every focus report; the listeners pass 0 for permanent
     * loss, 1 for gain, 2 for transient loss and 3 for may-duck.
     */
    public final void notifyFocusChanged(int streamType, int audioType, int focusState) {
        Log.d("Allerel: AudioStrategyManager", "onAudioFocusChanged: streamType = " + streamType + ", audioType = " + audioType + ", focusChange = " + focusState);
        // With no link manager, reports are dropped.
        if (this.listener != null) {
            this.listener.onAudioFocusChanged(streamType, audioType, focusState);
        }
    }

    public boolean isMainFocusHeld() {
        return this.mainFocusHeld;
    }
}

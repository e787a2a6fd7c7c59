package app.linkwrapper;

/**
 * Receives what the link SDK reports: video, audio, microphone requests, notifications and the
 * death of its daemon.
 */
public interface BtEventListener {
    /**
     * Video calls for one link come as start, then data frames, then stop, all with the same
     * linkType.
     */
    void onVideoStart(int linkType);

    void onVideoData(int linkType, byte[] buff, int len, boolean isKeyFrame);

    void onVideoStop(int linkType);

    /**
     * An audio stream is named by linkType, streamType and audioType together; its data and stop
     * calls carry the same three.
     */
    void onAudioStart(int linkType, int streamType, int audioType, int sampleRate, int format, int channel);

    void onAudioData(int linkType, int streamType, int audioType, byte[] buff, int len);

    void onAudioStop(int linkType, int streamType, int audioType);

    /**
     * Microphone capture is asked for in this format until onRecordStop arrives for the same
     * linkType.
     */
    void onRecordStart(int linkType, int sampleRate, int format, int channel);

    void onRecordStop(int linkType);

    void onNotify(int linkType, int notifyId, long lparam, String sparam);

    void onLinkSDKServerDeath();
}

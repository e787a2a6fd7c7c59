/*
 * Maps an int code to a readable name for logging and falls back to the decimal number.
 */
package app.display;

/**
 * Names the link SDK's event and state codes for log lines; other codes keep their number.
 */
public class StateFormatter {
    /**
     * Two ranges are named: 256 to 275 with gaps, where 264 and 266 to 271 have no name, and 768
     * to 772. So 264 returns "264".
     */
    public static String format(int state) {
        switch (state) {
            case 256: return "SERVICE_STARTED";
            case 257: return "SERVICE_STOPPED";
            case 258: return "LINK_CONNECTING";
            case 259: return "LINK_CONNECTED";
            case 260: return "LINK_DISCONNECTED";
            case 261: return "LINK_RECONNECT";
            case 262: return "AUTO_CONNECT";
            case 263: return "VIDEO_SIZE";
            case 265: return "REQUEST_FOREGROUND";
            case 272: return "REQUEST_HOME";
            case 273: return "AUDIO_TYPE";
            case 274: return "BT_PAIRING_REQUEST";
            case 275: return "CONNECT_SOURCE";
            case 768: return "DLNA_START";
            case 769: return "DLNA_STOP";
            case 770: return "DLNA_SEEK";
            case 771: return "DLNA_PAUSE";
            case 772: return "DLNA_SET_DATA_SOURCE";
            default: return String.valueOf(state);
        }
    }
}

/*
 * Receives link, mode, plug, name and state changes relayed by LinkClient on its Handler thread.
 */
package app.allerel.client;

public interface LinkListener {
    void onLinkStateChanged(int linkState, int inOut);
    void onModeChanged(int mode);
    void onPlugChanged(int plugState);
    void onNameChanged(String name);
    void onStateChanged(int state);
}

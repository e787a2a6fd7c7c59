package app.bluetooth.link;

/**
 * Backend chosen by BluetoothManager.createPlatform. Its int state codes reach
 * BtStateListener.onStateChanged unchanged.
 */
public interface LinkClient {
    //start the client and report Bluetooth changes to the listener
    void connect(BtStateListener listener);

    //get the address of current Bluetooth
    String getAddress();

    //get the current Bluetooth name
    String getName();

    //disconnect a connected mobile phone
    void disconnect();

    /**
     * GoogleBluetoothClient leaves this empty, so the call does nothing there.
     */
    void setLinkActionState();

    //get the address of the connected phone
    String getConnectedAddress();

    //get the current Bluetooth state
    int getState();
}

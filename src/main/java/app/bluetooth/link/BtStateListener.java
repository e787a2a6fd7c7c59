package app.bluetooth.link;

public interface BtStateListener {
    /**
     * BluetoothManager forwards this to its host as onLinkReady.
     */
    void onLinkReady();

    //Called when the Bluetooth state changes
    void onStateChanged(int state);

    //Called with the local Bluetooth address
    void onAddressChanged(String btaddress);

    //Called when Bluetooth name is changed
    void onNameChanged(String name);
}

// Stand-in for the head unit's Bluetooth system service behind BluetoothAdapter, not the real one.
package standin.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.IBluetooth;

/**
 * The head unit's IBluetooth has getAddress() without arguments, which GoogleBluetoothClient calls
 * on the adapter's hidden service; Android 15's has only getAddress(AttributionSource). This adds
 * the head unit's form, answering with the default adapter's address; the rest answers with the
 * interface's plain defaults.
 */
public class BluetoothServiceStandIn extends IBluetooth.Default {
    public String getAddress() {
        return BluetoothAdapter.getDefaultAdapter().getAddress();
    }
}

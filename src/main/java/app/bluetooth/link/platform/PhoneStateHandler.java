/*
 * Runs GoogleBluetoothClient's delayed work on the main looper: 1048578 reports the local address
 * and, while the state is still unknown, starts a phone-type poll; 1048577 polls detectPhoneType
 * every 1 s until it finds a known type.
 */
package app.bluetooth.link.platform;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class PhoneStateHandler extends Handler {
    public final GoogleBluetoothClient owner;

    public PhoneStateHandler(GoogleBluetoothClient owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1048577:
                //check which kind of phone is connected, retry until it is known
                int phoneType = owner.detectPhoneType();
                // Example: an empty property reschedules the poll; a later poll seeing iap_1 sets
                // 3, launches CarPlay mode once and reports 3, and another CarPlay result while
                // the state is already 3 changes nothing.
                if (phoneType == 1) {
                    owner.handler.removeMessages(1048577);
                    if (owner.bluetoothState != 3) {
                        owner.bluetoothState = 3;
                        //CarPlay phone connected, launch the app in CarPlay mode if needed.
                        owner.parent.launchCarplayApp();

                        if (owner.listener != null) {
                            owner.listener.onStateChanged(owner.bluetoothState);
                        }
                    }
                } else if (phoneType == 2) {
                    owner.handler.removeMessages(1048577);
                    if (owner.bluetoothState != 5) {
                        owner.bluetoothState = 5;

                        //Android Auto phone connected, launch the app in that mode if needed.
                        owner.parent.launchAndroidAutoApp();

                        if (owner.listener != null) {
                            owner.listener.onStateChanged(owner.bluetoothState);
                        }
                    }

                } else if (phoneType == 3) {
                    // HiCar phone: nothing to do
                } else {
                    // Only an unknown type posts the next poll, after dropping any pending one;
                    // HiCar ends polling and leaves the state unchanged.
                    owner.handler.removeMessages(1048577);
                    owner.handler.sendEmptyMessageDelayed(1048577, 1000);
                }

                break;
            case 1048578:
                if (owner.listener != null) {
                    owner.listener.onAddressChanged(owner.getAddress());
                }

                // -1 means no broadcast or getState call has stored a state yet, so detection
                // starts even without an ACL_CONNECTED broadcast.
                if (owner.bluetoothState == -1) {
                    owner.handler.removeMessages(1048577);
                    owner.handler.sendEmptyMessageDelayed(1048577, 1000);
                }
                break;
        }
    }
}

/*
 * Button handler for the no-network dialog that dismisses the current dialog and then asks
 * AllerelClient to open the Wi-Fi settings.
 */
package app.connect;

import android.view.View;

import app.allerel.client.AllerelClient;

public class NetworkSettingsClickListener implements View.OnClickListener {
    public final NoNetworkDialog dialogHolder;

    public NetworkSettingsClickListener(NoNetworkDialog dialogHolder) {
        this.dialogHolder = dialogHolder;
    }

    @Override
    public void onClick(View view) {
        NoNetworkDialog.getDialog(this.dialogHolder).dismiss();
        AllerelClient.getInstance().openWifiSettings();
    }
}

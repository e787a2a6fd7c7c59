/*
 * Handles the connect-network button: opens Wi-Fi settings through the shared client, then
 * dismisses the dialog of the ConnectNetworkDialog that built it.
 */
package app.connect;

import android.view.View;

import app.allerel.client.AllerelClient;

public class ConnectNetworkClickListener implements View.OnClickListener {

    public final ConnectNetworkDialog owner;

    public ConnectNetworkClickListener(ConnectNetworkDialog host) {
        owner = host;
    }

    @Override
    public void onClick(View view) {
        AllerelClient.getInstance().openWifiSettings();

        owner.dialog.dismiss();
    }
}

package app.connect;

import android.content.Context;

/**
 * Shows the connecting spinner on the Android Auto screen while a phone is connecting.
 */
public class AndroidAutoHelper {
    public ConnectingDialog connectingDialog;

    /**
     * The dialog is built once here, with this context.
     */
    public AndroidAutoHelper(Context context) {
        connectingDialog = new ConnectingDialog(context);
    }

    /**
     * true shows the spinner, false hides it.
     */
    public void setActive(boolean active) {
        connectingDialog.setConnectingVisible(active);
    }
}

/*
 * Button handler for the no-network dialog that dismisses the dialog held by the given
 * NoNetworkDialog, reading that field at click time.
 */
package app.connect;

import android.view.View;

public class CancelClickListener implements View.OnClickListener {
    public final NoNetworkDialog dialogHolder;

    public CancelClickListener(NoNetworkDialog dialogHolder) {
        this.dialogHolder = dialogHolder;
    }
    @Override
    public void onClick(View view) {
        NoNetworkDialog.getDialog(this.dialogHolder).dismiss();
    }
}

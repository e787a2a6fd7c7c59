/*
 * Click listener that closes the dialog held by a LogoutDialog, reached through its static
 * getDialog accessor.
 */
package app.connect;

import android.view.View;

public class CancelDialogListener implements View.OnClickListener {
    public final LogoutDialog dialog;
    public CancelDialogListener(LogoutDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        LogoutDialog.getDialog(dialog).dismiss();
    }
}

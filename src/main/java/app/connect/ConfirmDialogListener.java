package app.connect;

import android.view.View;

public class ConfirmDialogListener implements View.OnClickListener {
    public final LogoutDialog dialog;
    public ConfirmDialogListener(LogoutDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Closes the logout dialog, then opens the account login page. The listener is cast to
        // SettingsFragment, so any other listener type would throw a ClassCastException.
        LogoutDialog.getDialog(dialog).dismiss();
        if (LogoutDialog.getListener(dialog) != null) {
            ((SettingsFragment)LogoutDialog.getListener(dialog)).openAccountLogin();
        }
    }
}

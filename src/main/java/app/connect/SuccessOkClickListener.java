/*
 * Handles the success dialog's OK button: dismisses the window, then calls onActivateSuccess on
 * the owner's listener, cast to ActivationFragment.
 */
package app.connect;

import android.view.View;

public class SuccessOkClickListener implements View.OnClickListener {

    public final ActivationSuccessDialog owner;

    public SuccessOkClickListener(ActivationSuccessDialog host) {
        owner = host;
    }

    @Override
    public void onClick(View view) {
        owner.dialog.dismiss();

        if (owner.listener != null) {
            ((ActivationFragment) owner.listener).onActivateSuccess();
        }
    }
}

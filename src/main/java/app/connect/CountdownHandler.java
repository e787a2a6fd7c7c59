/*
 * Runs the verification-code countdown for LoginFragment on the looper it is given, reading and
 * writing that fragment's countdown, getCodeButton and handler fields. Each message with what
 * 1048577 either shows the remaining seconds and queues the next message one second later, or
 * restores the button and resets the count to 60.
 */
package app.connect;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.allerel.car.R;

public class CountdownHandler extends Handler {
    public final LoginFragment loginFragment;

    public CountdownHandler(LoginFragment loginFragment, Looper looper) {
        super(looper);
        this.loginFragment = loginFragment;
    }

    // Updates the verification code button once per second until the countdown ends.
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1048577) {
            // Clearing pending messages first keeps a single one-second chain running even if
            // another tick was already queued.
            this.loginFragment.handler.removeMessages(1048577);

            if (this.loginFragment.countdown <= 0) {
                if (this.loginFragment.getCodeButton != null) {
                    this.loginFragment.getCodeButton.setText(R.string.account_login_hint_get_verification_code);
                }
                this.loginFragment.countdown = 60;
                this.loginFragment.getCodeButton.setEnabled(true);
            } else {
                String format = this.loginFragment.getString(R.string.account_login_hint_reacquisition);
                this.loginFragment.getCodeButton.setText(String.format(format, loginFragment.countdown));
                // Counts shown run from 60 down to 1; the message after 1 sees 0 and resets.
                this.loginFragment.countdown--;
                this.loginFragment.handler.sendEmptyMessageDelayed(1048577, 1000);
            }
        }
    }
}

/*
 * Runs the success dialog's countdown on the main looper. Each message 20000 lowers
 * owner.countdown, and while the count stays above zero it calls scheduleCountdown for the next
 * tick. At zero it hides the dialog and calls onActivateSuccess. Starting from 3, the third tick
 * (about three seconds in) notifies the fragment.
 */
package app.connect;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class SuccessCountdownHandler extends Handler {

    public final ActivationSuccessDialog owner;

    public SuccessCountdownHandler(ActivationSuccessDialog host, Looper looper) {
        super(looper);

        owner = host;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 20000:
                owner.countdown--;
                if (owner.countdown > 0) {
                    owner.scheduleCountdown();
                } else {
                    owner.setShowing(false);

                    if (owner.listener != null) {
                        ((ActivationFragment) owner.listener).onActivateSuccess();
                    }
                }
                break;

            default:
                break;
        }
    }
}

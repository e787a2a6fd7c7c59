/*
 * Handles UI messages for a StreamMediaFragment, reaching its views and handler through static
 * accessors on that class. One message hides the progress layout, play/pause button and back
 * button. Another refreshes progress and posts itself again each second. A third opens page 6 when
 * its arg1 is 3.
 */
package app.connect;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.allerel.car.ui.AllerelActivity;
import app.allerel.core.intent.IntentExtras;

public class StatusHandler extends Handler {
    public final StreamMediaFragment owner;

    public StatusHandler(StreamMediaFragment owner) {
        // The no-argument constructor ties the handler to the Looper of the thread that creates
        // it.
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 80002:
                // Each control is null-checked on its own, so a message that arrives early hides
                // whichever controls already exist.
                if (StreamMediaFragment.getProgressLayout(owner) != null) {
                    StreamMediaFragment.getProgressLayout(owner).setVisibility(View.GONE);
                }
                if (StreamMediaFragment.getPlayPauseButton(owner) != null) {
                    StreamMediaFragment.getPlayPauseButton(owner).setVisibility(View.GONE);
                }
                if (StreamMediaFragment.getBackButton(owner) != null) {
                    StreamMediaFragment.getBackButton(owner).setVisibility(View.GONE);
                }
                break;
            case 80003:
                StreamMediaFragment.refreshProgress(owner);
                // Removing any pending 80003 messages before posting the next one keeps a single
                // tick queued on that handler, so repeated sends do not speed up the refresh.
                StreamMediaFragment.getHandler(owner).removeMessages(80003);
                StreamMediaFragment.getHandler(owner).sendEmptyMessageDelayed(80003, 1000);
                break;
            case 1001:
                // Only arg1 == 3 opens page 6.
                if (msg.arg1 == 3) {
                    Intent intent = new Intent(owner.getActivity(), AllerelActivity.class);
                    intent.putExtra(IntentExtras.FRAGMENT_TYPE, 6);
                    intent.putExtra(IntentExtras.INLINE_FLAG, IntentExtras.INLINE_VALUE);
                    owner.getActivity().startActivity(intent);
                }
                break;
        }
    }
}

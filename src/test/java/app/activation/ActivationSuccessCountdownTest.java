/*
 * Feeds a success report straight to the activation fragment and steps the main looper one second
 * at a time to check the close countdown of 3, 2, 1 and the dialog's closing.
 */
package app.activation;

import static app.connect.WelcomeRoutesToActivationTest.dialogWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.allerel.car.AppHost;
import com.allerel.car.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.connect.ActivationFragment;

/** The success dialog counts down 3 s, then closes and the activating spinner waits for the service. */
@RunWith(RobolectricTestRunner.class)
public class ActivationSuccessCountdownTest {

    @Test
    public void successDialogClosesAfterThreeSeconds() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        AppHost host = AppHost.start();
        // behind the gate: the fragment's own handling of a success report (1) from the ID-code path (2)
        ((ActivationFragment) host.screen()).onActivationResult(1, 2, null);
        TextView hint = (TextView) dialogWith(R.id.tv_close_hint).findViewById(R.id.tv_close_hint);
        // The hint formats the remaining seconds into the same string resource, starting at 3.
        assertEquals(host.app.getString(R.string.activation_close_delay_3s, 3), hint.getText().toString());
        // Each one-second idleFor must lower the count by one: 2 after the first second, 1 after
        // the second.
        for (int left = 2; left > 0; left--) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(host.app.getString(R.string.activation_close_delay_3s, left), hint.getText().toString());
        }
        // The third second ends the countdown: the hint is no longer shown and a spinner dialog
        // waits instead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(hint.isShown());
        assertNotNull(dialogWith(R.id.iv_activating));
        // The success report alone does not make the link manager licensed.
        assertFalse(host.service.linkManager.isLicensed());
    }
}

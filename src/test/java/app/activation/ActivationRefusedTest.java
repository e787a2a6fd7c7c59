/*
 * Starts the app with Wi-Fi up and follows one activation attempt from the spinner dialog to the
 * server's refusal, then presses Retry and checks that exactly one more request reaches the
 * server.
 */
package app.activation;

import static app.connect.WelcomeRoutesToActivationTest.dialogWith;
import static app.connect.WelcomeRoutesToActivationTest.settle;
import static app.connect.WelcomeRoutesToActivationTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.allerel.car.AppHost;
import com.allerel.car.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** With Wi-Fi the activation screen shows the activating spinner, then the server's refusal; Retry asks again. */
@RunWith(RobolectricTestRunner.class)
public class ActivationRefusedTest {

    @Test
    public void refusalShowsErrorAndRetryAsksAgain() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AppHost.start();
        // The spinner is checked right after start, before waitFor or settle lets the attempt
        // finish.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.iv_activating) != null));
        waitFor(() -> dialogWith(R.id.tv_error_hint) != null);
        settle();
        Dialog error = dialogWith(R.id.tv_error_hint);
        // The hint shows the server's refusal text itself, not a string resource.
        assertEquals("activation refused", ((TextView) error.findViewById(R.id.tv_error_hint)).getText().toString());

        // The count is read just before Retry, so the check below does not depend on how many
        // requests the start made.
        int asked = AppHost.activationServer.requests;
        error.findViewById(R.id.btn_retry).performClick();
        // Waiting for a dialog object other than error keeps the old dialog from ending the wait
        // early.
        waitFor(() -> dialogWith(R.id.tv_error_hint) != null && dialogWith(R.id.tv_error_hint) != error);
        assertEquals(asked + 1, AppHost.activationServer.requests);
    }
}

/*
 * Drives one app start through three activation failures in turn and checks the error dialog's
 * hint text each time. SystemConfig properties and the activation server's state carry over from
 * step to step, so the steps must stay in this order.
 */
package app.activation;

import static app.connect.WelcomeRoutesToActivationTest.dialogWith;
import static app.connect.WelcomeRoutesToActivationTest.settle;
import static app.connect.WelcomeRoutesToActivationTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.allerel.car.AppHost;
import com.allerel.car.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.link.core.config.SystemConfig;

/** The error dialog's text for: no activation type configured (-1), server unreachable (-4), licence refused by the SDK (-6). */
@RunWith(RobolectricTestRunner.class)
public class ActivationErrorCodesTest {

    @Test
    public void errorsShowTheirTexts() throws Exception {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is set first, so the failures below come from configuration,
        // server or licence rather than from a missing network.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Without ACTIVATION_TYPE the start fails before any request, which the zero request count
        // confirms.
        SystemConfig.getInstance().pro.remove("ACTIVATION_TYPE");
        AppHost host = AppHost.start();
        settle();
        assertEquals(host.app.getString(R.string.activation_error_invalid_type), errorText());
        assertEquals(0, AppHost.activationServer.requests);

        SystemConfig.getInstance().pro.setProperty("ACTIVATION_TYPE", "ALLEREL");
        // The type is restored and the server stopped before Retry, so the next attempt gets past
        // the type check and fails at the connection instead.
        AppHost.activationServer.stop();
        dialogWith(R.id.btn_retry).findViewById(R.id.btn_retry).performClick();
        waitFor(() -> dialogWith(R.id.tv_error_hint) != null);
        assertEquals(host.app.getString(R.string.activation_error_network_connect_failed), errorText());

        // even a licence handed over as a server's type-1 answer is refused by the SDK
        host.service.linkManager.linkVerifier.handleNetworkResult(new JSONObject("{\"type\":1,\"confuse\":\"licence\"}"));
        settle();
        assertEquals(host.app.getString(R.string.activation_error_invalid_certificate), errorText());
        // The refused licence also leaves the link manager unlicensed.
        assertFalse(host.service.linkManager.isLicensed());
    }

    /**
     * Text of the error hint in the dialog that dialogWith finds for tv_error_hint.
     */
    private static String errorText() {
        return ((TextView) dialogWith(R.id.tv_error_hint).findViewById(R.id.tv_error_hint)).getText().toString();
    }
}

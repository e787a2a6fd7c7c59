/*
 * Drives the screen opened with type 22 through its login checks in order. The code button
 * disables itself and counts down from 60 s before re-enabling as "Get code". With no active
 * network, login shows the no-network dialog. With a network but the privacy box unticked, it only
 * toasts. Once the box is ticked, the CarPlay connect screen follows.
 */
package app.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.allerel.car.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends Screens {

    @Test
    public void codeCountdownNoNetworkUntickedBoxThenMainScreen() {
        open(22);
        TextView code = (TextView) view(R.id.tv_get_verification_code);
        click(code);
        assertEquals("Resend in 60 s", code.getText().toString());
        assertFalse(code.isEnabled());
        // At 59 s the countdown has not run out, so the button stays disabled; 2 s more passes the
        // 60 s mark and restores it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(code.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Get code", code.getText().toString());
        assertTrue(code.isEnabled());

        ConnectivityManager network = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be put back after the no-network case.
        NetworkInfo connected = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        click(R.id.btn_login);
        assertTrue(dialogTexts().contains(host.app.getString(R.string.dialog_no_network_hint)));

        shadowOf(network).setActiveNetworkInfo(connected);
        click(R.id.btn_login);
        assertEquals("Please agree to the privacy policy first.", ShadowToast.getTextOfLatestToast());
        ((CheckBox) view(R.id.cb_agree_privacy_agreement)).setChecked(true);
        click(R.id.btn_login);
        assertTrue(screen() instanceof ConnectCarplayFragment);
    }
}

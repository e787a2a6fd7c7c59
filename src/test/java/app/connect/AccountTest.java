/*
 * With the account type set to LOGIN, opens settings and checks the masked account id. It opens
 * the monthly subscription payment dialog and checks its QR image and amount, then cancels and
 * logs out through a confirmation dialog to reach the login screen.
 */
package app.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.allerel.car.R;

import app.link.core.config.SystemConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends Screens {

    @Test
    public void loginAccountShowsAccountPaymentQrAndLogsOut() {
        // The type is set before open so settings shows the account row, which is checked as
        // visible next.
        SystemConfig.getInstance().pro.setProperty("ACCOUNT_TYPE", "LOGIN");
        open(9);
        assertEquals(View.VISIBLE, view(R.id.rl_account).getVisibility());
        assertEquals("123****0000", ((TextView) view(R.id.tv_account_id)).getText().toString());
        click(R.id.ll_monthly_subscription);
        // Fifty milliseconds of main-looper time are advanced after the click before the payment
        // dialog is taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Dialog payment = ShadowDialog.getLatestDialog();
        // A missing drawable or bitmap fails here; the QR itself is not decoded.
        assertNotNull(((BitmapDrawable) ((ImageView) payment.findViewById(R.id.iv_pay_qrcode)).getDrawable()).getBitmap());
        assertTrue(dialogTexts().contains("Amount to pay: 1.0"));
        click(payment.findViewById(R.id.btn_cancel));
        click(R.id.tv_login_out);
        // The logout button is in a second, confirmation dialog, the latest one once the payment
        // dialog is cancelled.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_login_out));
        assertTrue(screen() instanceof LoginFragment);
    }
}

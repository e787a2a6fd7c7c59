/*
 * Drives the activation screen into its QR state by handing the link verifier a network result
 * directly. It then reads the shown image back through ZXing's QR reader and compares it with the
 * text that was sent. Finally it waits for the polled result to put an error hint into a dialog
 * and checks that exactly one more request reached the activation server.
 */
package app.activation;

import static app.connect.WelcomeRoutesToActivationTest.dialogWith;
import static app.connect.WelcomeRoutesToActivationTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.allerel.car.AppHost;
import com.allerel.car.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The QR dialog shows the server's text as a real QR code; the polled result is the stand-in's refusal. */
@RunWith(RobolectricTestRunner.class)
public class QrActivationTest {

    @Test
    public void qrCodeShowsTheServersTextThenRefusal() throws Exception {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is cleared before AppHost.start(), so the app starts without a
        // connection and the QR state comes from the result injected below.
        shadowOf(network).setActiveNetworkInfo(null);
        AppHost host = AppHost.start();
        // The count is taken after start, so the final check counts only the requests made after
        // the QR result, whatever start itself sent.
        int asked = AppHost.activationServer.requests;
        // the server's answer "show this QR" (type 3), which the stand-in never gives
        host.service.linkManager.linkVerifier.handleNetworkResult(new JSONObject("{\"type\":3,\"confuse\":\"qr-7F3A\"}"));
        AppHost.idle();
        ImageView qr = (ImageView) dialogWith(R.id.iv_qrcode).findViewById(R.id.iv_qrcode);
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // getPixels fills ARGB ints row by row with a stride equal to the width, which is the
        // layout RGBLuminanceSource expects; HybridBinarizer then turns it into the black and
        // white matrix QRCodeReader reads.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        // decode throws when it finds no QR code, so a blank or broken image fails here before the
        // text is compared.
        assertEquals("qr-7F3A", new QRCodeReader().decode(image).getText());

        // one second on the result is polled: the stand-in's final refusal ends the polling
        waitFor(() -> dialogWith(R.id.tv_error_hint) != null);
        assertEquals("activation refused", ((TextView) dialogWith(R.id.tv_error_hint).findViewById(R.id.tv_error_hint)).getText().toString());
        // One more request, asked + 1: the single poll after the QR was shown, with none after the
        // refusal.
        assertEquals(asked + 1, AppHost.activationServer.requests);
    }
}

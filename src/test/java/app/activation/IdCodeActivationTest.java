/*
 * Opens the ID-code dialog by handing the verifier a type-2 server answer, then checks that focus
 * moves box by box as digits are typed. OK with five digits only shows the six-digit hint and
 * refocuses the first box; OK with six digits sends one request, which the server refuses.
 */
package app.activation;

import static app.connect.WelcomeRoutesToActivationTest.dialogWith;
import static app.connect.WelcomeRoutesToActivationTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.allerel.car.AppHost;
import com.allerel.car.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ID-code dialog: six boxes that move on as digits come in; OK sends the code, which the server refuses. */
@RunWith(RobolectricTestRunner.class)
public class IdCodeActivationTest {
    /**
     * The six input boxes in entry order; after box i gets a digit, focus must be on box i + 1.
     */
    private static final int[] BOXES = {R.id.et_input_code_1, R.id.et_input_code_2, R.id.et_input_code_3,
            R.id.et_input_code_4, R.id.et_input_code_5, R.id.et_input_code_6};

    @Test
    public void idCodeIsSentAndRefused() throws Exception {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        AppHost host = AppHost.start();
        // the server's answer "ask for the ID code" (type 2), which the stand-in never gives
        host.service.linkManager.linkVerifier.handleNetworkResult(new JSONObject("{\"type\":2,\"confuse\":\"c2\"}"));
        // Idling lets the dialog for the type-2 answer appear before it is looked up.
        AppHost.idle();
        Dialog dialog = dialogWith(R.id.et_input_code_1);
        assertTrue(dialog.findViewById(R.id.et_input_code_1).isFocused());
        // Only five boxes are filled, so BOXES[i + 1] stays inside the array, reaching index 5 at
        // most.
        for (int i = 0; i < 5; i++) {
            ((EditText) dialog.findViewById(BOXES[i])).setText(String.valueOf(i + 1));
            assertTrue(dialog.findViewById(BOXES[i + 1]).isFocused());
        }
        // With one box empty, OK sends nothing; the hint asks for six digits and focus returns to
        // the first box.
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(host.app.getString(R.string.settings_input_code_six_activation), ((TextView) dialog.findViewById(R.id.tv_input_hint)).getText().toString());
        assertTrue(dialog.findViewById(R.id.et_input_code_1).isFocused());

        int asked = AppHost.activationServer.requests;
        // The digits 1 to 6 overwrite the earlier entries, filling all six boxes.
        for (int i = 0; i < 6; i++) {
            ((EditText) dialog.findViewById(BOXES[i])).setText(String.valueOf(i + 1));
        }
        dialog.findViewById(R.id.btn_ok).performClick();
        AppHost.idle();
        // The spinner shows while the code is checked, and the refusal follows as one added
        // request.
        assertTrue(dialogWith(R.id.iv_activating) != null);
        waitFor(() -> dialogWith(R.id.tv_error_hint) != null);
        assertEquals("activation refused", ((TextView) dialogWith(R.id.tv_error_hint).findViewById(R.id.tv_error_hint)).getText().toString());
        assertEquals(asked + 1, AppHost.activationServer.requests);
    }
}

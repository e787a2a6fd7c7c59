/*
 * Opens the CarLink screen (type 8) from the mode menu in Chinese and checks that its mode is the
 * last SDK request, that six code boxes spell the code, and that the phone's Bluetooth connect
 * lights the icon. Unlike ConnectScreensTest, it checks the Settings and Help intents directly and
 * has no media-screen step.
 */
package app.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.allerel.car.AppHost;
import com.allerel.car.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.allerel.core.intent.IntentExtras;

/** The CarLink screen: no media screen of its own; its mode, code, Bluetooth, Help and Settings. */
@RunWith(RobolectricTestRunner.class)
public class CarlinkScreenTest {

    @Test
    public void screenRunsItsModeShowsTheCodeAndTheLink() {
        AppHost host = ConnectScreensTest.openFromMenu(8, "zh");
        assertTrue(host.screen() instanceof CarlinkFragment);
        // Only the last logged request is checked, so requests the default screen sent earlier do
        // not matter.
        assertEquals("startLink 8", host.linkSdk.requests.get(host.linkSdk.requests.size() - 1));
        View view = host.screen().getView();
        StringBuilder code = new StringBuilder();
        // Each box holds one character; read in this order they must spell 666666.
        for (int id : new int[] {R.id.tv_input_code_1, R.id.tv_input_code_2, R.id.tv_input_code_3,
                R.id.tv_input_code_4, R.id.tv_input_code_5, R.id.tv_input_code_6}) {
            code.append(((TextView) view.findViewById(id)).getText());
        }
        assertEquals("666666", code.toString());
        ConnectScreensTest.phoneBluetoothConnects(host, view);

        view.findViewById(R.id.iv_settings).performClick();
        // getNextStartedActivity removes the Settings intent from the queue, so the intent peeked
        // next is the one Help started.
        assertEquals(9, shadowOf(host.app).getNextStartedActivity().getIntExtra(IntentExtras.FRAGMENT_TYPE, 0));
        view.findViewById(R.id.iv_help).performClick();
        Intent help = shadowOf(host.app).peekNextStartedActivity();
        assertEquals(8, help.getIntExtra(IntentExtras.EXTRA_RESULT_TYPE, 0));
        // Delivering the Help intent, which carries 8 as its result type, brings up the Help
        // screen.
        host.deliverStartedActivities();
        assertTrue(host.screen() instanceof SettingsHelpFragment);
    }
}

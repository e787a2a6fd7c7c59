package app.connect;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.allerel.car.AppHost;
import com.allerel.car.ui.AllerelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.allerel.core.intent.IntentExtras;

/** The mode of the connect screen shown reaches the SDK: the old link service stops, the new one starts. */
@RunWith(RobolectricTestRunner.class)
public class LinkModeTest {

    @Test
    public void connectScreenSwitchesTheSdkLink() {
        AppHost host = AppHost.start();
        // behind the gate: the activity's own screen switching, CarPlay (2) then Android Auto (3)
        for (int type = 2; type <= 3; type++) {
            host.activity.newIntent(new Intent(host.app, AllerelActivity.class)
                    .putExtra(IntentExtras.FRAGMENT_TYPE, type).putExtra(IntentExtras.INLINE_FLAG, IntentExtras.INLINE_VALUE));
            AppHost.idle();
        }
        List<String> requests = host.linkSdk.requests;
        int start = requests.indexOf("startLink 2"), stop = requests.lastIndexOf("stopLink 2");
        assertTrue(requests.toString(), 0 <= start && start < stop && stop < requests.lastIndexOf("startLink 3"));
    }
}

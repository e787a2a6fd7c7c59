/*
 * Checks that when the upgrade server answers with an error, the update check opened from screen 9
 * shows the server's message in a dialog that offers a retry.
 */
package app.upgrade;

import static org.junit.Assert.assertTrue;

import com.allerel.car.AppHost;
import com.allerel.car.R;

import app.connect.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpgradeFailureTest extends Screens {

    @Test
    public void serverErrorShowsTheFailureDialogWithItsMessage() throws Exception {
        // Set before the screen opens, so the very first request gets the error.
        AppHost.upgradeServer.failure = "device not registered";
        open(9);
        click(R.id.rl_soft_update_full);
        assertTrue(dialogShows("device not registered"));
        assertTrue(dialogTexts().contains(host.app.getString(R.string.dialog_retry)));
    }
}

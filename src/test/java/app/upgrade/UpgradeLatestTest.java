/*
 * Checks that when the server's latest version is 1.0, the update check reports the app as up to
 * date instead of offering a download.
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
public class UpgradeLatestTest extends Screens {

    @Test
    public void upToDateShowsTheLatestVersionDialog() throws Exception {
        AppHost.upgradeServer.latestVersion = "1.0";
        open(9);
        click(R.id.rl_soft_update_full);
        assertTrue(dialogShows(R.string.dialog_upgrade_latest));
    }
}

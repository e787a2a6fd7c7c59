/*
 * Checks that the update check shows the no-network hint when the device has no active network.
 */
package app.upgrade;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.allerel.car.R;

import app.connect.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpgradeNoNetworkTest extends Screens {

    @Test
    public void noNetworkShowsTheNoNetworkDialog() throws Exception {
        // Clearing the active network makes getActiveNetworkInfo return null for the app before
        // the screen is opened.
        shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        open(9);
        click(R.id.rl_soft_update_full);
        assertTrue(dialogTexts().contains(host.app.getString(R.string.dialog_no_network_hint)));
    }
}

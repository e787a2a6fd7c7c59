/*
 * Runs the whole upgrade flow. The server offers version 1.1 from AppHost.startServers, and the
 * update button downloads it into the Download folder that AppHost.boot creates. The restart
 * button then asks the SDK daemon to run pm install -r on that file.
 */
package app.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.allerel.car.R;

import app.connect.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UpgradeInstallTest extends Screens {

    @Test
    public void newerVersionIsDownloadedAndRestartInstallsItThroughTheSdk() throws Exception {
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/Autodash.apk");
        open(9);
        click(R.id.rl_soft_update_full);
        assertTrue(dialogShows(R.string.dialog_upgrade_found));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_update));
        assertTrue(dialogShows(R.string.dialog_upgrade_completed));
        // The three dialogs must appear in this order, and (?s) lets .* cross the line breaks
        // between their texts.
        assertTrue(shownDialogs().matches("(?s).*A new version is available.*Downloading the update.*Update installed.*"));
        // ISO-8859-1 maps each byte to one char, so the four zip header bytes written by
        // startServers compare exactly.
        assertEquals("PK\3\4", new String(Files.readAllBytes(apk.toPath()), "ISO-8859-1"));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_restart));
        assertTrue(host.linkSdk.commands.contains("pm install -r '" + apk.getPath() + "'"));
    }
}

/*
 * Before the class runs, the aapt tool builds a skin from the test manifest and resources into a
 * temporary file. The file is written as the single entry allerel.skin of system/etc/AlleRel.zip,
 * relative to the working directory. After the class, that zip is deleted. The test starts the app
 * and expects the first text of the activation screen to be the skinned one.
 */
package app.connect;

import static app.connect.WelcomeRoutesToActivationTest.text;
import static org.junit.Assert.assertEquals;

import com.allerel.car.AppHost;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** A skin package in system/etc/AlleRel.zip replaces the host's layout and text of the same names. */
@RunWith(RobolectricTestRunner.class)
public class SkinPackageStartTest {
    private static final File ZIP = new File("system/etc/AlleRel.zip");

    @BeforeClass
    public static void buildSkin() throws Exception {
        File skin = File.createTempFile("allerel", ".skin");
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", "src/test/skin/AndroidManifest.xml", "-S", "src/test/skin/res",
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", skin.getPath()).inheritIO().start();
        // A nonzero exit from aapt fails the class before any zip is written.
        assertEquals(0, aapt.waitFor());
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(ZIP))) {
            zip.putNextEntry(new ZipEntry("allerel.skin"));
            zip.write(Files.readAllBytes(skin.toPath()));
        }
    }

    @AfterClass
    public static void removeSkin() {
        // Deleting the zip keeps the skin from reaching later test classes run from the same
        // directory.
        ZIP.delete();
    }

    @Test
    public void skinChangesTheActivationScreen() {
        AppHost host = AppHost.start();
        assertEquals("Skinned: please activate this unit.", text(host.screen().getView()));
    }
}

/*
 * Opens settings and toggles the auto-boot row twice, checking the row icon's selection and the
 * two Settings.System flags written behind it.
 */
package app.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.allerel.car.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AutoBootTest extends Screens {

    @Test
    public void autoBootToggleWritesBothSettingsAndShowsTheState() throws Exception {
        open(9);
        // The icon starts selected; the first click clears it yet writes 1 to both flags, so the
        // selection and the flag values run opposite.
        assertTrue(view(R.id.iv_allow_auto_boot_full).isSelected());
        click(R.id.rl_allow_auto_boot_full);
        assertFalse(view(R.id.iv_allow_auto_boot_full).isSelected());
        assertEquals(1, Settings.System.getInt(host.app.getContentResolver(), "allowAutoBootCarplay"));
        assertEquals(1, Settings.System.getInt(host.app.getContentResolver(), "allowAutoBootAndroidAuto"));
        // After the second click the icon is selected again and the Android Auto flag is back to
        // 0; the CarPlay flag is not checked again.
        click(R.id.rl_allow_auto_boot_full);
        assertTrue(view(R.id.iv_allow_auto_boot_full).isSelected());
        assertEquals(0, Settings.System.getInt(host.app.getContentResolver(), "allowAutoBootAndroidAuto"));
    }
}

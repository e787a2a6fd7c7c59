/*
 * Sets the customer platform prefix in SystemConfig and opens settings (type 9) to check the About
 * page's version line. It then walks to the disclaimer and privacy pages and back.
 */
package app.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.allerel.car.R;

import app.link.core.config.SystemConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTest extends Screens {

    @Test
    public void aboutShowsVersionAndPlatformAndOpensDisclaimerAndPrivacy() {
        // The property is set before open, so the version line built from it reads "T3-1.0".
        SystemConfig.getInstance().pro.setProperty("CUSTOMER_PLATFORM", "T3-");
        open(9);
        click(R.id.rl_about_full);
        assertEquals("Software T3-1.0, version 1.0", ((TextView) view(R.id.tv_settings_version)).getText().toString());
        click(R.id.tv_disclaimer);
        assertTrue(screen() instanceof DisclaimerFragment);
        click(R.id.iv_back);
        click(R.id.tv_user_privacy_agreement);
        assertTrue(screen() instanceof SettingsDisclaimerFragment);
        // Back from privacy returns to About because the disclaimer was already left with its own
        // back.
        click(R.id.iv_back);
        assertTrue(screen() instanceof SettingsAboutFragment);
    }
}

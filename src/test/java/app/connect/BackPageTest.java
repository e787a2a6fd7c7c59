/*
 * Checks that Help opened from the CarLink screen (8) and privacy opened from the login screen
 * (22) each return to the page they came from on back.
 */
package app.connect;

import static org.junit.Assert.assertTrue;

import com.allerel.car.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackPageTest extends Screens {

    @Test
    public void helpAndPrivacyGoBackToThePageTheyCameFrom() {
        open(8);
        click(R.id.iv_help);
        assertTrue(screen() instanceof SettingsHelpFragment);
        click(R.id.iv_back);
        assertTrue(screen() instanceof CarlinkFragment);
        open(22);
        click(R.id.tv_privacy_agreement);
        assertTrue(screen() instanceof SettingsDisclaimerFragment);
        click(R.id.iv_back);
        assertTrue(screen() instanceof LoginFragment);
    }
}

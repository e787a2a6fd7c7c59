package app.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.allerel.car.AppHost;
import com.allerel.car.R;
import com.allerel.car.app.AllerelApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplay;

/** On a 1024x600 head unit the screens and dialogs come from the 1024x600 layout variants. */
@RunWith(RobolectricTestRunner.class)
public class DisplayResolutionStartTest {

    @Test
    @Config(qualifiers = "w1024dp-h600dp-land-mdpi")
    public void display1024x600UsesItsLayouts() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the start shows the connect-network dialog, which the last
        // assertion looks for.
        shadowOf(network).setActiveNetworkInfo(null);
        // the head unit's navigation bar (48 px) lies outside the app's 1024x600
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRealHeight(648);
        // The display is set before the app starts, so the link SDK is sized from the real
        // 648-pixel height.
        AppHost host = AppHost.start();
        AllerelApplication app = AllerelApplication.getInstance();
        // The app keeps its 1024x600 resolution. Only the link SDK gets the extra 48 pixels.
        assertEquals(1024, app.getResolution().width);
        // the link SDK projects onto the whole screen
        assertEquals(1024, host.linkSdk.width);
        assertEquals(648, host.linkSdk.height);
        // getLayoutResId maps the base layout to its 1024x600 variant on this screen.
        assertEquals(R.layout.fragment_activation_1024x600, app.getLayoutResId(R.layout.fragment_activation));
        assertEquals(host.app.getString(R.string.activation_text), WelcomeRoutesToActivationTest.text(host.screen().getView()));
        // no network: the connect-network dialog, inflated through its variant
        assertNotNull(WelcomeRoutesToActivationTest.dialogWith(R.id.btn_connect_network));
    }
}

package app.connect;

import static org.junit.Assert.assertTrue;

import com.allerel.car.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.link.core.config.SystemConfig;

/** With the head unit configured for account login, the welcome screen opens the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginAccountStartTest {

    @Test
    public void accountTypeLoginOpensLogin() {
        // This is set before the app starts, so the welcome screen reads it when it routes.
        SystemConfig.getInstance().pro.setProperty("ACCOUNT_TYPE", "LOGIN");
        AppHost host = AppHost.start();
        assertTrue(host.screen() instanceof LoginFragment);
    }
}

/*
 * Runs a HiCar session through host.dmsdp. It opens the connect screen, waits for a six-digit PIN
 * while advertising, and checks that a refresh gives a different PIN. A connected phone brings the
 * media screen. The test hands that screen's surface callbacks a proxy holder, then sends service
 * changes and waits for the display action dmsdp records after each; one change also starts an
 * intent outside the app. A disconnect, and later a dmsdp death, each return to the connect
 * screen.
 */
package app.hicar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.widget.TextView;

import com.allerel.car.AppHost;
import com.allerel.car.R;
import com.huawei.authagent.service.auth.ShadowConnectAuthNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;

import app.allerel.client.AllerelClient;
import app.connect.ConnectHiCarFragment;
import app.connect.HiCarMediaFragment;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowConnectAuthNative.class, instrumentedPackages = "com.huawei.authagent.service.auth")
public class HiCarProjectionTest {

    @Test
    public void pinShowsThenPhoneProjectsPausesResetsAndLeaves() throws Exception {
        AppHost host = AppHost.start();
        AllerelClient.getInstance().openHiCarFragment();
        host.deliverStartedActivities();
        ConnectHiCarFragment screen = (ConnectHiCarFragment) host.screen();
        // The concatenated texts of the six code views must be exactly six digits, so a partly
        // filled code keeps the wait going.
        AppHost.waitFor(() -> pin(screen).matches("\\d{6}") && host.dmsdp.advertising);
        String pin = pin(screen);
        screen.getView().findViewById(R.id.tv_flush).performClick();
        // The refreshed PIN must differ from the one captured before the click.
        AppHost.waitFor(() -> pin(screen).matches("\\d{6}") && !pin(screen).equals(pin));

        host.dmsdp.phoneConnected("phone-1", "Phone", "AA:BB:CC:DD:EE:01", 4);
        // deliver() pushes started activities through before reading the screen, so the wait sees
        // switches made by starting an activity.
        AppHost.waitFor(() -> deliver(host) instanceof HiCarMediaFragment);
        // the window system gives the projection surface its size
        Surface surface = new Surface(new SurfaceTexture(1));
        // Any method called on the proxy returns the same surface, so getSurface() yields it.
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {SurfaceHolder.class}, (proxy, method, args) -> surface);
        for (SurfaceHolder.Callback callback : shadowOf(((HiCarMediaFragment) host.screen()).surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            // Every registered callback is told the surface is 320 by 470, and dmsdp is then
            // expected to hold a surface.
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 320, 470);
        }
        AppHost.waitFor(() -> host.dmsdp.surface != null);
        host.dmsdp.serviceChanged(207);
        AppHost.waitFor(() -> host.dmsdp.displayAction == 204);
        host.dmsdp.serviceChanged(202);
        // After change 202, the screen must be non-null and an intent must have been started
        // outside the app; the first such intent carries the home category.
        AppHost.waitFor(() -> host.dmsdp.displayAction == 202 && deliver(host) != null && !host.startedElsewhere.isEmpty());
        assertTrue(host.startedElsewhere.get(0).hasCategory(Intent.CATEGORY_HOME));
        host.dmsdp.serviceChanged(205);
        AppHost.waitFor(() -> host.dmsdp.displayAction == 205);

        host.dmsdp.phoneDisconnected(0);
        AppHost.waitFor(() -> deliver(host) instanceof ConnectHiCarFragment);
        host.dmsdp.phoneConnected("phone-1", "Phone", "AA:BB:CC:DD:EE:01", 4);
        AppHost.waitFor(() -> deliver(host) instanceof HiCarMediaFragment);
        host.dmsdp.die();
        AppHost.waitFor(() -> deliver(host) instanceof ConnectHiCarFragment);
    }

    /**
     * Concatenates the six code views in order; empty views make the result shorter than six
     * characters.
     */
    private static String pin(ConnectHiCarFragment screen) {
        StringBuilder pin = new StringBuilder();
        for (int id : new int[] {R.id.tv_input_code_1, R.id.tv_input_code_2, R.id.tv_input_code_3,
                R.id.tv_input_code_4, R.id.tv_input_code_5, R.id.tv_input_code_6}) {
            pin.append(((TextView) screen.getView().findViewById(id)).getText());
        }
        return pin.toString();
    }

    /**
     * The returned screen may be null, which the wait at 202 checks for.
     */
    private static Fragment deliver(AppHost host) {
        host.deliverStartedActivities();
        return host.screen();
    }

}

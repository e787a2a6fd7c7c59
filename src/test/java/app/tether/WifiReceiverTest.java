package app.tether;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.allerel.car.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.allerel.ipc.Activation;

/**
 * WifiBroadcastReceiver, from the manifest, hands "Wi-Fi connected" to the dispatcher's clients:
 * the activation server then asks for activation again and reports to its clients.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiReceiverTest {

    @Test
    public void wifiConnectedRetriesActivation() throws Exception {
        AppHost host = AppHost.boot();
        // the SDK is initialised (and has a uuid) once the car address is reported, 2 s after the start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Synchronized: reports are added by the activation thread while the test thread polls.
        List<Integer> reports = Collections.synchronizedList(new ArrayList<>());
        host.service.binder.openActivationSession(new Activation.ActivationStub() {
            @Override
            public void reportState(int state, int type, String info) {
                reports.add(type);
            }

            @Override
            public IBinder asBinder() {
                // A local stub is its own binder.
                return this;
            }
        });

        // the request the service makes on its own after the SDK came up is not the one looked for
        waitFor(reports, 1000);
        // Drops that first report so only one caused by the broadcast counts.
        reports.clear();

        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        host.app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, wifi));
        AppHost.idle();

        assertTrue("no activation report", waitFor(reports, 10000));
    }

    /** Runs the clock while the activation thread works, until a report or the time is up. */
    private static boolean waitFor(List<Integer> reports, long millis) throws InterruptedException {
        // millis counts looper time: each pass advances it 100 ms, so 10000 allows 100 passes,
        // about 2 s of real sleep.
        for (long t = 0; t < millis && reports.isEmpty(); t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Real sleep gives the activation thread time to run between clock steps.
            Thread.sleep(20);
        }
        return !reports.isEmpty();
    }
}

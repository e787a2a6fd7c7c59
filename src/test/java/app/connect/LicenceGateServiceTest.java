/*
 * Checks three things against one started AppHost. The global service is the binder held by the
 * host's service. An activation session opened on it is not active. A pair of link events on type
 * 2 reaches a connector callback registered on that binder, while no activity starts and the
 * activation screen stays on top. LinkRecorder keeps only link changes, as "type state" strings,
 * and ignores every other callback.
 */
package app.connect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.IBinder;

import com.allerel.car.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.allerel.client.GlobalServices;
import app.allerel.ipc.Activation;
import app.allerel.ipc.ConnectorCallback;

/**
 * The app binds the service and its sessions come from it; the SDK refuses the licence, so a
 * phone's CarPlay link reaches the connector clients but opens no projection screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenceGateServiceTest {

    @Test
    public void sessionsComeFromTheServiceAndThePhoneLinkStaysBehindTheGate() throws Exception {
        AppHost host = AppHost.start();
        // The same object, not just an equal one, must be handed out, so the session and connector
        // below are opened on the service's own binder.
        assertSame(host.service.binder, GlobalServices.getService());
        // The activation callback only has to exist; its state reports are dropped, and the check
        // reads only whether the returned session is active.
        assertFalse(host.service.binder.openActivationSession(new Activation.ActivationStub() {
            @Override
            public void reportState(int state, int type, String info) {
            }

            @Override
            public IBinder asBinder() {
                // The stub answers with itself as its binder.
                return this;
            }
        }).isActive());

        List<String> links = new ArrayList<>();
        host.service.binder.createConnector(new LinkRecorder(links));
        // Both events go to the callback the SDK was given; only the second, state 259, is looked
        // for among the recorded links.
        host.linkSdk.callback.notifySinkEvent(2, 258, 0, "");
        host.linkSdk.callback.notifySinkEvent(2, 259, 0, "");
        AppHost.idle();
        assertTrue(links.contains("2 259"));
        // A null next-started activity plus the unchanged ActivationFragment show the link changed
        // without switching away from activation.
        assertNull(shadowOf(host.app).getNextStartedActivity());
        assertTrue(host.screen() instanceof ActivationFragment);
    }

    static class LinkRecorder implements ConnectorCallback {
        final List<String> links;

        LinkRecorder(List<String> links) {
            this.links = links;
        }

        @Override
        public void onLinkChanged(int linkType, int state) {
            // Each change is stored as type, space, state: link type 2 with state 259 gives "2
            // 259", the exact string the test searches for.
            links.add(linkType + " " + state);
        }

        @Override
        public void onRunningStateChanged(int mode) {
        }

        @Override
        public void onMediaStateChanged(int state) {
        }

        @Override
        public void onNaviStateChanged(int state) {
        }

        @Override
        public void onDeviceNameChanged(String name) {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}

/*
 * Checks that a boot-completed broadcast makes the app start AllerelService, once the starts
 * already caused by AppHost.boot have been drained.
 */
package app.tether;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.allerel.car.AppHost;
import com.allerel.car.service.AllerelService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** BootReceiver, from the manifest, starts AllerelService when the head unit has booted. */
@RunWith(RobolectricTestRunner.class)
public class BootTest {

    @Test
    public void bootCompletedStartsTheService() {
        AppHost host = AppHost.boot();
        while (shadowOf(host.app).getNextStartedService() != null) ;

        // AppHost.boot sends this same broadcast itself, and the queue was emptied just above, so
        // the next started service can only come from this broadcast.
        host.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppHost.idle();

        Intent started = shadowOf(host.app).getNextStartedService();
        assertEquals(AllerelService.class.getName(), started.getComponent().getClassName());
    }
}

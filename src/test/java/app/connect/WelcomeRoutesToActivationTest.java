package app.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.allerel.car.AppHost;
import com.allerel.car.R;
import com.allerel.car.ui.AllerelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The launcher start shows the welcome screen, which waits for the service and the SDK, then opens activation. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeRoutesToActivationTest {

    @Test
    public void welcomeWaitsThenOpensActivation() {
        // The activity is built here from the launcher intent, so the start goes through the
        // welcome screen.
        AppHost host = AppHost.boot();
        host.activity = Robolectric.buildActivity(AllerelActivity.class,
                host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName())).setup();
        assertTrue(host.screen() instanceof WelcomeFragment);
        assertEquals(host.app.getString(R.string.welcome_text), text(host.screen().getView()));

        // the SDK reports its uuid once the car address is known, 2 s on: then "not activated" (4)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The routing starts another activity. Delivering it puts activation on screen.
        host.deliverStartedActivities();
        assertTrue(host.screen() instanceof ActivationFragment);
        assertEquals(host.app.getString(R.string.activation_text), text(host.screen().getView()));
    }

    /** The first text of a view tree. */
    public static String text(View view) {
        // Returns the first TextView's text in depth-first order, or null when the tree has none.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            String text = text(((android.view.ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    /** The dialog on screen holding the view id, or null. */
    public static Dialog dialogWith(int viewId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Also null when the latest dialog is hidden or does not hold the id.
        return dialog != null && dialog.isShowing() && dialog.findViewById(viewId) != null ? dialog : null;
    }

    /** Runs the clock while the app's threads and the stand-ins work, until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        // 100 steps give 10 s of looper time. Each step also sleeps 20 ms of real time, so the
        // app's threads get to run.
        run(100, condition);
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Lets requests still on their way settle (1 s of real time). */
    public static void settle() {
        // The condition never holds, so all 40 steps run: 4 s of looper time and at least 800 ms
        // of real sleep.
        run(40, () -> false);
    }

    private static void run(int steps, BooleanSupplier condition) {
        // The condition is checked before each step, so the loop stops as soon as it holds.
        for (int t = 0; t < steps && !condition.getAsBoolean(); t++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupted sleep is rethrown unchecked, so callers need no throws clause.
                throw new IllegalStateException(e);
            }
        }
    }
}

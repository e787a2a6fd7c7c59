package app.connect;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allerel.car.AppHost;
import com.allerel.car.ui.AllerelActivity;

import app.allerel.core.intent.IntentExtras;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

/** Base of the screen tests: starts the app and switches its screens as its own code does. */
public abstract class Screens {
    public AppHost host;

    @Before
    public void startApp() {
        host = AppHost.start();
    }

    public void open(int type) {
        // The inline extras make the activity switch its own screen. The recorded start is then
        // delivered to it.
        host.activity.get().startActivity(new Intent(host.app, AllerelActivity.class)
                .putExtra(IntentExtras.FRAGMENT_TYPE, type).putExtra(IntentExtras.INLINE_FLAG, IntentExtras.INLINE_VALUE));
        host.deliverStartedActivities();
    }

    public Fragment screen() {
        return host.screen();
    }

    public View view(int id) {
        return screen().getView().findViewById(id);
    }

    public void click(View view) {
        view.performClick();
        // Work posted to the main looper runs first, then any activity start it queued is
        // delivered.
        AppHost.idle();
        host.deliverStartedActivities();
    }

    public void click(int id) {
        click(view(id));
    }

    /** Whether the dialog on top comes to show the text within 10 s (replies come on OkHttp's threads). */
    public boolean dialogShows(int stringId) throws InterruptedException {
        return dialogShows(host.app.getString(stringId));
    }

    public static boolean dialogShows(String text) throws InterruptedException {
        // 200 rounds of 50 ms make the 10 s limit. Each round idles the main looper so replies
        // posted from other threads run.
        for (int i = 0; i < 200 && !dialogTexts().contains(text); i++) {
            Thread.sleep(50);
            AppHost.idle();
        }
        return dialogTexts().contains(text);
    }

    /** The texts of the dialog on top, or "" when none shows. */
    public static String dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog counts, and only while it shows. A dismissed one gives "".
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : "";
    }

    /** The texts of every dialog shown so far, in order. */
    public static String shownDialogs() {
        StringBuilder all = new StringBuilder();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            all.append(texts(dialog.getWindow().getDecorView()));
        }
        return all.toString();
    }

    /** Every text the view shows. */
    public static String texts(View view) {
        if (view instanceof TextView) {
            // Each text ends in a newline, so the texts of several views stay apart.
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        // Views that are neither text nor group add nothing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }
}

package com.allerel.car;

import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as the head unit does and prints the screen it shows and its log. It asserts
 * nothing: `mvn test -Dtest=AppStart` is the way to run the app.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void run() {
        // Robolectric's log goes to standard output along with the screen's texts.
        ShadowLog.stream = System.out;
        AppHost host = AppHost.start();
        // Hands over any activity started since start() returned.
        host.deliverStartedActivities();
        Fragment screen = host.activity.get().getFragmentManager().findFragmentById(R.id.fl_connect_mode);
        System.out.println("== screen: " + (screen == null ? "none" : screen.getClass().getSimpleName()));
        if (screen != null && screen.getView() != null) {
            printTexts(screen.getView());
        }
    }

    private static void printTexts(View view) {
        // A hidden view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

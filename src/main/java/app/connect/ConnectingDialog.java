/*
 * Shows a full-screen, non-cancelable dialog with a rotating image and removes it on request.
 * setConnectingVisible(true) always builds a fresh Dialog through showConnecting, dismissing any
 * held one first, so at most one is held. setConnectingVisible(false) dismisses and drops it, and
 * does nothing when none is held. The context given at construction is used for the dialog and the
 * animation.
 */
package app.connect;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.allerel.car.R;
import com.allerel.car.app.AllerelApplication;

public class ConnectingDialog {
    /**
     * Holds the dialog currently on screen, or null when none is shown.
     */
    public Dialog dialog;
    public Context context;

    public ConnectingDialog(Context context) {
        this.context = context;
    }

    public final void showConnecting() {
        // Dismissing the old dialog before replacing the field keeps repeated show calls from
        // stacking dialogs; a failing dismiss is printed and ignored.
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog = null;
        }

        dialog = new Dialog(context, R.style.pub_dialog);
        // Hides the status and navigation bars and keeps them hidden while the dialog is up, so it
        // covers the whole screen.
        int uiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        uiVisibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        dialog.getWindow().getDecorView().setSystemUiVisibility(uiVisibility);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams wmLayoutParams = dialogWindow.getAttributes();
        // A transparent format and match-parent size let the dialog window span the screen.
        wmLayoutParams.format = PixelFormat.TRANSPARENT;
        wmLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(wmLayoutParams);
        // The back key and outside touches cannot close it; only setConnectingVisible(false) does.
        dialog.setCancelable(false);
        // The layout id is resolved through AllerelApplication before use.
        int layoutId = AllerelApplication.getInstance().getLayoutResId(R.layout.dialog_common_connecting);
        dialog.setContentView(layoutId);
        ImageView view = dialog.findViewById(R.id.iv_connecting);
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.activating_rotate_anim);
        view.startAnimation(anim);
        // If show fails, the error is printed and the field still holds the dialog, so a later
        // hide call dismisses it.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setConnectingVisible(boolean visible) {
        if (visible) {
            showConnecting();
        } else if (dialog != null) {
            // Clearing the field lets the next show start without a stale dialog.
            dialog.dismiss();
            dialog = null;
        }
    }
}

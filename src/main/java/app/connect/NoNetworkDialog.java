/*
 * Builds and controls a full-screen, non-cancelable dialog shown when there is no network. Each
 * show discards any previous dialog and builds a new one, so the dialog field holds only the
 * latest instance, and the two button listeners read that field through getDialog when clicked.
 * toggleDialog is the entry point callers use, either showing a fresh dialog or dismissing the
 * current one.
 */
package app.connect;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.allerel.car.R;
import com.allerel.car.app.AllerelApplication;

public class NoNetworkDialog {
    public Context context;
    
    public Dialog dialog;

    public NoNetworkDialog(Context context) {
        this.context = context;
    }

    public final void showNoNetworkDialog() {
        // Errors from dismissing the old dialog are printed and ignored so a new dialog can still
        // be built.
        if (this.dialog != null) {
            try {
                this.dialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            this.dialog = null;
        }

        this.dialog = new Dialog(this.context, R.style.pub_dialog);
        // The flags hide the system bars in immersive mode.
        int flags = 5894;
        flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        this.dialog.getWindow().getDecorView().setSystemUiVisibility(flags);

        Window win = this.dialog.getWindow();
        win.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = win.getAttributes();
        // MATCH_PARENT width and height make the window cover the screen.
        lp.format = PixelFormat.TRANSPARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        win.setAttributes(lp);
        // With cancel disabled, back presses and outside touches do not close the dialog; only the
        // two buttons do.
        this.dialog.setCancelable(false);

        int layoutResId = 
            AllerelApplication.getInstance().getLayoutResId(R.layout.dialog_no_network);
        this.dialog.setContentView(layoutResId);

        this.dialog.findViewById(R.id.btn_qoto_settings).
            setOnClickListener(new NetworkSettingsClickListener(this));
        
        this.dialog.findViewById(R.id.btn_cancel).
            setOnClickListener(new CancelClickListener(this));

        // A failing show is printed and swallowed, and the dialog field still points at the dialog
        // that was not shown.
        try {
            this.dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void toggleDialog(boolean show) {
        if (show) {
            showNoNetworkDialog();
        } else if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }

    public static Dialog getDialog(NoNetworkDialog dialogHolder) {
        return dialogHolder.dialog;
    }
}

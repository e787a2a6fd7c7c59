/*
 * Shows the dialog_upgrade_found_new_version layout full-screen and non-cancelable, with update
 * and cancel buttons. show() discards any earlier Dialog, builds a new one through the
 * application's getLayoutResId lookup, and attaches UpgradeFoundUpdateListener and
 * UpgradeFoundCancelListener, each given this object as owner. setShowing(false) dismisses without
 * clearing the reference, so the next show() dismisses that same window again before replacing it.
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

/**
 * 发现新版本对话框
 */
public class UpgradeFoundDialog {

    public Context context;

    public Dialog dialog;

    /**
     * UpgradeFoundListener declares no methods, so this field offers no callback unless it is
     * cast.
     */
    public UpgradeFoundListener listener;

    public UpgradeFoundDialog(Context context, UpgradeFoundListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public final void show() {
        // Dismissing the old window first stops repeated show() calls from stacking dialogs. A
        // failed dismiss is printed, and the reference is dropped anyway.
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

            dialog = null;
        }

        dialog = new Dialog(context, R.style.pub_dialog);

        int uiFlags = 5894;
        uiFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        dialog.getWindow().getDecorView().setSystemUiVisibility(uiFlags);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.format = PixelFormat.TRANSPARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        // Back presses and outside touches do not close the dialog.
        dialog.setCancelable(false);
        int layoutId = AllerelApplication.getInstance().getLayoutResId(R.layout.dialog_upgrade_found_new_version);
        dialog.setContentView(layoutId);

        View btnUpdate = dialog.findViewById(R.id.btn_update);
        btnUpdate.setOnClickListener(new UpgradeFoundUpdateListener(this));

        View btnCancel = dialog.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new UpgradeFoundCancelListener(this));

        // A failed show is printed and swallowed. dialog still points to the new instance, so
        // setShowing(false) can dismiss it.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示、隐藏对话框
     *
     * @param showing 显示（true）或隐藏（false）
     */
    public void setShowing(boolean showing) {
        if (showing) {
            show();
        } else {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    interface UpgradeFoundListener {

    }
}

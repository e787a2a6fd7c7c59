/*
 * Shows the dialog_upgrade_updating layout full-screen and non-cancelable, with no controls wired
 * by this class. show() discards any earlier Dialog before building a new one. setShowing(false)
 * dismisses but keeps the reference, so a later show() dismisses that same window again before
 * replacing it.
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
 * 正在升级对话框
 */
public class UpgradeUpdatingDialog {

    public Context context;

    public Dialog dialog;

    public UpgradeUpdatingDialog(Context context) {
        this.context = context;
    }

    public final void show() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

            dialog = null;
        }

        // Every show() creates a new Dialog from the stored context, styled with pub_dialog.
        dialog = new Dialog(context, R.style.pub_dialog);

        int uiFlags = 5894;
        uiFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        dialog.getWindow().getDecorView().setSystemUiVisibility(uiFlags);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);

        // Transparent format and MATCH_PARENT on both sides let the centred layout cover the whole
        // screen.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.format = PixelFormat.TRANSPARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        // Cannot be closed by back or an outside touch, so it stays on screen until code hides or
        // replaces it.
        dialog.setCancelable(false);
        int layoutId = AllerelApplication.getInstance().getLayoutResId(R.layout.dialog_upgrade_updating);
        dialog.setContentView(layoutId);

        // Errors from show() are printed and swallowed, and the fresh instance stays in dialog.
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
}

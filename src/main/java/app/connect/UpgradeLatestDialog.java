/*
 * Shows the dialog_upgrade_latest_version layout full-screen and non-cancelable. This class
 * attaches no buttons or listener. Each show() dismisses and replaces the earlier Dialog. Back and
 * outside touches are blocked, so the window stays until setShowing(false) or the next show().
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

public class UpgradeLatestDialog {

    public Context context;

    public Dialog dialog;

    public UpgradeLatestDialog(Context context) {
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

        dialog = new Dialog(context, R.style.pub_dialog);

        int uiFlags = 5894;
        uiFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        dialog.getWindow().getDecorView().setSystemUiVisibility(uiFlags);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);

        // Transparent format with MATCH_PARENT width and height makes the window fill the screen,
        // with the content centred by gravity.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.format = PixelFormat.TRANSPARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        // Not cancelable, so the user cannot close this dialog without a call from code.
        dialog.setCancelable(false);
        int layoutId = AllerelApplication.getInstance().getLayoutResId(R.layout.dialog_upgrade_latest_version);
        dialog.setContentView(layoutId);

        // A failure to show is printed and swallowed. The new instance stays in dialog, so
        // setShowing(false) can still dismiss it.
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

/*
 * Shows a full-screen, non-cancelable prompt with a connect-network button. Each show() discards
 * any earlier Dialog, builds a new one and wires the button to ConnectNetworkClickListener, which
 * opens Wi-Fi settings and dismisses the dialog. setShowing(false) dismisses the dialog but keeps
 * the reference. A later show() therefore dismisses that window again before replacing it.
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
 * 连接网络
 */
public class ConnectNetworkDialog {

    public Context context;

    public Dialog dialog;

    public ConnectNetworkDialog(Context context) {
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

        // These flags, together with sticky immersive mode, are set on the decor view before any
        // content is attached.
        int uiFlags = 5894;
        uiFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        dialog.getWindow().getDecorView().setSystemUiVisibility(uiFlags);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams lp = window.getAttributes();
        // Transparent format and MATCH_PARENT in both directions make the window cover the screen,
        // with its content centred.
        lp.format = PixelFormat.TRANSPARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        // Back presses and outside touches cannot close it. It goes away only through the button,
        // setShowing(false) or the next show().
        dialog.setCancelable(false);
        int layoutId = AllerelApplication.getInstance().getLayoutResId(R.layout.dialog_activation_connect_network);
        dialog.setContentView(layoutId);

        View btnConnect = dialog.findViewById(R.id.btn_connect_network);
        btnConnect.setOnClickListener(new ConnectNetworkClickListener(this));

        // A failed show is printed and swallowed. dialog then holds an instance that is not on
        // screen.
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

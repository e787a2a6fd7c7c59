/*
 * Shows a full-screen, non-cancelable success dialog that counts down from 3. setShowing(true)
 * rebuilds the dialog and posts the first tick. SuccessCountdownHandler lowers countdown on the
 * main looper and reschedules until it reaches zero, then hides the dialog and notifies the
 * fragment. setShowing(false) puts countdown back to 3, so the next showing starts over.
 */
package app.connect;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.allerel.car.R;
import com.allerel.car.app.AllerelApplication;

/**
 * 激活成功提示
 */
public class ActivationSuccessDialog {

    public Context context;

    public Dialog dialog;

    public TextView hintView;

    /**
     * Number written into the hint text. SuccessCountdownHandler lowers it by one per tick, and
     * hiding the dialog resets it to 3.
     */
    public int countdown = 3;

    /**
     * Bound to the main looper so each tick runs on the UI thread, where hintView can be changed.
     */
    public Handler handler = new SuccessCountdownHandler(this, Looper.getMainLooper());

    public ActivationSuccessListener listener;

    public ActivationSuccessDialog(Context context, ActivationSuccessListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public final void show() {
        // The earlier window is dismissed and dropped, so a repeated show() replaces it instead of
        // adding a second one. A failed dismiss is only printed.
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

            dialog = null;
        }

        dialog = new Dialog(context, R.style.pub_dialog);

        // hide sys bar
        int uiFlags = 5894 | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        dialog.getWindow().getDecorView().setSystemUiVisibility(uiFlags);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.format = PixelFormat.TRANSPARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        dialog.setCancelable(false);
        int layoutId = AllerelApplication.getInstance().getLayoutResId(R.layout.dialog_activation_success);
        dialog.setContentView(layoutId);

        hintView = dialog.findViewById(R.id.tv_close_hint);

        View btnOk = dialog.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new SuccessOkClickListener(this));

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

            // Must come after show(), because it writes to the hintView that show() looks up.
            scheduleCountdown();

        } else {
            countdown = 3;

            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * 激活成功回调
     */
    public interface ActivationSuccessListener {

    }

    /**
     * Writes the current count into the formatted hint. It then removes any pending message 20000
     * and posts one new one a second later, so repeated calls never stack ticks. For example, a
     * count of 3 is shown, the tick lowers it to 2 and calls back here, and so on until 0.
     */
    public final void scheduleCountdown() {
        String delayFmt = context.getString(R.string.activation_close_delay_3s);
        hintView.setText(String.format(delayFmt, countdown));

        handler.removeMessages(20000);

        Message msg = handler.obtainMessage();
        msg.what = 20000;
        handler.sendMessageDelayed(msg, 1000);
    }
}

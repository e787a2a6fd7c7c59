/*
 * Shows a full-screen, non-cancelable overlay with a rotating image while activation runs.
 * showDialog builds a new Dialog on every call and first dismisses any earlier one.
 * setDialogVisible either rebuilds the dialog or dismisses it and drops it. The dialog field is
 * the only state the two share.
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

/**
 * 正在激活提示对话框
 */
public class ActivatingDialog {
    /**
     * Used both as the Dialog's parent and to load the rotation animation.
     */
    public Context context;
    public Dialog dialog;

    public ActivatingDialog(Context context) {
        this.context = context;
    }

    public final void showDialog() {
        // Dismissing and clearing the earlier instance keeps this object to one dialog on screen.
        // A dismiss failure is only logged, so the new dialog is still built.
        if (null != dialog) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog = null;
        }

        dialog = new Dialog(context, R.style.pub_dialog);
        // Hides the status and navigation bars and lays content out behind them; the sticky
        // immersive flag lets a swipe bring the bars back briefly before they hide again.
        int style = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        style |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        dialog.getWindow().getDecorView().setSystemUiVisibility(style);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // 设置窗口的大小及透明度
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.format = PixelFormat.TRANSPARENT; // 背景透明
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度填充
        lp.height = WindowManager.LayoutParams.MATCH_PARENT; // 高度填充
        window.setAttributes(lp);

        dialog.setCancelable(false); // 设置不可取消
        // The layout actually inflated is whatever the application instance's getLayoutResId
        // returns for dialog_activation_doing.
        int resId = AllerelApplication.getInstance().getLayoutResId(
                R.layout.dialog_activation_doing);
        dialog.setContentView(resId); // 设置窗口的内容页面

        // That layout must contain iv_activating; otherwise findViewById returns null and
        // startAnimation throws.
        ImageView ivActivating = dialog.findViewById(R.id.iv_activating);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.activating_rotate_anim);
        ivActivating.startAnimation(animation);

        // show() can throw when the context's window is no longer valid, so a failure here is only
        // logged.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDialogVisible(boolean visible) {
        if (visible) {
            showDialog(); // 显示
        } else {
            // Clearing the field after dismiss makes a second hide call a no-op.
            if (null != dialog) {
                dialog.dismiss(); // 取消显示
                dialog = null;
            }
        }
    }
}

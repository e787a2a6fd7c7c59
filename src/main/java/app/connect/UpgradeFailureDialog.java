/*
 * Shows a full-screen, non-cancelable upgrade-failure message with a retry button that only
 * dismisses the dialog. Callers set the text with setInfo before setDialogVisible(true), because
 * showDialog copies info into the view only while building. setDialogVisible(false) dismisses the
 * dialog but keeps the reference, and the next show dismisses it again before building a new one.
 */
package app.connect;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.allerel.car.R;
import com.allerel.car.app.AllerelApplication;

/**
 * 更新失败对话框
 */
public class UpgradeFailureDialog {
    public Context context;
    /**
     * Null until setInfo is called; showDialog turns null into an empty string.
     */
    public String info;
    public TextView contentText;
    public Dialog dialog;

    public static Dialog getDialog(UpgradeFailureDialog owner) {
        return owner.dialog;
    }

    public UpgradeFailureDialog(Context context) {
        this.context = context;
    }

    public final void showDialog() {
        // A dismiss failure on the old dialog is only logged, so the new dialog is still built.
        if (null != dialog) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog = null;
        }

        dialog = new Dialog(context, R.style.pub_dialog);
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
        int resId = AllerelApplication.getInstance().getLayoutResId(
                R.layout.dialog_upgrade_failure);
        dialog.setContentView(resId); // 设置窗口的内容页面

        // A new retry handler is attached on every build and dismisses whichever dialog getDialog
        // returns when clicked.
        dialog.findViewById(R.id.btn_retry).setOnClickListener(
                new UpgradeRetryListener(this)); // 重试按钮

        contentText = dialog.findViewById(R.id.tv_content);

        // Turns null into an empty string before setText; for example, with no setInfo call the
        // text is blank.
        info = TextUtils.isEmpty(info) ? "" : info;
        contentText.setText(info);

        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does not change a dialog that is already showing; the new text appears on the next
     * showDialog.
     */
    public void setInfo(String info) {
        this.info = info;
    }

    public void setDialogVisible(boolean visible) {
        if (visible) {
            showDialog(); // 显示
        } else {
            if (null != dialog)
                dialog.dismiss(); // 取消显示
        }
    }
}

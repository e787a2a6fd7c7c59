/*
 * Shows a full-screen, non-cancelable activation-failure message with a retry button. The caller
 * first turns an error code into text with showError or setErrorMessage, then calls
 * setDialogVisible(true). showDialog reads errorMessage only while building, so text set while the
 * dialog is showing appears only on the next show. ActivationErrorRetryListener uses the static
 * getDialog and getListener accessors to dismiss this dialog and notify the listener.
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
 * 激活失败提示对话框
 */
public class ActivationErrorDialog {
    public Context context;
    public Dialog dialog;
    /**
     * The retry handler casts this to ActivationFragment before calling retryActivation, so it
     * must be that type or null.
     */
    public ActivationErrorListener listener;
    /**
     * Starts empty, so showing the dialog before any showError or setErrorMessage call displays
     * blank text.
     */
    public String errorMessage = "";

    /**
     * Declares no methods; it only types the object handed to the retry handler.
     */
    public interface ActivationErrorListener {
    }

    /**
     * Static accessors through which ActivationErrorRetryListener reaches this object's dialog and
     * listener.
     */
    public static Dialog getDialog(ActivationErrorDialog owner) {
        return owner.dialog;
    }

    public static ActivationErrorListener getListener(ActivationErrorDialog owner) {
        return owner.listener;
    }

    public ActivationErrorDialog(Context context,
                                 ActivationErrorListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public final void showDialog() {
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
                R.layout.dialog_activation_error);
        dialog.setContentView(resId); // 设置窗口的内容页面

        TextView errHint = dialog.findViewById(R.id.tv_error_hint);
        errHint.setText(errorMessage);
        // A new retry handler is attached on every build. It holds this owner rather than the
        // Dialog, so a click dismisses whichever dialog is current.
        dialog.findViewById(R.id.btn_retry).setOnClickListener(
                new ActivationErrorRetryListener(this)); // 重试按钮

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
            // The reference is kept after dismiss, so the retry handler still finds it; the next
            // showDialog dismisses it again before replacing it.
            if (null != dialog) {
                dialog.dismiss(); // 取消显示
            }
        }
    }


    /**
     * showError()
     * 根据错误码设置错误信息
     * @param errcode 错误码
     * @param info 错误信息
     */
    public void showError(int errcode, String info) {
        // Codes -6 to -1 each pick a localized message. Any other code, including 0 or a positive
        // value, leaves errorMessage unchanged. Example: showError(-4, "x") ignores x and uses the
        // network-failure text.
        switch (errcode) {
            case -6:
                setErrorMessage(context.getString(R.string.activation_error_invalid_certificate));
                break;
            case -5:
                setErrorMessage(context.getString(R.string.activation_error_invalid_key));
                break;
            case -4: //网络连接失败
                setErrorMessage(context.getString(R.string.activation_error_network_connect_failed));
                break;
            case -3:
                // Only code -3 uses the caller's text. Example: showError(-3, "") falls back to
                // the default hint, while showError(-3, "timeout") shows "timeout".
                if (info == null || TextUtils.isEmpty(info)) {
                    setErrorMessage(context.getString(R.string.activation_error_hint_defalt));
                } else {
                    setErrorMessage(info);
                }
                break;
            case -2:
                setErrorMessage(context.getString(R.string.activation_error_invalid_uuid));
                break;
            case -1:
                setErrorMessage(context.getString(R.string.activation_error_invalid_type));
                break;


            default:

                break;
        }
    }

    /**
     * setErrorMessage()
     * 设置错误信息
     *
     * @param errorMessage 错误信息
     */
    public final void setErrorMessage(String errorMessage) {
        // Null or empty input falls back to the default hint, so errorMessage is never empty after
        // this call.
        if (errorMessage == null || TextUtils.isEmpty(errorMessage)) {
            this.errorMessage = context.getString(R.string.activation_error_hint_defalt);
        } else {
            this.errorMessage = errorMessage;
        }
    }
}

/*
 * Shows a full-screen, non-cancelable dialog with an image view for a QR bitmap. show() rebuilds
 * the Dialog and looks up the image view. setQrCodeInfo then turns the given text into a bitmap
 * with BitmapLoader.createQrBitmap, sized to that view. setShowing(true) must come before
 * setQrCodeInfo, as it does in the fragment, because qrCodeView exists only after show().
 */
package app.connect;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.allerel.car.R;
import com.allerel.car.app.AllerelApplication;

import app.display.BitmapLoader;

/**
 * 二维码
 */
public class QrCodeDialog {

    public Context context;

    public Dialog dialog;

    public ImageView qrCodeView;

    public QrCodeDialog(Context context) {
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

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.format = PixelFormat.TRANSPARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        dialog.setCancelable(false);
        int layoutId = AllerelApplication.getInstance().getLayoutResId(R.layout.dialog_activation_qrcode);
        dialog.setContentView(layoutId);

        qrCodeView = dialog.findViewById(R.id.iv_qrcode);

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

                // The reference is dropped after dismissal, so the next show() has no earlier
                // window to close.
                dialog = null;
            }
        }
    }

    public void setQrCodeInfo(String info) {
        // Null or empty text is logged and ignored, and the view keeps whatever image it already
        // has.
        if (info == null || TextUtils.isEmpty(info)) {
            Log.e("Roadnote: ActivateQRCodeWindow", "setQRCodeInfo: Invalid parameter, info = " + info);
            return;
        }

        // Right after show() the view may not be laid out yet and can report 0. Each side of 0 or
        // less falls back to 100, so width 0 and height 240 give a 100 by 240 bitmap.
        int qrWidth = qrCodeView.getWidth();
        int qrHeight = qrCodeView.getHeight();

        Bitmap qrCodeBitmap = BitmapLoader.createQrBitmap(info, qrWidth > 0 ? qrWidth : 100, qrHeight > 0 ? qrHeight : 100);
        qrCodeView.setImageBitmap(qrCodeBitmap);
    }
}

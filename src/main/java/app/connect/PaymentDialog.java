/*
 * Shows a full-screen, non-cancelable payment dialog whose QR image and amount text
 * PaymentQrHandler fills in later on the main thread. setDialogVisible(true) rebuilds the dialog
 * and queues message 20000 after 50 ms. updatePayment stores url and money and queues 20000 at
 * once, but only while the dialog is showing and url is non-empty. The handler reads qrImage, url,
 * money, context and contentText through the static accessors, so showDialog must have run before
 * any 20000 is handled.
 */
package app.connect;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.allerel.car.R;
import com.allerel.car.app.AllerelApplication;

/**
 * 账号支付提示对话框
 */
public class PaymentDialog {
	/**
	 * Bound to the main looper, so QR drawing runs on the UI thread whichever thread posts the
	 * message. Removing 20000 before each send keeps at most one pending.
	 */
	public Handler handler = new PaymentQrHandler(this, Looper.getMainLooper()); // 二维码显示Handler
	public Context context;
	public TextView contentText;
	public ImageView qrImage;
	/**
	 * Null until updatePayment runs; cleared again on hide.
	 */
	public String url; // 二维码内容
	/**
	 * Holds the amount as text built from a float; for example, 30 becomes "30.0".
	 */
	public String money; // 支付金额
	public Dialog dialog;

	public static Dialog getDialog(PaymentDialog owner) {
		return owner.dialog;
	}

	public static ImageView getQrImage(PaymentDialog owner) {
		return owner.qrImage;
	}

	public static String getUrl(PaymentDialog owner) {
		return owner.url;
	}

	public static Context getContext(PaymentDialog owner) {
		return owner.context;
	}

	public static String getMoneyText(PaymentDialog owner) {
		return owner.money;
	}

	public static TextView getContentText(PaymentDialog owner) {
		return owner.contentText;
	}

	public PaymentDialog(Context context) {
		this.context = context;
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
				R.layout.dialog_account_subscription_pay);
		dialog.setContentView(resId); // 设置窗口的内容页面

		dialog.findViewById(R.id.btn_cancel).setOnClickListener(
				new CancelPaymentListener(this)); // 取消支付界面监听

		// These views are replaced on every build, so the handler always draws into the current
		// dialog.
		qrImage = dialog.findViewById(R.id.iv_pay_qrcode); // 二维码
		contentText = dialog.findViewById(R.id.tv_content); // 支付金额

		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * updatePayment()
	 * 更新二维码
	 * @param qrcodeUrl 二维码内容
	 * @param money 支付金额
	 */
	public void updatePayment(String qrcodeUrl, float money) {
		url = qrcodeUrl;
		// Both values are stored before the empty check, so a later setDialogVisible(true) still
		// draws with them.
		this.money = money + "";

		if (TextUtils.isEmpty(url)) {
			return;
		}
		// When the dialog is absent or hidden, nothing is queued here.
		if (null != dialog) {
			if (dialog.isShowing()) {
				handler.removeMessages(20000);
				handler.sendEmptyMessage(20000);
			}
		}
	}

	public void setDialogVisible(boolean visible) {
		if (visible) {
			showDialog(); // 显示
			// Queued 50 ms after show(). The handler reads the image's width and height and uses
			// 300 for either one when the layout has not been measured yet.
			handler.removeMessages(20000);
			handler.sendEmptyMessageDelayed(20000,
					50L);
		} else {
			if (null != dialog)
				dialog.dismiss(); // 取消显示

			// Clearing url and removing the pending 20000 keeps a queued draw from running after
			// hide.
			url = null;
			handler.removeMessages(20000);
		}
	}
}

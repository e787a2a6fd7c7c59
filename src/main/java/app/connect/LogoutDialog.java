/*
 * Shows a full-screen, non-cancelable logout confirmation with a confirm button and a cancel
 * button, each wired to a listener object built around this owner. showDialog always rebuilds the
 * Dialog and dismisses any earlier one. setDialogVisible either rebuilds the dialog or dismisses
 * it while keeping the reference. The static getDialog and getListener accessors give the button
 * listeners the dialog and the listener passed in.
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
 * 账号退出登录对话框
 */
public class LogoutDialog {
	public LogoutListener listener;
	public Context context;
	public Dialog dialog;
	
	
	/**
	 * Package-private and without methods; it only types the object handed to the button
	 * listeners.
	 */
	interface LogoutListener{
		
	}

	public static Dialog getDialog(LogoutDialog owner) {
		return owner.dialog;
	}

	public static LogoutListener getListener(LogoutDialog owner) {
		return owner.listener;
	}

	public LogoutDialog(Context context, LogoutListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public final void showDialog() {
		// Repeated shows replace the dialog rather than stacking another one on screen.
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
				R.layout.dialog_account_login_out);
		dialog.setContentView(resId); // 设置窗口的内容页面

		// Both buttons must exist in the layout that getLayoutResId returns; otherwise
		// findViewById yields null and setOnClickListener throws.
		dialog.findViewById(R.id.btn_login_out).setOnClickListener(
				new ConfirmDialogListener(this)); // 退出登录按钮
		dialog.findViewById(R.id.btn_cancel).setOnClickListener(
				new CancelDialogListener(this)); // 取消按钮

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
			// The reference stays set after dismiss; the next showDialog dismisses it again before
			// replacing it.
			if (null != dialog)
				dialog.dismiss(); // 取消显示
		}
	}
}

/*
 * Shows a full-screen, non-cancelable notice that an upgrade finished, with one restart button.
 * showDialog rebuilds the Dialog on every call and attaches an UpgradeRestartListener. That
 * listener dismisses the dialog through getDialog and, if a listener was given, casts it to
 * SettingsFragment and calls cancelUpdateCheck. setDialogVisible(false) dismisses the dialog but
 * keeps the reference.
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
 * 更新完成提示对话框
 */
public class UpgradeCompletedDialog {
	/**
	 * UpgradeRestartListener reads this directly and casts it to SettingsFragment, so it must be
	 * that type or null.
	 */
	public UpgradeListener listener;
	public Context context;
	public Dialog dialog;

	/**
	 * Package-private and without methods; it only types the object passed to the constructor.
	 */
	interface UpgradeListener {

	}

	public static Dialog getDialog(UpgradeCompletedDialog owner) {
		return owner.dialog;
	}

	public UpgradeCompletedDialog(Context context,
								  UpgradeListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public final void showDialog() {
		// Dismissing and clearing first means repeated shows replace the dialog rather than
		// stacking, and a dismiss failure is only logged.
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
				R.layout.dialog_upgrade_completed);
		dialog.setContentView(resId); // 设置窗口的内容页面

		// The restart button must exist in the layout that getLayoutResId returns, or
		// setOnClickListener throws.
		dialog.findViewById(R.id.btn_restart).setOnClickListener(
				new UpgradeRestartListener(this)); // 重启按钮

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
			// The reference is kept after dismiss, so the next showDialog dismisses it again
			// before replacing it.
			if (null != dialog)
				dialog.dismiss(); // 取消显示
		}
	}
}

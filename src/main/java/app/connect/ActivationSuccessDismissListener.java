package app.connect;

import android.view.View;

/**
 * 取消对话框监听
 */
public class ActivationSuccessDismissListener implements View.OnClickListener {
	public final UpgradeFoundDialog owner;

	public ActivationSuccessDismissListener(UpgradeFoundDialog dialog) {
		owner = dialog;
	}
	
	@Override
	public void onClick(View v) {
		// Only closes the window; the listener is not notified.
		owner.dialog.dismiss(); // 取消提示框
	}
}

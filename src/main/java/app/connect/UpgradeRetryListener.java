/*
 * On click, dismisses the owning UpgradeFailureDialog's current dialog and does nothing else.
 */
package app.connect;

import android.view.View;

/**
 * 更新失败监听
 */
public class UpgradeRetryListener implements View.OnClickListener {
	public final UpgradeFailureDialog owner;

	public UpgradeRetryListener(UpgradeFailureDialog dialog) {
		owner = dialog;
	}

	@Override
	public void onClick(View v) {
		// 关闭更新失败提示框
		UpgradeFailureDialog.getDialog(owner).dismiss();
	}
}

/*
 * On click, dismisses the UpgradeCompletedDialog and, if its listener is set, casts it to
 * SettingsFragment and calls cancelUpdateCheck.
 */
package app.connect;

import android.view.View;

/**
 * 升级重启监听
 */
public class UpgradeRestartListener implements View.OnClickListener {
	public final UpgradeCompletedDialog owner;

	public UpgradeRestartListener(UpgradeCompletedDialog dialog) {
		owner = dialog;
	}

	@Override
	public void onClick(View v) {
		// 关闭更新完成提示框
		UpgradeCompletedDialog.getDialog(owner).dismiss();
		if (null != owner.listener) {// 检测接口对象
			((SettingsFragment)owner.listener).cancelUpdateCheck();
		}
	}
}

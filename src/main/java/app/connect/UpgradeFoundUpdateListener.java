/*
 * On click, dismisses the owning UpgradeFoundDialog's dialog and, if it has a listener, casts that
 * listener to SettingsFragment and calls startUpdateCheck.
 */
package app.connect;

import android.view.View;

/**
 * 确认按钮监听
 */
public class UpgradeFoundUpdateListener implements View.OnClickListener {
	public final UpgradeFoundDialog owner;

	public UpgradeFoundUpdateListener(UpgradeFoundDialog dialog) {
		owner = dialog;
	}
	
	@Override
	public void onClick(View v) {
		owner.dialog.dismiss(); // 取消提示框
		if (null != owner.listener) { // 监听对象
			((SettingsFragment) owner.listener).startUpdateCheck();
		}
	}
}

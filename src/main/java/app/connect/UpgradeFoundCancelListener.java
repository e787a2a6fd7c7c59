/*
 * Dismisses the owning UpgradeFoundDialog's dialog on click, reading the owner's dialog field
 * directly; nothing else happens.
 */
package app.connect;

import android.view.View;

/**
 * 取消对话框监听
 */
public class UpgradeFoundCancelListener implements View.OnClickListener {
	public final UpgradeFoundDialog owner;

	public UpgradeFoundCancelListener(UpgradeFoundDialog dialog) {
		owner = dialog;
	}
	
	@Override
	public void onClick(View v) {
		owner.dialog.dismiss(); // 取消提示框
	}
}

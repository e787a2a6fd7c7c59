/*
 * Handles the retry button. It dismisses the owner's current dialog and, if a listener was given,
 * casts it to ActivationFragment and asks it to retry activation.
 */
package app.connect;

import android.view.View;

/**
 * 激活失败，重新检测
 */
public class ActivationErrorRetryListener implements View.OnClickListener {
	public final ActivationErrorDialog owner;

	public ActivationErrorRetryListener(ActivationErrorDialog dialog) {
		owner = dialog;
	}

	@Override
	public void onClick(View v) {
		ActivationErrorDialog.getDialog(owner).dismiss(); // 取消失败对话框
	    if (null != ActivationErrorDialog.getListener(owner)) { // 激活失败监听对象
	    	((ActivationFragment) ActivationErrorDialog.getListener(owner)).retryActivation(); // 启动重新激活
	    }
	}
}

/*
 * Closes the owning PaymentDialog's current dialog on click; its url and queued handler messages
 * are left as they are.
 */
package app.connect;

import android.view.View;

/**
 * 取消支付界面监听
 */
public class CancelPaymentListener implements View.OnClickListener {
	public final PaymentDialog owner;

	public CancelPaymentListener(PaymentDialog dialog) {
		owner = dialog;
	}

	@Override
	public void onClick(View v) {
		PaymentDialog.getDialog(owner).dismiss();
	}
}

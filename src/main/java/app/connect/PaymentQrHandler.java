/*
 * Draws the payment QR image and the amount text for its PaymentDialog when message 20000 arrives,
 * reading every input through PaymentDialog's static accessors; other message codes are ignored.
 */
package app.connect;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.allerel.car.R;
import app.display.BitmapBlurer;
import app.display.BitmapLoader;

/**
 * 支付二维码处理Handler
 */
public class PaymentQrHandler extends Handler {
	public final PaymentDialog owner;

	public PaymentQrHandler(PaymentDialog dialog, Looper looper) {
		super(looper);
		owner = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (20000 == msg.what) {// 显示二维码
			int width = PaymentDialog.getQrImage(owner).getWidth(); // 获取二维码宽度
            int height = PaymentDialog.getQrImage(owner).getHeight(); //获取二维码高度
            // An unmeasured view reports 0, so 300 is used instead; for example, width 0 and
            // height 240 give a 300 by 240 bitmap.
            width = (width > 0) ? width : 300; // 检测宽度
            height = (height > 0) ? height : 300; // 检测高度
			Bitmap bmp = BitmapLoader.load(PaymentDialog.getUrl(owner), width, height); // 加载二维码
			// The last argument is a tenth of the width; for example, 30 for a 300-pixel image.
			bmp = BitmapBlurer.blur(bmp, Color.BLACK,
						width / 10);

			PaymentDialog.getQrImage(owner).setImageBitmap(bmp); // 显示二维码
			
	        // 显示支付金额
			String content = PaymentDialog.getContext(owner).getString(
					R.string.dialog_account_subscription_pay_money);
			// The string resource must contain one format specifier to receive the amount text,
			// such as "30.0".
			content = String.format(content, PaymentDialog.getMoneyText(owner)); // 格式化支付金额
			PaymentDialog.getContentText(owner).setText(content); // 显示金额

		}
	}
}

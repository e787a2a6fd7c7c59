/*
 * Turns message codes into calls on the LinkManager, using arg1, arg2 and obj as the call
 * arguments. The Handler is built with the no-argument constructor, so it is bound to the Looper
 * of the thread that creates it, and every owner call below runs on that thread. Codes 1 to 24 go
 * through the first switch and 3840 to 3842 through the nested one. Any other code is dropped.
 */
package app.link.carplay;

import android.os.Handler;
import android.os.Message;

public class MessageHandler extends Handler {
	public final LinkManager owner;

	public MessageHandler(LinkManager linkManager) {
		this.owner = linkManager;
	}

	@Override
	public void handleMessage(Message message) {
		// Code 3 has no case and 7 returns at once, so both do nothing.
		switch (message.what) {
		case 1:
			// Only verify when the link is not licensed yet.
			if (!this.owner.isLicensed()) {
				this.owner.linkVerifier.requestIfNeeded();
				return;
			}
			return;
		case 2:
			this.owner.handleBind();
			return;
		case 4:
			this.owner.initSdk();
			return;
		case 5:
			this.owner.onVerificationModuleCompleted();
			return;
		case 6:
			this.owner.onServiceStarted();
			return;
		case 7:
			return;
		case 8:
			// The connect mode is reported before the USB ready handling runs.
			this.owner.notifyConnectMode();
			this.owner.onUsbConnectReady();
			return;
		case 9:
			this.owner.onBluetoothConnectReady();
			return;
		case 10:
			this.owner.onWifiApConnectReady();
			return;
		case 11:
			// For codes 11 to 14, arg1 is passed on unchanged.
			this.owner.onLinkConnecting(message.arg1);
			return;
		case 12:
			this.owner.onLinkConnected(message.arg1);
			return;
		case 13:
			this.owner.onLinkDisconnected(message.arg1);
			return;
		case 14:
			this.owner.onLinkReconnect(message.arg1);
			return;
		case 15:
			this.owner.startAutoConnect(message.arg1);
			return;
		case 16:
			// arg1 and arg2 become the two display size arguments, in that order.
			this.owner.h264Decoder.setVideoDisplaySize(message.arg1, message.arg2);
			return;
		case 17:
			this.owner.gotoForeground(message.arg1);
			return;
		case 18:
			this.owner.gotoHome(message.arg1);
			return;
		case 19:
			this.owner.onDlnaVideoStarted();
			return;
		case 20:
			this.owner.onDlnaVideoStopped();
			return;
		case 21:
			this.owner.resetTelephoneState();
			return;
		case 22:
			this.owner.onAudioTypeChanged(message.arg1, message.arg2);
			return;
		case 23:
			// obj is cast to String, so a message whose obj is some other type throws
			// ClassCastException here.
			this.owner.requestBtPairing(message.arg1, (String) message.obj);
			return;
		case 24:
			this.owner.handleConnectRunning(message.arg1, message.arg2);
			return;
		default:
			// Only codes outside 1 to 24 get here. 3840 just sets a flag on the owner and calls
			// nothing.
			switch (message.what) {
			case 3840:
				this.owner.btConnectAllowed = true;
				return;
			case 3841:
				this.owner.handleAudioFocus(message.arg1);
				return;
			case 3842:
				this.owner.checkLinkSdkReady();
				return;
			default:
				return;
			}
		}
	}
}

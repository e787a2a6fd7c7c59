package app.link.carplay;

import android.os.Handler;
import android.os.Message;

/**
 * Dispatches link manager events by message code; arg1, arg2 and obj carry the event's parameters.
 */
public class MessageHandler extends Handler {
	public final LinkManager owner;

	public MessageHandler(LinkManager linkManager) {
		this.owner = linkManager;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			// Only verify when the link is not licensed yet.
			if (!LinkManager.readLicensed(this.owner)) {
				LinkManager.readLinkVerifier(this.owner).startVerification();
				return;
			}
			return;
		case 2:
			LinkManager.invokeRestore(this.owner);
			return;
		case 4:
			LinkManager.invokeInitSdk(this.owner);
			return;
		case 5:
			LinkManager.invokeVerificationCompleted(this.owner);
			return;
		case 6:
			LinkManager.invokeServiceStarted(this.owner);
			return;
		case 7:
			// Code 7 is accepted but does nothing.
			return;
		case 8:
			// The connect mode is reported before USB readiness is handled.
			LinkManager.invokeReportConnectMode(this.owner);
			LinkManager.invokeUsbConnectReady(this.owner);
			return;
		case 9:
			LinkManager.invokeBluetoothReady(this.owner);
			return;
		case 10:
			LinkManager.invokeWifiApReady(this.owner);
			return;
		case 11:
			LinkManager.invokeLinkRequested(this.owner, message.arg1);
			return;
		case 12:
			LinkManager.invokeConnectLink(this.owner, message.arg1);
			return;
		case 13:
			LinkManager.invokeDisconnectLink(this.owner, message.arg1);
			return;
		case 14:
			LinkManager.invokeSetLinkPending(this.owner, message.arg1);
			return;
		case 15:
			LinkManager.invokeRequestStartLink(this.owner, message.arg1);
			return;
		case 16:
			LinkManager.readAirplayManager(this.owner).updateState(message.arg1, message.arg2);
			return;
		case 17:
			LinkManager.invokeGotoForeground(this.owner, message.arg1);
			return;
		case 18:
			LinkManager.invokeGotoHome(this.owner, message.arg1);
			return;
		case 19:
			LinkManager.invokeFocusGained(this.owner);
			return;
		case 20:
			LinkManager.invokeFocusLost(this.owner);
			return;
		case 21:
			LinkManager.invokeResetAudio(this.owner);
			return;
		case 22:
			LinkManager.invokeLinkStatus(this.owner, message.arg1, message.arg2);
			return;
		case 23:
			// obj must hold a String or the cast throws ClassCastException.
			LinkManager.invokeBtPairing(this.owner, message.arg1, (String) message.obj);
			return;
		case 24:
			LinkManager.invokeTypeChange(this.owner, message.arg1, message.arg2);
			return;
		default:
			// Codes 3840 to 3842 sit outside the 1 to 24 range; any other code is ignored.
			switch (message.what) {
			case 3840:
				LinkManager.setConnectAllowed(this.owner, true);
				return;
			case 3841:
				LinkManager.invokeAudioFocus(this.owner, message.arg1);
				return;
			case 3842:
				LinkManager.invokeResetState(this.owner);
				return;
			default:
				return;
			}
		}
	}
}

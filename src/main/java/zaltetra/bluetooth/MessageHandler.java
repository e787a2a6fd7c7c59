/*
 * Turns integer-coded messages from the serial link, the local socket thread and delayed
 * self-posts into calls on one ZalteTraClient, reading and updating its fields through that
 * class's static accessors. Serial frames and local-socket data are passed on as strings.
 * Connect-state messages move the client's state and notify its listener, and a true
 * socket-connect message launches an app through the strategy and replaces the rfcomm link. It
 * also runs the 2 s delayed serial startup and a 1 s poll that queries the local address until it
 * is known.
 */
package zaltetra.bluetooth;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import app.bluetooth.link.RfcommConnection;
import app.bluetooth.link.SerialConnection;

/**
 * Runs on the thread whose looper it was created on; it routes the integer message codes to static
 * accessors on ZalteTraClient.
 */
public class MessageHandler extends Handler
{
	/*
	 * 分别处理串口和控制通道发来的信息
	 */
	public final ZalteTraClient  owner;
	/**
	 * super() binds the handler to the looper of the constructing thread, which is whichever
	 * thread builds the ZalteTraClient, since the client creates this in a field initializer.
	 */
	public MessageHandler(ZalteTraClient owner)
	{
		super();
		this.owner = owner;
	}
	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			// Sent after a 2 s delay by connect(). The zj_bt_serial node wins over cl_bt_serial when
			// it exists.
			case 2:
				String serialPath = "/dev/cl_bt_serial";
				if (ZalteTraClient.deviceFileExists(owner,"/dev/zj_bt_serial"))
				{
					serialPath = "/dev/zj_bt_serial";
				}
				// The serial connection is given uiHandler, so anything it posts through that
				// handler comes back to this same switch.
				ZalteTraClient.setSerialConnection(owner, new SerialConnection(ZalteTraClient.getUiHandler(owner), serialPath));
				ZalteTraClient.getSerialConnection(owner).start();
				break;
			// msg.obj must be a String here; any other type fails the cast.
			case 100001:
				// 串口数据帧交给onFrame处理
				ZalteTraClient.dispatchFrame(owner,(String) msg.obj);
				break;
			// With an empty phone address the listener is not told here; the RB frame in onFrame
			// reports state 3 once the address arrives, so the report comes only after both are
			// known.
			case 100022:
				boolean iapConnected = (boolean) msg.obj;
				Log.d("Allerel: ZalteTraClient5", "handleMessage: MSG_IAP_CONNECT_STATE, iapConnected = "
						+ iapConnected);
				if (iapConnected)
				{
					ZalteTraClient.setState(owner,3);
					if (!TextUtils.isEmpty(ZalteTraClient.phoneAddressOf(owner)) && ZalteTraClient.getListener(owner) != null)
					{
						ZalteTraClient.getListener(owner).onStateChanged(3);
					}
				}
				break;
			// Unlike 100022, state 5 is reported without waiting for the phone address; a false
			// value only logs.
			case 100023:
				boolean aaConnect = (boolean) msg.obj;
				Log.d("Allerel: ZalteTraClient5", "handleMessage: MSG_AA_CONNECT_STATE, aaConnect = "
						+ aaConnect);
				if (aaConnect)
				{
					ZalteTraClient.setState(owner,5);
					if (ZalteTraClient.getListener(owner) != null)
					{
						ZalteTraClient.getListener(owner).onStateChanged(5);
					}
				}
				break;
			// Hex text from BluetoothClientSocket's reader goes to the rfcomm link, and is dropped
			// if no rfcomm link exists.
			case 100031:
				// 控制通道数据直接透传，去掉\r\n
				ZalteTraClient.forwardToRfcomm(owner,(String) msg.obj);
				break;
			// Acts only on a true value with phoneType 0 or 1; phoneType stays -1 until an IS
			// frame sets it, so an earlier connect does nothing. Any existing rfcomm link is
			// cancelled before its replacement is started.
			case 100030:
				boolean rfcommSocketConnect = (boolean) msg.obj;
				Log.d("Allerel: ZalteTraClient5", "handleMessage: MSG_RFCOMM_CONNECT_STATE, rfcommSocketConnect = "
						+ rfcommSocketConnect + ", mPhoneType = " + ZalteTraClient.getPhoneType(owner));
				if (rfcommSocketConnect && ZalteTraClient.getPhoneType(owner) == 0)
				{
					ZalteTraClient.getStrategy(owner).launchAndroidAutoApp();
					if (ZalteTraClient.getRfcomm(owner) != null)
					{
						ZalteTraClient.getRfcomm(owner).cancel();
						ZalteTraClient.setRfcomm(owner,null);
					}
					ZalteTraClient.setRfcomm(owner, new RfcommConnection(ZalteTraClient.getUiHandler(owner), 3));
					ZalteTraClient.getRfcomm(owner).start();
				}
				else if (rfcommSocketConnect && ZalteTraClient.getPhoneType(owner) == 1)
				{
					ZalteTraClient.getStrategy(owner).launchCarplayApp();
					if (ZalteTraClient.getRfcomm(owner) != null)
					{
						ZalteTraClient.getRfcomm(owner).cancel();
						ZalteTraClient.setRfcomm(owner,null);
					}
					ZalteTraClient.setRfcomm(owner, new RfcommConnection(ZalteTraClient.getUiHandler(owner), 2));
					ZalteTraClient.getRfcomm(owner).start();
				}
				break;
			// The string goes to writeToIap, which strips line breaks, hex-decodes it and writes
			// it to the local socket.
			case 100021:
				// 控制通道数据直接透传，去掉\r\n
				ZalteTraClient.forwardToIap(owner,(String) msg.obj);
				break;
			// Removing pending copies first keeps a single poll chain; while the address is
			// unknown it sends QA and QN and re-posts itself 1 s later. addressReceived turns true
			// only when an RA frame arrives with a listener set.
			case 100002:
				ZalteTraClient.getUiHandler(owner).removeMessages(100002);
				if (!ZalteTraClient.isAddressKnown(owner))
				{
					ZalteTraClient.sendCommand(owner,"QA");
					ZalteTraClient.sendCommand(owner,"QN");
					ZalteTraClient.getUiHandler(owner).sendEmptyMessageDelayed(100002, 1000);
				}
				break;
		}
	}
}

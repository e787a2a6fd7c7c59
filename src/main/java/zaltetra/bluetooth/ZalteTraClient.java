/*
 * Implements the link client on top of a serial connection: it writes framed commands to the
 * serial device, parses the two-letter frames that come back, and keeps the device and phone
 * address, name, phone type and a numeric state. connect only schedules the serial startup, which
 * MessageHandler performs on uiHandler, so incoming frames are parsed on that handler's thread. An
 * IS frame starts a BluetoothClientSocket when the strategy reports the host ready, a later
 * connect-state message starts an RfcommConnection, and a DT frame cancels both. The static
 * accessors let MessageHandler reach the fields.
 */
package zaltetra.bluetooth;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import app.bluetooth.link.BluetoothManager;
import app.bluetooth.link.BtStateListener;
import app.bluetooth.link.LinkClient;
import app.bluetooth.link.RfcommConnection;
import app.bluetooth.link.SerialConnection;

import java.io.File;

public class ZalteTraClient implements LinkClient
{
	public SerialConnection serialConnection;
	public RfcommConnection rfcomm;
	public String deviceAddress;   //本机蓝牙地址
	public String phoneAddress = "";    //手机地址
	public String phoneName = "";
	public BluetoothManager strategy;
	public BtStateListener listener;
	public BluetoothClientSocket clientSocket;
	/**
	 * Values used here: -1 before any report, 2 after IS, 3 and 5 from MessageHandler's
	 * connect-state messages, 4 after DT.
	 */
	public int state = -1;
	/**
	 * Set from the IS frame's third character; MessageHandler acts on 0 and 1, and -1 means no IS
	 * frame has arrived yet.
	 */
	public int phoneType = -1;
	public String deviceName;
	/**
	 * Stops MessageHandler's address poll; it is set only when an RA frame arrives while a
	 * listener is registered.
	 */
	public boolean addressReceived = false;

	@SuppressLint("HandlerLeak")
	public Handler uiHandler = new MessageHandler(this);

	public static int setState(ZalteTraClient owner, int state)
	{
		owner.state = state;
		return state;
	}

	public static Handler getUiHandler(ZalteTraClient owner)
	{
		return owner.uiHandler;
	}

	public static SerialConnection setSerialConnection(ZalteTraClient owner, SerialConnection connection)
	{
		owner.serialConnection = connection;
		return connection;
	}

	public static RfcommConnection setRfcomm(ZalteTraClient owner, RfcommConnection connection)
	{
		owner.rfcomm = connection;
		return connection;
	}

	public static void dispatchFrame(ZalteTraClient owner, String frame)
	{
		owner.onFrame(frame);
	}

	public static RfcommConnection getRfcomm(ZalteTraClient owner)
	{
		return owner.rfcomm;
	}

	public static void forwardToRfcomm(ZalteTraClient owner, String value)
	{
		owner.sendToRfcomm(value);
	}

	public static SerialConnection getSerialConnection(ZalteTraClient owner)
	{
		return owner.serialConnection;
	}

	public static boolean deviceFileExists(ZalteTraClient owner, String filePath)
	{
		return owner.fileExists(filePath);
	}

	public static void sendCommand(ZalteTraClient owner, String content)
	{
		owner.sendAtCommand(content);
	}

	public static boolean isAddressKnown(ZalteTraClient owner)
	{
		return owner.addressReceived;
	}

	public static String phoneAddressOf(ZalteTraClient owner)
	{
		return owner.phoneAddress;
	}

	public static void forwardToIap(ZalteTraClient owner, String value)
	{
		owner.writeToIap(value);
	}

	public static BtStateListener getListener(ZalteTraClient owner)
	{
		return owner.listener;
	}

	public static int getPhoneType(ZalteTraClient owner)
	{
		return owner.phoneType;
	}

	public static BluetoothManager getStrategy(ZalteTraClient owner)
	{
		return owner.strategy;
	}

	public ZalteTraClient(BluetoothManager strategy)
	{
		this.strategy = strategy;
	}

	@Override
	public void connect(BtStateListener listener)
	{
		Log.d("Allerel: ZalteTraClient5", "init()");
		this.listener = listener;
		// Removing a pending startup first means repeated connect calls within 2 s start the
		// serial link once, 2 s after the last call.
		uiHandler.removeMessages(2);
		uiHandler.sendEmptyMessageDelayed(2, 2000);
	}

	@Override
	public String getAddress()
	{
		return deviceAddress;
	}

	@Override
	public String getName()
	{
		return deviceName;
	}

	@Override
	public void disconnect()
	{
		sendAtCommand("DR");
	}

	@Override
	public void setLinkActionState()
	{
		sendAtCommand("IR");
	}

	@Override
	public String getConnectedAddress()
	{
		return phoneAddress;
	}

	@Override
	public int getState()
	{
		return state;
	}

	public final void sendAtCommand(String content)
	{
		Log.d("Allerel: ZalteTraClient5", "sendATCommand: cmd = " + content);
		if (TextUtils.isEmpty(content))
		{
			return;
		}
		// Layout is three fixed prefix bytes, the content, then CR LF; e.g. "QA" gives 2 + 3 + 2 =
		// 7 bytes, with Q and A at indexes 3 and 4 and 0x0D, 0x0A at 5 and 6.
		byte[] cmd = new byte[2 + 3 + content.length()];
		cmd[0] = 65;
		cmd[1] = 84;
		cmd[2] = 35;
		for (int i = 0; i < content.length(); i++)
		{
			// Each char is narrowed to its low 8 bits, so only single-byte characters are sent
			// unchanged.
			cmd[3 + i] = (byte) content.charAt(i);
		}
		cmd[cmd.length - 2] = 0x0D;
		cmd[cmd.length - 1] = 0x0A;
		// Until the delayed serial startup has run, serialConnection is null and the command is
		// silently dropped.
		if (serialConnection != null)
		{
			serialConnection.write(cmd);
		}
	}

	public final void onFrame(String frame)
	{
		Log.d("Allerel: ZalteTraClient5", "onFrame: data = " + frame);
		// Frames shorter than two characters carry no type and are ignored.
		if (frame.length() < 2)
		{
			return;
		}
		switch (frame.substring(0, 2))
		{
			case "RA":
			{
				String address = frame.substring(2);
				StringBuffer sb = new StringBuffer();
				// Digit pairs are joined with colons, e.g. "RA0A1B2C3D4E5F" gives
				// 0A:1B:2C:3D:4E:5F.
				for (int i = 0; i < address.length(); i++)
				{
					if (i % 2 == 0)
					{
						if (i > 0)
						{
							sb.append(":");
						}
						sb.append(address.substring(i, i + 2));
					}
				}
				deviceAddress = sb.toString();
				if (listener != null)
				{
					listener.onAddressChanged(deviceAddress);
					addressReceived = true;
				}
				// IR is sent after every RA frame, whether or not a listener is set.
				sendAtCommand("IR");
			}
			break;
			case "RN":
			{
				deviceName = frame.substring(2);
				if (listener != null)
				{
					listener.onNameChanged(deviceName);
				}

			}
			break;
			case "VS":
			{
				// 仅截取，不作处理
				frame.substring(2, 6);
			}
			break;
			case "RB":
			{
				// Needs more than 14 characters: indexes 2 to 13 hold the 12-digit phone address,
				// and the rest, at least one character, is the name.
				if (frame.length() > 14)
				{
					String address = frame.substring(2, 14);
					phoneName = frame.substring(14);
					Log.d("Allerel: ZalteTraClient5", "onFrame: phoneAddress = "
							+ address + ", phoneName = " + phoneName);

					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < address.length(); i++)
					{
						if (i % 2 == 0)
						{
							if (i > 0)
							{
								sb.append(":");
							}
							sb.append(address.substring(i, i + 2));
						}
					}
					phoneAddress = sb.toString();
					// Only states 3 and 5 are re-reported, covering the case where
					// MessageHandler's connect message came before the address.
					if (!TextUtils.isEmpty(phoneAddress) && listener != null)
					{
						if (state == 3)
						{
							listener.onStateChanged(3);
						}
						else if (state == 5)
						{
							listener.onStateChanged(5);
						}
					}
				}
			}
			break;
			case "DT":
			{
				// The address is cleared even on a repeated DT; the state check then lets the
				// listener call and the cancels happen once per disconnect.
				phoneAddress = "";
				if (state == 4)
				{
					return;
				}
				state = 4;
				if (listener != null)
				{
					listener.onStateChanged(state);
				}
				if (clientSocket != null)
				{
					clientSocket.cancel();
					clientSocket = null;
				}
				if (rfcomm != null)
				{
					rfcomm.cancel();
					rfcomm = null;
				}
			}
			break;
			case "IS":
			{
				// Layout is IS, one phone-type digit, one paired digit; e.g. "IS11" sets phoneType
				// 1 and state 2 and calls onLinkReady. Shorter or non-digit frames throw here.
				phoneType = Integer.valueOf(frame.substring(2, 3));
				state = 2;
				if (listener != null)
				{
					listener.onStateChanged(state);
				}
				int paired = Integer.valueOf(frame.substring(3, 4));
				if (paired == 1 && listener != null)
				{
					listener.onLinkReady();
				}
				// strategy must be non-null here. Any earlier socket thread is cancelled before a
				// fresh one is started, then QB is sent.
				if (strategy.isHostReady())
				{
					if (clientSocket != null)
					{
						clientSocket.cancel();
						clientSocket = null;
					}
					clientSocket = new BluetoothClientSocket(uiHandler);
					clientSocket.start();
					sendAtCommand("QB");
				}
			}
			break;
			default:
				break;
		}
	}

	// 去掉换行符后转发
	public final void writeToIap(String value)
	{
		// Example: "0a0b\r\n" becomes "0a0b" and is written as bytes 0x0A, 0x0B; an odd-length
		// result is dropped by writeHexString.
		String data = value.replace("\r", "").replace("\n", "");
		if (clientSocket != null)
		{
			clientSocket.writeHexString(data);
		}
	}

	// 去掉换行符后转发
	public final void sendToRfcomm(String value)
	{
		// Unlike writeToIap, the stripped text is passed to rfcomm as a string, not hex-decoded.
		String data = value.replace("\r", "").replace("\n", "");
		if (rfcomm != null)
		{
			rfcomm.sendData(data);
		}
	}

	// 检测下位机是否存在设备节点
	public final boolean fileExists(String filePath)
	{
		File file = new File(filePath);
		return file.exists();
	}


}

/*
 * Runs a background thread that connects to a reserved local socket, then reads raw bytes and
 * posts each read to a Handler as a lowercase hex string, while other threads write hex or raw
 * bytes to the same socket. run first loops until a connection succeeds and posts a connected
 * state. It then reads until cancel clears running or the stream ends, and finally closes
 * everything and posts a disconnected state. The running flag is the only stop signal shared
 * between callers and the reader thread, and outputStream stays null until the connection is made.
 */
package zaltetra.bluetooth;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;

public class BluetoothClientSocket extends Thread
{
	/**
	 * Created inside run, not in the constructor, so it is null until the thread has started.
	 */
	public LocalSocket socket;
	public InputStream inputStream;
	/**
	 * Assigned only after a successful connect; writeBytes checks it for null, so writes issued
	 * before then do nothing.
	 */
	public OutputStream outputStream;
	/**
	 * Each read fills at most 2048 bytes, so a longer burst reaches the handler as several
	 * messages.
	 */
	public byte[] readBuffer = new byte[2048];
	/**
	 * Volatile because cancel sets it from another thread while run polls it; readData also clears
	 * it at end of stream.
	 */
	public volatile boolean running = true;
	public PrintWriter writer;
	public BufferedReader reader;
	public Handler handler;

	/**
	 * handler may be null, in which case both data and connect-state messages are simply not sent.
	 */
	public BluetoothClientSocket(Handler handler)
	{
		this.handler = handler;
	}
	
	/**
	 * Input must be an even-length hex string; anything else makes hexToBytes return null, and
	 * nothing is written.
	 */
	public void writeHexString(String data)
	{
		// Example: "1a2B" becomes bytes 0x1A, 0x2B, because hexToBytes upper-cases the text before
		// decoding.
		byte[] dataBytes = hexToBytes(data);
		if (dataBytes != null)
		{
			writeBytes(dataBytes);
		}
	}

	public void writeBytes(byte[] data)
	{
		if (outputStream != null)
		{
			try
			{
				// A failed write is only printed; the caller is not told and the reader thread
				// keeps running.
				outputStream.write(data);
				outputStream.flush();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public byte[] hexToBytes(String hex)
	{
		// Null, empty and odd-length input all give null, which writeHexString treats as nothing
		// to send.
		if (hex == null || hex.equals(""))
		{
			return null;
		}
		else if (hex.length() % 2 != 0)
		{
			return null;
		}
		else
		{
			hex = hex.toUpperCase();
			int len = hex.length() / 2;
			byte[] bytes = new byte[len];
			char[] hc = hex.toCharArray();
			for (int i = 0; i < len; i++)
			{
				int p = 2 * i;
				// Each pair packs high nibble then low nibble, e.g. "1A" gives 1 << 4 | 10 = 26,
				// which is 0x1A.
				bytes[i] = (byte) (hexCharToByte(hc[p]) << 4 | hexCharToByte(hc[p + 1]));
			}
			return bytes;
		}
	}
	
	public static byte hexCharToByte(char ch)
	{
		String hex = "0123456789ABCDEF"; // 大写
		// The index in the upper-case digit table is the nibble value, which is why hexToBytes
		// upper-cases its input first.
		return (byte) hex.indexOf(ch);
	}
	
	public void cancel()
	{
		Log.d("Allerel: BluetoothClientSocket", "cancel()");
		// running is cleared before the interrupt, so when the sleep in delay is cut short the
		// loop test that follows already fails.
		running = false;
		interrupt();
	}

	@Override
	public void run()
	{
		Log.d("Allerel: BluetoothClientSocket", "Thread to read Bluetooth Socket data starts");

		// One socket is reused for every connect attempt; the loop below retries every 500 ms
		// until one succeeds or cancel clears running.
		socket = new LocalSocket();

		while (running)
		{
			if (socket != null && !socket.isConnected())
			{
				try
				{
					// zj_bt_socket is used when its node exists under /dev/socket, otherwise
					// cl_bt_socket; the RESERVED namespace resolves names in that directory.
					String address = "cl_bt_socket";
					if (fileExists("/dev/socket/zj_bt_socket"))
					{
						address = "zj_bt_socket";
					}
					socket.connect(new LocalSocketAddress(address, LocalSocketAddress.Namespace.RESERVED));
					Log.i("Allerel: BluetoothClientSocket", "run: connect server succeed");
					// Posted before the stream fields below are set; writes arriving in between
					// are skipped by the null check in writeBytes.
					notifyConnectState(true);
					// The 3 s read timeout makes a blocked read throw, so readData returns and the
					// loop can see a cleared running flag.
					socket.setSoTimeout(3000);
					writer = new PrintWriter(socket.getOutputStream());
					reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
					inputStream = socket.getInputStream();
					outputStream = socket.getOutputStream();
					break;
				}
				catch (IOException ignored)
				{
				}
			}
			delay(500);
		}

		while (running)
		{

			byte[] data = readData();
			// A null result is a timeout or error, or end of stream; it waits 100 ms, and the loop
			// reads again unless running was cleared.
			if (data == null || data.length == 0)
			{
				delay(100);
			}
			else
			{
				if (handler != null)
				{
					Message message = handler.obtainMessage();
					// Sent as what 100031 carrying a lowercase hex string, which MessageHandler
					// passes on to the rfcomm link.
					message.obj = bytesToHex(data);
					message.what = 100031;
					message.sendToTarget();
				}
			}
		}
		// Also reached when cancel came during the connect loop, so closeSocket runs and posts a
		// disconnected state even if no connection was made.
		running = false;
		Log.d("Allerel: BluetoothClientSocket", "Thread to read Bluetooth Socket data stops");
		closeSocket();
	}

	public final void delay(int millis)
	{
		try
		{
			// An interrupt from cancel ends the sleep early; the exception is printed and
			// swallowed, leaving the caller's loop to check running.
			Thread.sleep(millis);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}

	public final byte[] readData()
	{
		byte[] data = null;
		int len = -1;
		try
		{
			// Blocks for at most the 3 s timeout; a timeout or other IOException leaves len at -1,
			// so null is returned without clearing running.
			len = inputStream.read(readBuffer, 0, readBuffer.length);
			// -1 is the end of stream: the server closed the socket, so the read loop ends.
			if (len < 0)
			{
				running = false;
			}
		}
		catch (IOException ignored)
		{
		}
		// A zero-length read gives an empty array, which run treats the same as null.
		if (len >= 0)
		{
			data = new byte[len];
			System.arraycopy(readBuffer, 0, data, 0, len);
		}
		return data;
	}

	/**
	 * Posts what 100030 with a Boolean; MessageHandler acts only when it is true.
	 */
	public final void notifyConnectState(boolean succeed)
	{
		Log.d("Allerel: BluetoothClientSocket", "socketConnectSucceed: succeed = " + succeed);
		if (handler != null)
		{
			Message message = handler.obtainMessage();
			message.obj = succeed;
			message.what = 100030;
			message.sendToTarget();
		}
	}

	public final String bytesToHex(byte[] data)
	{
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (int i = 0; i < data.length; ++i)
		{
			// Negative bytes are shifted into 128..255, e.g. (byte) 0xAB = -85 + 256 = 171 gives
			// "ab"; values under 16 get a leading zero, so every byte takes two lowercase digits.
			if (data[i] < (byte) 0)
			{
				sb.append(Integer.toHexString(data[i] + 256));
			}
			else if (data[i] < (byte) 0x10)
			{
				sb.append("0");
				sb.append(Integer.toHexString(data[i]));
			}
			else
			{
				sb.append(Integer.toHexString(data[i]));
			}
		}
		return sb.toString();
	}

	public final boolean fileExists(String filePath)
	{
		File file = new File(filePath);
		return file.exists();
	}

	public final void closeSocket()
	{
		try
		{
			// Writer and reader are closed before the socket, and the disconnected state is posted
			// only when a socket exists.
			if (writer != null)
			{
				writer.close();
			}
			if (reader != null)
			{
				reader.close();
			}
			if (socket != null)
			{
				notifyConnectState(false);
				socket.close();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}

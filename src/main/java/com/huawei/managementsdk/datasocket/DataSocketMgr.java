/*
 * Serves HiLog and HiEvent data to a remote device over TCP, with this process acting as the
 * server. init takes the remote IP, local IP and session key from ConnectionController and posts
 * SocketServerThread to a background handler thread. That thread binds a server socket on a random
 * port in the configured range, sends the port to the peer as two JSON replies through
 * ConnectionController, and then blocks accepting connections. An accepted client is kept only if
 * its address matches mClientIp and its source port matches the port the peer announced through
 * setHiLogPort or setHiEventPort. It then gets its own handler thread, which answers each request
 * frame with encrypted file chunks and an end frame. closeClients closes the sockets and quits the
 * threads, which lets init run again.
 */
package com.huawei.managementsdk.datasocket;

import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import com.huawei.managementsdk.common.CommonUtils;
import com.huawei.managementsdk.common.LogUtils;
import com.huawei.managementsdk.common.constant.ManagementConstant;
import com.huawei.managementsdk.datachannel.ConnectionController;
import com.huawei.managementsdk.datasocket.constant.DataSocketConstant;
import com.huawei.managementsdk.datasocket.dfx.DfxCallbackAdapter;
import com.huawei.managementsdk.datasocket.dfx.DfxWrapper;
import com.huawei.managementsdk.datasocket.msgbody.MsgBody;
import com.huawei.managementsdk.datasocket.tools.FileOperateTool;
import com.huawei.managementsdk.datasocket.tools.MsgCryptTool;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Socket 数据传输管理类
 */
public class DataSocketMgr {
    public static final String TAG = "DataSocketMgr ";

    public static final String SUB_TAG = "socket--";

    public static final String ACCEPT_HANDLER_NAME = "acceptHandler";

    public static final String HILOG_HANDLER_NAME = "hilogHandler";

    public static final String HIEVENT_HANDLER_NAME = "hieventHandler";

    // 发送指令标识
    private static final String HI_LOG_CMD = "3";

    /**
     * cmdId for the event channel; getLogPortJson adds the hiviewAbility field only for
     * HI_LOG_CMD, not for this one.
     */
    private static final String HI_EVENT_CMD = "4";

    /**
     * Created lazily by getInstance and set back to null by release; release does not close any
     * socket or thread, which is left to closeClients.
     */
    public static DataSocketMgr sInstance = null;

    /**
     * Created and bound on the accept thread by bindServerPort; closing it is what makes the
     * blocking accept in waitClientConnect throw and end.
     */
    public ServerSocket mServerSocket = null;

    /**
     * Latest accepted client whose source port equals mLogClientPort; a reconnect closes this
     * socket before replacing it.
     */
    public Socket mHiLogClient;

    public Socket mHiEventClient;

    public Handler mAcceptHandler = null;

    public Handler mLogHandler = null;

    public Handler mEventHandler = null;

    public SocketServerThread mSocketServerThread;

    public String mServerIp;

    public String mClientIp;

    /**
     * Stays 0 until a bind succeeds; setHiLogPort and setHiEventPort treat 0 as "not bound yet"
     * and do not reply.
     */
    public int mServerPort = 0;

    /**
     * Source port the peer announced for its log connection; accepted sockets are routed by
     * comparing it with client.getPort().
     */
    public int mLogClientPort;

    public int mEventClientPort;

    /**
     * Built once from mSessionKey on the first log client and reused for later reconnects.
     */
    public MsgCryptTool mLogCryptTool;

    public MsgCryptTool mEventCryptTool;

    /**
     * Guards init against running twice; closeClients clears it so a later init builds everything
     * again.
     */
    public boolean mIsInitDone;

    public byte[] mSessionKey;

    public static synchronized DataSocketMgr getInstance() {
        if (sInstance == null) {
            sInstance = new DataSocketMgr();
        }

        return sInstance;
    }

    /**
     * A failed parameter check returns before mIsInitDone is set, so a later call tries again with
     * fresh values from ConnectionController.
     */
    public void init() {
        if (mIsInitDone) {
            LogUtils.i(TAG, "has init");
            return;
        }

        String serverIp = ConnectionController.getInstance().getRemoteIp();
        String clientIp = ConnectionController.getInstance().getLocalIp();
        byte[] sessionKey = ConnectionController.getInstance().getSessionKey();

        // The key length must equal SESSION_KEY_LENGTH exactly, because both MsgCryptTool
        // instances are later built from this key.
        if (TextUtils.isEmpty(serverIp) || TextUtils.isEmpty(clientIp) || sessionKey.length != ManagementConstant.SESSION_KEY_LENGTH) {
            LogUtils.i(TAG, "ip or session key wrong");
            return;
        }

        mServerIp = serverIp;
        mClientIp = clientIp;
        mSessionKey = sessionKey;
        LogUtils.i(TAG, SUB_TAG + "get params");

        // accept blocks, so the server runs on its own background thread; if no looper can be
        // obtained, no server is started but init is still marked done.
        mAcceptHandler = createHandler(ACCEPT_HANDLER_NAME);
        if (mAcceptHandler != null) {
            mSocketServerThread = new SocketServerThread();
            mAcceptHandler.post(mSocketServerThread);
        }

        mIsInitDone = true;
    }

    /**
     * The reply is sent here only when the server is already bound. Otherwise SocketServerThread
     * sends both replies after binding, so the peer gets the port whichever event happens first.
     */
    public void setHiLogPort(JSONObject jsonObject) {
        int port = decodePort(jsonObject);
        if (port == 0) {
            LogUtils.w(TAG, "hi log port error");
            return;
        }

        LogUtils.i(TAG, "set log port");
        mLogClientPort = port;

        if (mServerPort != 0) {
            replyToClient(HI_LOG_CMD, mServerPort);
        }
    }

    public void setHiEventPort(JSONObject jsonObject) {
        int port = decodePort(jsonObject);
        if (port == 0) {
            LogUtils.w(TAG, "hi event port error");
            return;
        }

        LogUtils.i(TAG, "set event port");
        mEventClientPort = port;

        if (mServerPort != 0) {
            replyToClient(HI_EVENT_CMD, mServerPort);
        }
    }

    /**
     * Returns the port from info.port, or 0 for null input or a port outside [SOCKET_PORT_START,
     * SOCKET_PORT_START + SOCKET_PORT_RANGE). Callers treat 0 as a rejected port.
     */
    private int decodePort(JSONObject jsonObject) {
        if (jsonObject == null) {
            return 0;
        }
        JSONObject info = jsonObject.optJSONObject("info");
        int port = info.optInt("port");

        if (port < DataSocketConstant.SOCKET_PORT_START
            || port >= DataSocketConstant.SOCKET_PORT_START + DataSocketConstant.SOCKET_PORT_RANGE) {
            LogUtils.w(TAG, "illegal port");
            return 0;
        }

        return port;
    }

    /**
     * HandlerThread.getLooper blocks until the new thread has prepared its looper and returns null
     * if the thread is not alive, which is why callers check for a null handler.
     */
    private Handler createHandler(String name) {
        HandlerThread handlerThread = new HandlerThread(name, Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        Looper looper = handlerThread.getLooper();

        return looper != null ? new Handler(looper) : null;
    }

    /**
     * quitSafely does not interrupt a task that is already running; a thread stuck in a blocking
     * read ends only after that read fails or returns.
     */
    private void quitHandler(Handler handler) {
        if (handler != null) {
            handler.getLooper().quitSafely();
        }
    }

    /**
     * Only logs the result of binding; no failure is reported to the caller, and
     * SocketServerThread goes on to reply with whatever mServerPort holds.
     */
    private void createServer() {
        bindServerPort();

        if (mServerSocket == null || mServerPort == 0) {
            return;
        }

        LogUtils.i(TAG, SUB_TAG + "server create success," + "close status : " + mServerSocket.isClosed()
            + " ,bind status : " + mServerSocket.isBound());
    }

    /**
     * Tries up to BIND_RETRY_TIME random ports on mServerIp and stops at the first successful
     * bind. If no attempt succeeds, mServerPort keeps its previous value.
     */
    private void bindServerPort() {
        SecureRandom random = new SecureRandom();
        int retryTime = 0;
        int port;

        try {
            mServerSocket = new ServerSocket();
        } catch (IOException e) {
            LogUtils.e(TAG, "create socket error");
        }

        while (retryTime < DataSocketConstant.BIND_RETRY_TIME) {
            // nextInt(SOCKET_PORT_RANGE) yields 0 to RANGE-1, so the port always falls inside the
            // same half-open range that decodePort accepts for client ports.
            port = random.nextInt(DataSocketConstant.SOCKET_PORT_RANGE) + DataSocketConstant.SOCKET_PORT_START;

            try {
                if (mServerSocket == null) {
                    return;
                }
                mServerSocket.bind(new InetSocketAddress(mServerIp, port));
                if (mServerSocket.isBound()) {
                    LogUtils.i(TAG, SUB_TAG + "bind success");
                    mServerPort = mServerSocket.getLocalPort();
                    return;
                }
            } catch (IOException e) {
                LogUtils.e(TAG, "bind error");
            }
            retryTime += 1;
        }
    }

    /**
     * Sends the port announcement to the peer over ConnectionController as UTF-8 JSON, tagged
     * DATA_TYPE_HARDWARE_MANAGER.
     */
    private void replyToClient(String cmdId, int serverPort) {
        LogUtils.i(TAG, SUB_TAG + "reply client = " + cmdId);
        String str = getLogPortJson(cmdId, serverPort).toString();

        if (!TextUtils.isEmpty(str)) {
            ConnectionController.getInstance().sendDataToDevice(ManagementConstant.DATA_TYPE_HARDWARE_MANAGER,
                str.getBytes(Charset.forName("UTF-8")));
        }
    }

    /**
     * For the log command this builds
     * {"cmdId":"3","version":"2.0","info":{"port":p,"protocol":"TCP","hiviewAbility":true}}; the
     * event command has the same shape without hiviewAbility. On JSONException the partly filled
     * object is still returned.
     */
    private JSONObject getLogPortJson(String cmdId, int port) {
        JSONObject infoJson = new JSONObject();
        JSONObject json = new JSONObject();
        try {
            infoJson.put("port", port);
            infoJson.put("protocol", "TCP");
            if (HI_LOG_CMD.equals(cmdId)) {
                LogUtils.i(TAG, "set support hiview ability");
                infoJson.put("hiviewAbility", true);
            }

            json.put("cmdId", cmdId);
            json.put("version", "2.0");
            json.put("info", infoJson);
        } catch (JSONException e) {
            LogUtils.e(TAG, "json error");
        }

        return json;
    }

    /**
     * Runs on the client's own handler thread and serves requests until the stream ends. Closing
     * the input stream in finally also closes the client socket, as Socket streams do.
     */
    private void receiveLogCommand(Socket client, FileOperateTool.LogType logType) {
        if (!isServerOpen() || !isClientConnecting(client) || logType == null) {
            return;
        }

        InputStream inputStream = null;
        int flag = 0;
        byte[] commandData = new byte[DataSocketConstant.MAX_BUF_SIZE];
        try {
            LogUtils.i(TAG, logType.toString() + " begin accept command");
            inputStream = client.getInputStream();
            if (inputStream == null) {
                LogUtils.w(TAG, "receive command input stream is null");
                return;
            }

            int len = -1;
            // The loop ends when read returns end of stream or throws, for example after
            // closeClients closes this socket.
            while ((len = inputStream.read(commandData)) != DataSocketConstant.LOG_DATA_END) {
                // Only a read of at least MSG_HEAD bytes updates flag. A shorter read keeps the
                // last flag, so a short read after a request triggers another send.
                if (len >= DataSocketConstant.MSG_HEAD) {
                    // 接收指令 1 为上传日志
                    flag = extractMsgFlag(commandData);
                }

                if (flag == DataSocketConstant.REQUEST_LOG_FLAG) {
                    sendLogData(client, logType);
                }
            }
        } catch (IOException e) {
            LogUtils.e(TAG, "receive io error");
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtils.e(TAG, "close mSmallFos error");
                }
            }
        }
    }

    /**
     * Reads the first MSG_HEAD bytes of the buffer, which is assumed to hold at least that many,
     * and converts them with CommonUtils.fourByteToInt.
     */
    private int extractMsgFlag(byte[] flag) {
        byte[] flagBytes = new byte[DataSocketConstant.MSG_HEAD];
        System.arraycopy(flag, 0, flagBytes, 0, DataSocketConstant.MSG_HEAD);

        return CommonUtils.fourByteToInt(flagBytes);
    }

    /**
     * A log request sends the file contents and then the end frame. An event request sends a
     * file-name frame first and the contents only if that frame was written. The end frame is sent
     * in every case, even when no file was found.
     */
    private void sendLogData(Socket client, FileOperateTool.LogType logType) {
        if (logType == FileOperateTool.LogType.HILOG) {
            Uri uri = DfxWrapper.getUploadFileUri(DataSocketConstant.LOG_FILE_TYPE);
            readCryptSend(uri, mLogCryptTool, client);
            sendLogEndFlag(client, mLogCryptTool);
        } else {
            Uri uri = DfxWrapper.getUploadFileUri(DataSocketConstant.EVENT_FILE_TYPE);
            if (sendFileName(uri, mEventCryptTool, client)) {
                readCryptSend(uri, mEventCryptTool, client);
            }
            sendLogEndFlag(client, mEventCryptTool);
        }
    }

    /**
     * Sends the last path segment of the URI string, packed by msgCryptTool, in a
     * LOG_FILE_NAME_FLAG frame. Returns false when there is no URI, the name is empty, or the
     * write fails.
     */
    private boolean sendFileName(Uri uri, MsgCryptTool msgCryptTool, Socket client) {
        if (uri == null) {
            LogUtils.i(TAG, "uri is null");
            return false;
        }

        String name = new File(uri.toString()).getName();
        if (TextUtils.isEmpty(name)) {
            LogUtils.i(TAG, "file name is null");
            return false;
        }

        LogUtils.i(TAG, "file name = " + FileOperateTool.filterSensitiveInfos(name));
        byte[] data = msgCryptTool.packMsgData(CommonUtils.stringToBytes(name));
        return sendOutData(client, DataSocketConstant.LOG_FILE_NAME_FLAG, data);
    }

    /**
     * Streams the file as a series of LOG_START_FLAG frames, each packing one read of up to
     * MAX_LOG_DATA_BUF_SIZE bytes.
     */
    private void readCryptSend(Uri uri, MsgCryptTool msgCryptTool, Socket client) {
        InputStream inputStream = null;
        try {
            if (uri == null) {
                LogUtils.w(TAG, "uri is null");
                return;
            }

            byte[] buffer = new byte[DataSocketConstant.MAX_LOG_DATA_BUF_SIZE];
            inputStream = FileOperateTool.getInputStream(uri, DfxCallbackAdapter.getInstance().getContext());

            if (inputStream == null) {
                LogUtils.w(TAG, "stream is null");
                return;
            }

            int len = -1;
            long count = 0;
            while ((len = inputStream.read(buffer)) != DataSocketConstant.LOG_DATA_END) {
                // A short read is copied into an exact-length array so packMsgData sees only real
                // bytes. Because buffer is replaced, later reads are capped at that length: after
                // a 100-byte read, each further read returns at most 100 bytes.
                if (len < DataSocketConstant.MAX_LOG_DATA_BUF_SIZE) {
                    byte[] tempBuffer = new byte[len];
                    System.arraycopy(buffer, 0, tempBuffer, 0, len);
                    buffer = tempBuffer;
                }

                byte[] data = msgCryptTool.packMsgData(buffer);
                if (data != null) {
                    sendOutData(client, DataSocketConstant.LOG_START_FLAG, data);
                }

                // Counts raw file bytes before packing; the total is only logged.
                count += len;
            }

            LogUtils.i(TAG, SUB_TAG + "send data length = " + count);
        } catch (IOException e) {
            LogUtils.i(TAG, "file not found");
        } finally {
            FileOperateTool.closeInputStreamQuietly(inputStream);
        }
    }

    // 发送结束标志
    private void sendLogEndFlag(Socket client, MsgCryptTool msgCryptTool) {
        // The end frame carries four zero bytes packed with the same crypt tool; the LOG_END_FLAG
        // frame type is what marks it.
        byte[] data = msgCryptTool.packMsgData(new byte[4]);
        if (data == null) {
            return;
        }

        LogUtils.i(TAG, "send end flag");
        sendOutData(client, DataSocketConstant.LOG_END_FLAG, data);
    }

    /**
     * Frames logBuf with its flag through MsgBody and flushes it. The output stream is not closed
     * because that would close the socket; the caller sees false on IOException.
     */
    private boolean sendOutData(Socket socket, int flag, byte[] logBuf) {
        OutputStream outputStream = null;
        try {
            outputStream = socket.getOutputStream();
            MsgBody msg = new MsgBody(flag, logBuf);
            byte[] msgBody = msg.getMsgBody();

            outputStream.write(msgBody);
            outputStream.flush();

            return true;
        } catch (IOException e) {
            LogUtils.i(TAG, "send io error");
            return false;
        }
    }

    private boolean isServerOpen() {
        return mServerSocket != null && !mServerSocket.isClosed();
    }

    /**
     * A socket counts as usable only if it is non-null, not closed and connected.
     */
    private boolean isClientConnecting(Socket client) {
        return client != null && !client.isClosed() && client.isConnected();
    }

    private void closeClient(Socket socket) {
        if (socket == null) {
            LogUtils.w(TAG, "client is null");
            return;
        }

        try {
            socket.close();
        } catch (IOException e) {
            LogUtils.e(TAG, "close client error");
        }
    }

    private void waitClientConnect() {
        Socket client = null;
        // Loops on accept until the server socket throws, which closeClients triggers by closing
        // it. A new matching client replaces the stored socket after closing the old one.
        while (true) {
            try {
                if (mServerSocket == null) {
                    LogUtils.w(TAG, "server socket is null.");
                    return;
                }

                LogUtils.i(TAG, SUB_TAG + "begin accept");
                client = mServerSocket.accept();

                // A socket from any host other than mClientIp is closed right away, including when
                // its address cannot be read.
                if (client == null || client.getInetAddress() == null || client.getInetAddress().getHostAddress() == null
                    || !client.getInetAddress().getHostAddress().equals(mClientIp)) {
                    LogUtils.w(TAG, "accept wrong client");
                    closeClient(client);
                } else if (mLogClientPort == client.getPort()) {
                    LogUtils.i(TAG, SUB_TAG + "log client success");
                    closeClient(mHiLogClient);
                    mHiLogClient = client;
                    mHiLogClient.setKeepAlive(true);
                    prepareForLog();
                } else if (mEventClientPort == client.getPort()) {
                    LogUtils.i(TAG, SUB_TAG + "event client success");
                    closeClient(mHiEventClient);
                    mHiEventClient = client;
                    mHiEventClient.setKeepAlive(true);
                    prepareForEvent();
                } else {
                    LogUtils.w(TAG, "illegal client");
                    closeClient(client);
                }
            } catch (IOException e) {
                LogUtils.e(TAG, "accept client error");
                return;
            }
        }
    }

    /**
     * Must run after mHiLogClient is replaced, because the posted runnable reads that field when
     * it runs, not when it is posted.
     */
    private void prepareForLog() {
        LogUtils.i(TAG, "prepare for log");
        if (mLogCryptTool == null) {
            mLogCryptTool = new MsgCryptTool(mSessionKey);
        }

        // Each accepted log client gets a fresh handler thread; the earlier one is quit here.
        quitHandler(mLogHandler);
        mLogHandler = createHandler(HILOG_HANDLER_NAME);
        if (mLogHandler != null) {
            mLogHandler.post(mLogCommandRunnable);
        }
    }

    /**
     * Event counterpart of prepareForLog: reuses mEventCryptTool and replaces mEventHandler with a
     * fresh thread that serves mHiEventClient.
     */
    private void prepareForEvent() {
        LogUtils.i(TAG, "prepare for event");
        if (mEventCryptTool == null) {
            mEventCryptTool = new MsgCryptTool(mSessionKey);
        }

        quitHandler(mEventHandler);
        mEventHandler = createHandler(HIEVENT_HANDLER_NAME);
        if (mEventHandler != null) {
            mEventHandler.post(mEventCommandRunnable);
        }
    }

    /**
     * Teardown order matters. removeCallbacks only drops the server task if it has not started.
     * Closing the client sockets makes their blocked reads fail, and closing the server socket
     * makes accept throw, so each blocked thread returns and quitSafely can then end it.
     */
    public void closeClients() {
        LogUtils.i(TAG, "close clients");
        mIsInitDone = false;

        if (mAcceptHandler != null) {
            LogUtils.i(TAG, "remove accept task");
            mAcceptHandler.removeCallbacks(mSocketServerThread);
            mAcceptHandler.getLooper().quitSafely();
            mSocketServerThread = null;
        }

        closeClient(mHiLogClient);
        closeClient(mHiEventClient);
        mHiLogClient = null;
        mHiEventClient = null;

        try {
            if (mServerSocket != null) {
                mServerSocket.close();
            }
        } catch (IOException e) {
            LogUtils.e(TAG, "close server io error");
        }

        // The handler threads end once their running task returns.
        quitHandler(mLogHandler);
        quitHandler(mEventHandler);
        mAcceptHandler = null;
        mLogHandler = null;
        mEventHandler = null;
    }

    /**
     * Only drops the singleton reference; call closeClients first if sockets or threads are still
     * open.
     */
    public static synchronized void release() {
        LogUtils.i(TAG, "release");
        sInstance = null;
    }

    /**
     * A Runnable, not a thread, run on the accept handler's thread. The steps must stay in this
     * order: bind, announce the port, then block in accept.
     */
    private class SocketServerThread implements Runnable {
        @Override
        public void run() {
            createServer();
            replyToClient(HI_LOG_CMD, mServerPort);
            replyToClient(HI_EVENT_CMD, mServerPort);

            // 阻塞等待客户端连接
            waitClientConnect();
        }
    }

    /**
     * Posted by prepareForLog onto a fresh log handler thread; it serves the client stored in
     * mHiLogClient when it starts.
     */
    public Runnable mLogCommandRunnable = new Runnable() {
        @Override
        public void run() {
            receiveLogCommand(mHiLogClient, FileOperateTool.LogType.HILOG);
        }
    };

    /**
     * Event counterpart, posted by prepareForEvent; it serves whatever is in mHiEventClient when
     * it starts.
     */
    public Runnable mEventCommandRunnable = new Runnable() {
        @Override
        public void run() {
            receiveLogCommand(mHiEventClient, FileOperateTool.LogType.HIEVENT);
        }
    };
}

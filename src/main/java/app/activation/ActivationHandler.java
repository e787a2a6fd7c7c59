/*
 * Runs activation work on the server's own handler thread by turning message codes into
 * ActivationServer calls: 1201 requests activation, 1202 sends the ID code carried in obj, and
 * 1203 queries the QR result. Code 1001 with arg1 equal to 2 waits for the manager's uuid before
 * queuing 1201.
 */
package app.activation;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class ActivationHandler extends Handler {
    public final ActivationServer server;

    public ActivationHandler(ActivationServer server, Looper looper) {
        super(looper);
        this.server = server;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch(msg.what) {
            case 1201:
                server.requestActivation();
                break;
            case 1202:
                server.startIdCodeRequest((String) msg.obj);
                break;
            case 1203:
                server.queryQrResult();
                break;
            case 1001:
                // Network state report: on state 2, wait until the manager has a uuid, then request activation
                if (msg.arg1 == 2) {
                    // server.handler is this same handler, so clearing pending 1001 messages first
                    // leaves at most one retry queued even when reports arrive in bursts.
                    server.handler.removeMessages(1001);
                    // Retries every second for as long as the manager or its uuid is missing,
                    // because the decipher request cannot be sent without the uuid.
                    if (server.manager == null || server.manager.getUuid() == null) {
                        Message next = server.handler.obtainMessage();
                        next.what = 1001;
                        next.arg1 = 2;
                        server.handler.sendMessageDelayed(next, 1000);
                    } else {
                        // Dropping any queued 1201 before posting a new one collapses repeated
                        // reports into a single activation request, sent 500 ms later.
                        server.handler.removeMessages(1201);
                        server.handler.sendEmptyMessageDelayed(1201, 500);
                    }
                }
                break;
            default:
                break;
        }
    }
}

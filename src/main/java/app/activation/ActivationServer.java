/*
 * Drives software activation against a remote service. A decipher request sends the configured
 * code and the manager's uuid, and the reply's type picks one of three flows; each flow ends by
 * writing a returned value as a license through the manager. Queued work runs on a private handler
 * thread through message codes 1201 to 1203, while OkHttp callbacks call handleNetworkResult,
 * activateWithUuid and notifyClients from OkHttp's threads. The fields activationType,
 * secondConfuse and qrConfuse carry state between steps: startIdCodeRequest and queryQrResult rely
 * on handleNetworkResult having stored the matching confuse value first. Progress and errors reach
 * the registered Activation clients as (event, type, arg) triples.
 */
package app.activation;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

import app.allerel.ipc.Activation;
import app.allerel.ipc.ActivationSession;
import app.link.core.config.SystemConfig;
import app.link.carplay.LinkManager;
import app.tether.NetworkUtils;
import app.tether.WifiStateDispatcher;

public class ActivationServer implements ActivationSession {
    /**
     * Set from a type 2 decipher result with newlines removed, then posted back together with the
     * user's code in startIdCodeRequest.
     */
    public String secondConfuse;
    /**
     * Set from a type 3 decipher result, passed to clients as the event 3 argument, and posted
     * with every QR result query.
     */
    public String qrConfuse;
    /**
     * Kept free of duplicates by addClient and walked in list order by notifyClients.
     */
    public ArrayList<Activation> clients = new ArrayList<>();
    public String decipherUrl = "https://cms.drivebox.example/api/activation/decipher";
    public String checkCodeUrl = "https://cms.drivebox.example/api/activation/checkcode";
    public String qrResultUrl = "https://cms.drivebox.example/api/activation/getqrresult";
    /**
     * Last type received from the server, 1 until a decipher reply arrives. It is assigned before
     * the range check, so out-of-range values such as 4 stay stored.
     */
    public int activationType = 1;
    /**
     * Bound to the looper of the thread started in init, so every message posted here runs on that
     * one thread.
     */
    public Handler handler;
    public LinkManager manager;
    
    public ActivationServer(LinkManager manager) {
        this.manager = manager;
        // Runs init in the constructor so that handler exists before any public method posts to
        // it.
        init();
    }

    public final void init() {
        Log.d("Drivebox: ActivationServer", "init()");
        HandlerThread thread = new HandlerThread("Drivebox: ActivationServer");
        thread.start();
        handler = new ActivationHandler(this, thread.getLooper());
        WifiStateDispatcher.getInstance().addClient(handler);
    }

    /**
     * Sends the decipher request with the configured activation code and the SDK uuid,
     * unless the software is already licensed; a missing configuration or uuid is
     * reported to the clients.
     */
    public final void requestActivation() {
        // An already licensed manager ends the call silently, without sending a request or
        // notifying clients.
        if (manager.isLicensed()) {
            Log.d("Drivebox: ActivationServer", "requestActivation: software is activated！");
            return;
        }
        String code = getActivationType();
        if (TextUtils.isEmpty(code)) {
            // A missing or blank configured code is reported as event 0 with type -1; a missing
            // uuid is reported below as type -2.
            notifyClients(0, -1, null);
        } else {
            String uuid = manager.getUuid();
            if (uuid == null || TextUtils.isEmpty(uuid)) {
                notifyClients(0, -2, null);
            } else {
                requestByCustomType(uuid, code);
            }
        }
    }
    
    public final String getActivationType() {
        Log.d("Drivebox: ActivationServer", "getActivationTypeForConfigure()");
        // Defaults to an empty string, so a missing key reaches requestActivation as empty and is
        // reported there.
        String type = SystemConfig.getInstance().getString("ACTIVATION_TYPE", "");
        // For example, " AB\nC " is trimmed to "AB\nC" and then becomes "ABC".
        type = type.trim().replace("\n", "");
        return type;
    }
    
    public final void requestByCustomType(String uuid, String code) {
        Log.d("Drivebox: ActivationServer", "startRequestByCustomType()");
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("uuid", uuid);
        builder.add("code", code);
        Request request = new Request.Builder().post(builder.build()).url(decipherUrl).build();
        OkHttpClient client = new OkHttpClient();
        // The request is asynchronous; DataCallback receives the reply on an OkHttp thread and
        // passes it back through handleNetworkResult.
        client.newCall(request).enqueue(new DataCallback(this));
    }

    /**
     * Handles the decipher result: an unknown type is reported as an error; type 1
     * activates directly, type 2 waits for the user's ID code, type 3 passes the QR
     * data to the clients and starts polling the QR result.
     */
    public final void handleNetworkResult(JSONObject obj) {
        try {
            activationType = obj.getInt("type");
            Log.d("Drivebox: ActivationServer", "handleNetworkResult: mActivationType = "+activationType);
            // Only types 1 to 3 are accepted; anything else is reported as event 0 with type -3.
            if (activationType > 3 || activationType < 1) {
                notifyClients(0, -3, null);
                return;
            }
            switch(activationType) {
                case 1:
                    // Type 1 announces event 3 and then writes the license at once from the
                    // returned confuse value, with no user step.
                    notifyClients(3, activationType, null);
                    String uuid = obj.getString("confuse");
                    uuid = uuid.replace("\n", "");
                    activateWithUuid(uuid, 1);
                    break;
                case 2:
                    secondConfuse = obj.getString("confuse");
                    secondConfuse = secondConfuse.replace("\n", "");
                    notifyClients(3, activationType, null);
                    break;
                case 3:
                    qrConfuse = obj.getString("confuse");
                    qrConfuse = qrConfuse.replace("\n", "");
                    // Unlike types 1 and 2, type 3 hands the QR data to clients as the argument
                    // and then starts the polling loop.
                    notifyClients(3, activationType, qrConfuse);
                    scheduleQrQuery();
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Start the network request for "Second Activation", after the user
     * has input the activation code.
     */
    public final void startIdCodeRequest(String code) {
        Log.d("Drivebox: ActivationServer", "startRequestActivationByIDCode()");
        FormBody.Builder builder = new FormBody.Builder();
        // Uses the secondConfuse stored by an earlier type 2 decipher result.
        builder.add("confuse", secondConfuse);
        builder.add("code", code);
        Request request = new Request.Builder().post(builder.build()).url(checkCodeUrl).build();
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new IdCodeCallback(this));
    }
    
    /**
     * Schedules the next QR result query in one second.
     */
    public final void scheduleQrQuery() {
        // Removing any pending 1203 first keeps at most one QR query queued, even when QrCallback
        // and other callers schedule at the same time.
        handler.removeMessages(1203);
        handler.sendEmptyMessageDelayed(1203, 1000);
    }

    /**
     * Queries the QR activation result; the callback schedules the next query
     * until a final answer arrives.
     */
    public final void queryQrResult() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("confuse", qrConfuse);
        Request request = new Request.Builder().post(builder.build()).url(qrResultUrl).build();
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new QrCallback(this));
    }

    /**
     * Hands the received uuid to the manager and reports success or a validation
     * failure to the clients.
     */
    public final void activateWithUuid(String uuid, int activationType) {
        // A result of 0 or more counts as success; a negative result is reported as event 0 with
        // type -6.
        int validateCode = manager.writeLicense(uuid);
        if (validateCode >= 0) {
            notifyClients(1, activationType, null);
            // Compares the stored field, not the parameter, so event 5 follows every successful
            // write unless the last decipher type was 4.
            if (this.activationType != 4) {
                notifyClients(5, -1, null);
            }
        } else {
            notifyClients(0, -6, null);
        }
    }
    
    /**
     * Check the network connection first, and then call the server.
     */
    public void requestIfNeeded() {
        // While the access point is active, only a connected Wi-Fi link counts; otherwise any
        // available network is enough. In both cases a pending 1201 is replaced by an immediate
        // one.
        if (NetworkUtils.isApActive()) {
            if (NetworkUtils.isWifiConnected()) {
                handler.removeMessages(1201);
                handler.sendEmptyMessage(1201);
            }
        } else {
            if (NetworkUtils.isNetworkAvailable()) {
                handler.removeMessages(1201);
                handler.sendEmptyMessage(1201);
            }
        }
    }
    
    /**
     * Call from other clients to get current activation state.
     */
    @Override
    public boolean isActive() {
        if (manager != null) {
            return manager.isLicensed();
        }
        return false;
    }

    @Override
    public void release() {
        Log.d("Drivebox: ActivationServer", "requestActivationByDefault()");
        // Unlike requestIfNeeded, this queues the activation request without checking the network,
        // after sending event 2 with type 1.
        notifyClients(2, 1, null);
        handler.removeMessages(1201);
        handler.sendEmptyMessage(1201);
    }

    @Override
    public void setIdCode(String code) {
        Log.d("Drivebox: ActivationServer", "requestActivationByIDCode()");
        notifyClients(2, 1, null);
        handler.removeMessages(1202);
        // The code travels as msg.obj, and ActivationHandler casts it back to String for
        // startIdCodeRequest.
        handler.obtainMessage(1202, code).sendToTarget();
    }

    @Override
    public void activate() {
        Log.d("Drivebox: ActivationServer", "retryActivation()");
        // Type 1 reruns the whole request. Types 2 and 3 only repeat event 3, with a null argument
        // even for the QR flow. Any other stored type does nothing.
        switch (activationType) {
            case 1:
                requestActivation();
                break;
            case 2:
            case 3:
                notifyClients(3, activationType, null);
                break;
            default:
                break;
        }
    }
    
    public void addClient(Activation iclient) {
        // Removing and then re-adding moves an existing client to the end, so each client appears
        // once and a re-registered client is notified last.
        if (clients.contains(iclient)) {
            clients.remove(iclient);
        }
        clients.add(iclient);
    }

    public void removeClient(Activation iclient) {
        if (clients.contains(iclient)) {
            clients.remove(iclient);
        }
    }
    
    public void notifyClients(int event, int type, String arg) {
        for (Activation client : clients) {
            // A RemoteException from one client is logged, and the loop still notifies the
            // remaining clients.
            try {
                client.reportState(event, type, arg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public IBinder asBinder() {
        return (IBinder) this;
    }
}

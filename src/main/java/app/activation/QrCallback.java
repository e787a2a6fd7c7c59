/*
 * Performs one step of the QR polling loop started by scheduleQrQuery. A transport failure, or any
 * code other than 1 or 2, schedules the next query one second later, so polling repeats until the
 * server gives a final answer. Code 1 stops polling and writes the license with type 3; code 2
 * stops polling and reports event 0 with type -3 and the server's msg.
 */
package app.activation;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback for the QR result query.
 */
public class QrCallback implements Callback {
    public final ActivationServer server;
    
    public QrCallback(ActivationServer server) {
        this.server = server;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.d("Drivebox: ActivationServer", "onFailure: e = "+e.getMessage());
        server.scheduleQrQuery();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String result = response.body().string();
        Log.d("Drivebox: ActivationServer", "onResponse: result = "+result);
        try {
            JSONObject object = new JSONObject(result);
            int code = object.getInt("code");
            if (code == 1) {
                // Removing the queued query before activating keeps a query scheduled from
                // elsewhere from firing after success.
                server.handler.removeMessages(1203);
                JSONObject data = object.getJSONObject("data");
                String uuid = data.getString("confuse");
                uuid = uuid.replace("\n", "");
                server.activateWithUuid(uuid, 3);
            } else if (code == 2) {
                server.handler.removeMessages(1203);
                String msg = object.getString("msg");
                server.notifyClients(0, -3, msg);
            } else {
                server.scheduleQrQuery();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
}

/*
 * Handles the reply to the ID-code check sent by startIdCodeRequest. On code 1 the returned
 * confuse value, stripped of newlines, is written as a license through activateWithUuid with type
 * 2. Other codes report event 0 with type -3 and the server's msg. A transport failure reports
 * type -4, and a parse error is only logged.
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
 * Callback for the network request after activation code input.
 */
public class IdCodeCallback implements Callback {
    public final ActivationServer server;
    
    public IdCodeCallback(ActivationServer server) {
        this.server = server;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.d("Drivebox: ActivationServer", "onFailure: e = "+e.getMessage());
        server.notifyClients(0, -4, null);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String result = response.body().string();
        Log.d("Drivebox: ActivationServer", "onResponse: result = "+result);
        try {
            JSONObject object = new JSONObject(result);
            int code = object.getInt("code");
            if (code == 1) {
                JSONObject data = object.getJSONObject("data");
                String uuid = data.getString("confuse");
                // Newlines are removed before the license write, in the same way as the type 1 and
                // type 3 paths.
                uuid = uuid.replace("\n", "");
                server.activateWithUuid(uuid, 2);
            } else {
                String msg = object.getString("msg");
                server.notifyClients(0, -3, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
}

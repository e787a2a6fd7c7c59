/*
 * Handles the decipher reply on an OkHttp thread. A transport failure is reported as event 0 with
 * type -4. A JSON body whose code is 1 hands its data object to handleNetworkResult, and any other
 * code reports type -3 with the server's msg as the argument. A body that fails to parse is only
 * logged.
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
 * Callback for the decipher request that resolves the activation type.
 */
public class DataCallback implements Callback {
    public final ActivationServer server;
    
    public DataCallback(ActivationServer server) {
        this.server = server;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.d("Drivebox: ActivationServer", "onFailure: e = "+e.getMessage());
        server.notifyClients(0, -4, null);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The body can be read only once, so the string is kept both for the log line and for
        // parsing.
        String result = response.body().string();
        Log.d("Drivebox: ActivationServer", "onResponse: result = "+result);
        try {
            JSONObject object = new JSONObject(result);
            int code = object.getInt("code");
            if (code == 1) {
                JSONObject data = object.getJSONObject("data");
                server.handleNetworkResult(data);
            } else {
                String msg = object.getString("msg");
                server.notifyClients(0, -3, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
}

/*
 * Turns the reply to the update-check request into a state on the owning UpgradeServer. It reports
 * -1 with a message on a network, server or JSON failure, 1 after storing the package URL, and 0
 * when no update is needed.
 */
package app.upgrade;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检测更新回调
 */
public class UpgradeCallback implements Callback
{
    private static final String TAG = "Autodash: UpgradeServer";

    public final UpgradeServer owner;

    public UpgradeCallback(UpgradeServer owner)
    {
        this.owner = owner;
    }

    @Override
    public void onFailure(Call call, IOException e)
    {
        Log.d(TAG, "onFailure: e = " + e.getMessage());
        // A network failure reports state -1 and passes the exception text as the message.
        UpgradeServer.notifyState(owner, -1, e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The whole body is read into one string before parsing, and that string is also what gets
        // logged.
        String result = response.body().string();
        Log.d(TAG, "onResponse: result = "+result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.getInt("code");
            // Only codes 0, 1 and 2 are handled. Any other code in well-formed JSON reports no
            // state at all.
            if (code == 0) {
                // 返回失败信息
                String msg = jsonObject.getString("msg");
                UpgradeServer.notifyState(owner,-1, msg);
            } else if (code == 1) {
                // 需更新
                JSONObject data = jsonObject.getJSONObject("data");
                // The URL is stored before state 1 is reported, so a download started in reaction
                // to that state already finds downloadUrl set. Example:
                // {"code":1,"data":{"packageurl":"x"}} sets downloadUrl to "x" and then reports 1.
                UpgradeServer.setDownloadUrl(owner, data.getString("packageurl"));
                UpgradeServer.notifyState(owner, 1, null);
            } else if (code == 2) {
                // 不需更新
                UpgradeServer.notifyState(owner, 0, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply that is not JSON, or that lacks a code, msg, data or packageurl key its
            // branch needs, ends here and reports -1.
            UpgradeServer.notifyState(owner, -1, e.getMessage());
        }
    }

}

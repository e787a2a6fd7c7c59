/*
 * OkHttp callback for the installer download: a failure reports state -1 with the exception
 * message to the owning UpgradeServer, while a response is streamed into the owner's APK file,
 * that file's path is stored on the owner, and state 3 is reported.
 */
package app.upgrade;

import android.util.Log;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.Okio;

/**
 * 下载安装包回调
 */
public class ApkDownloadCallback implements Callback
{
    private static final String TAG = "Autodash: UpgradeServer";

    public final UpgradeServer owner;

    public ApkDownloadCallback(UpgradeServer owner)
    {
        this.owner = owner;
    }

    @Override
    public void onFailure(Call call, IOException e)
    {
        Log.d(TAG, "onFailure: e = " + e.getMessage());
        UpgradeServer.notifyState(owner, -1, e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        File apkFile = UpgradeServer.getApkFile(owner);
        // Try-with-resources closes both the body and the file sink; an IOException while writing
        // leaves before the path is set or state 3 is sent.
        try (ResponseBody body = response.body(); BufferedSink out = Okio.buffer(Okio.sink(apkFile))) {
            out.writeAll(body.source());
        }
        UpgradeServer.setPackagePath(owner, apkFile.getPath());
        UpgradeServer.notifyState(owner, 3, null);
    }
}

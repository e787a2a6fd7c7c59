package app.upgrade;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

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
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(apkFile)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
        UpgradeServer.setPackagePath(owner, apkFile.getPath());
        UpgradeServer.notifyState(owner, 3, null);
    }
}

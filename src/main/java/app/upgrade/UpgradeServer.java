/*
 * Drives an app self-update as an UpgradeSession: begin asks a server whether a newer build
 * exists, download fetches the package, and commit hands the saved package path to LinkManager to
 * install. Each step reports progress through Upgrade.reportUpgradeState, using -1 for failure, 0
 * for no update, 1 for update available and 2 for download started. The steps rely on fields
 * filled in by earlier ones: UpgradeCallback sets downloadUrl after a code-1 reply, and
 * packagePath must be set through setPackagePath or the public field before commit does anything.
 * The static helpers take the server as an argument so the callback classes can change its fields
 * and report state.
 */
package app.upgrade;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import app.allerel.ipc.Upgrade;
import app.allerel.ipc.UpgradeSession;
import app.link.carplay.LinkManager;

import com.allerel.car.app.AllerelApplication;
import com.allerel.car.utils.HttpUtil;

import java.io.File;
import java.io.IOException;

public class UpgradeServer implements UpgradeSession {

    private static final String TAG = "Autodash: UpgradeServer";

    public Context context;
    public String downloadUrl;
    public String packagePath;
    public Upgrade callback;
    public LinkManager installer;

    /**
     * Each call deletes any existing file and creates a fresh empty one, so calling it twice
     * discards whatever the first call's file held.
     */
    public static File getApkFile(UpgradeServer owner) {
        return owner.createApkFile();
    }

    public static String setDownloadUrl(UpgradeServer owner, String url) {
        owner.downloadUrl = url;
        return url;
    }

    public static void notifyState(UpgradeServer owner, int stateInt, String stateStr) {
        owner.notifyCallback(stateInt, stateStr);
    }

    public static String setPackagePath(UpgradeServer owner, String path) {
        owner.packagePath = path;
        return path;
    }

    public UpgradeServer(LinkManager installer, Upgrade callback) {
        this.installer = installer;
        this.callback = callback;
        // The context comes from the application instance rather than the caller, so the version
        // lookup reads this app's own package.
        context = AllerelApplication.getInstance();
    }

    @Override
    public void begin() {
        checkVersion();
    }

    @Override
    public void download() {
        startDownloadTask();
    }

    @Override
    public void commit() {
        installApk();
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    /**
     * 检查版本信息
     */
    public final void checkVersion() {
        // 拼接请求参数
        StringBuilder builder = new StringBuilder("https://cms.autodash.example/api/activation/carupgrade").append("?")
                .append("type_id=").append("1")
                .append("&")
                .append("uuid=");
        String uuid = installer.getUuid();
        // A missing or empty uuid sends no request and reports no state, so the session stays
        // silent.
        if (uuid != null && !TextUtils.isEmpty(uuid)) {
            // Example: with uuid "abc" and version name "1.2", the query ends
            // "?type_id=1&uuid=abc&version=1.2".
            builder.append(uuid).append("&").append("version=").append(getVersionName());
            String url = builder.toString();
            // 请求是否需要更新
            HttpUtil.sendOkHttpRequest(url, new UpgradeCallback(this));
        }
    }

    /**
     * 下载最新安装包
     */
    public final void startDownloadTask() {
        Log.d(TAG, "startDownloadTask: url = " + this.downloadUrl);
        // State 2 is reported before the request is sent, so listeners see it even when the
        // download then fails.
        notifyCallback(2, null);
        downloadApk();
    }

    /**
     * 下载Apk
     */
    public final void downloadApk() {
        // The request goes to whatever downloadUrl holds, which is set only by a code-1 reply to
        // checkVersion.
        HttpUtil.sendOkHttpRequest(downloadUrl, new ApkDownloadCallback(this));
    }

    /**
     * 安装Apk
     */
    public final void installApk()   {
        // Without a package path, only an error is logged. With a null installer nothing happens,
        // and neither case reports a state.
        if (packagePath == null || TextUtils.isEmpty(packagePath)) {
            Log.e(TAG, "startInstallTask: Current Package path is null");
        } else if (installer != null)   {
            installer.installNewPackage(packagePath);
        }
    }

    /**
     * 回调
     */
    public final void notifyCallback(int stateInt, String stateStr) {
        // When there is no callback, states are dropped. A RemoteException is printed and
        // swallowed, so the step that reported the state carries on.
        if (callback != null) {
            try {
                callback.reportUpgradeState(stateInt, stateStr);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取软件版本名称
     */
    public final String getVersionName() {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.e(TAG, "getVersionName: Name Not Found Exception");
        }
        return packInfo.versionName;
    }

    /**
     * SD卡下载目录
     *
     * @return File
     */
    public final File createApkFile() {
        // The package always goes to Download/Autodash.apk under external storage, so only one
        // downloaded package exists at a time.
        String path = Environment.getExternalStorageDirectory().getPath() + "/Download/";
        File saveFile = new File(path, "Autodash.apk");
        if (saveFile.exists()) {
            // 如果已存在，那么先删除它
            saveFile.delete();
        }
        try {
            saveFile.createNewFile();
            return saveFile;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // null is returned when the empty file cannot be created, so callers must check for it
        // before writing.
        return null;
    }

}

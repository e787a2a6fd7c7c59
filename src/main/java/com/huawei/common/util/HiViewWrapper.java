package com.huawei.common.util;

import android.content.Context;
import android.net.Uri;
import android.os.Process;
import android.os.RemoteException;

import com.huawei.hiviewlite.IHiViewLiteServiceRemoteBinder;

/**
 * The SDK's link to the hiview log service for the time the SDK is in use: log lines and events
 * go to it and the files to upload come from it. Without a service implementation set through
 * IHiViewLiteServiceRemoteBinder.Stub.setDefaultImpl, the Default one is used, which keeps
 * nothing.
 */
public final class HiViewWrapper {
    public static final String TAG = "HiViewWrapper";

    public static String sPackageName;

    public static IHiViewLiteServiceRemoteBinder sHiView;

    private HiViewWrapper() {
    }

    /**
     * A null context leaves the wrapper unset: writes are dropped and getUploadFile returns null.
     */
    public static synchronized void onCreate(Context context) {
        if (context == null) {
            HwLog.e(TAG, "context is null when onCreate");
            return;
        }
        sPackageName = context.getPackageName();
        // Calling onCreate again takes up whatever default implementation is set at that moment.
        sHiView = IHiViewLiteServiceRemoteBinder.Stub.getDefaultImpl();
        if (sHiView == null) {
            sHiView = new IHiViewLiteServiceRemoteBinder.Default();
        }
    }

    /**
     * After this, writes are ignored and getUploadFile returns null until onCreate runs again.
     */
    public static synchronized void onDestroy() {
        sHiView = null;
        sPackageName = null;
    }

    public static synchronized void writeEvent(String content) {
        if (sHiView == null) {
            return;
        }
        try {
            sHiView.writeEvent(content);
        } catch (RemoteException e) {
            HwLog.e(TAG, "writeEvent failed");
        }
    }

    /**
     * All methods share the class lock, so none sees the service cleared halfway through a call.
     */
    public static synchronized void writeHiLog(int priority, String tag, String log) {
        if (sHiView == null) {
            return;
        }
        try {
            // Domain is always 0; the pid and thread id mark where the line came from.
            sHiView.writeHiLog(priority, tag, 0, Process.myPid(), Thread.currentThread().getId(), log);
        } catch (RemoteException e) {
            HwLog.e(TAG, "writeHiLog failed");
        }
    }

    /**
     * The file of the given type (0 log, 1 events) the service offers for upload, or null.
     */
    public static synchronized Uri getUploadFile(int type) {
        if (sHiView == null) {
            return null;
        }
        try {
            // The package name says whose file is wanted.
            return sHiView.getUploadFile(type, sPackageName);
        } catch (RemoteException e) {
            HwLog.e(TAG, "getUploadFile failed");
            return null;
        }
    }
}

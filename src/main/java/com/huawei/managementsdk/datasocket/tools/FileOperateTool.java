package com.huawei.managementsdk.datasocket.tools;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.managementsdk.common.LogUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class FileOperateTool {
    /**
     * 获取文件读写流的读标志位
     */
    public static final String READ = "r";

    /**
     * TAG值设定
     */
    public static final String TAG = "FileOperateTool ";

    /**
     * 日志过滤敏感标识的正则
     */
    public static final String REGEX_KEY = "_[-=+$a-zA-Z0-9]{36,50}_";

    public static final String UNNAMED_SYMBOL = "_******_";

    /**
     * Tab, carriage return and newline are each replaced by four spaces, so one logged path cannot
     * span several log lines.
     */
    public static final String REGEX_SYMBOL = "\t|\r|\n";

    public static final String BLANKS = "    ";

    /**
     * log类型
     */
    public enum LogType {
        /**
         * HiLog日志
         */
        HILOG,

        /**
         * HiEvent日志
         */
        HIEVENT
    }

    /**
     * Get the input stream by way of parsing uri in order to open the file
     *
     * @param uri Get the path of File
     * @param context context used to get the content resolver
     * @return input stream of the file
     */
    public static InputStream getInputStream(Uri uri, Context context) {
        // Null is returned on every failure; callers must check it and close the stream with
        // closeInputStreamQuietly.
        if (uri == null || context == null) {
            LogUtils.w(TAG, "uri or context is null");
            return null;
        }

        try {
            ContentResolver contentResolver = context.getContentResolver();
            if (contentResolver == null) {
                LogUtils.w(TAG, "content resolve is null");
                return null;
            }
            return context.getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            LogUtils.e(TAG, "get input stream error");
            return null;
        }
    }

    /**
     * Close the input stream
     *
     * @param inputStream input stream
     */
    public static void closeInputStreamQuietly(InputStream inputStream) {
        if (inputStream == null) {
            return;
        }

        try {
            inputStream.close();
        } catch (IOException e) {
            LogUtils.i(TAG, "close in error");
        }
    }

    /**
     * filter sensitive infos in file location
     *
     * @param originPath files location
     * @return files location after filtered
     */
    public static String filterSensitiveInfos(String originPath) {
        // Null or empty input gives an empty string, never null.
        if (TextUtils.isEmpty(originPath)) {
            return "";
        }

        // trim all invisible characters
        originPath = originPath.replaceAll(REGEX_SYMBOL, BLANKS);

        // remove sensitive informations in file path
        return originPath.replaceAll(REGEX_KEY, UNNAMED_SYMBOL);
    }
}

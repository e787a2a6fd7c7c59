/*
 * Static helpers that read device facts for the hardware reply: build properties, total RAM from
 * /proc/meminfo, data partition size via StatFs, a kernel version string, and the screen
 * resolution and diagonal. The memory and screen readers log the failures they catch and return ""
 * or a partly filled ScreenInfo instead of throwing.
 */
package com.huawei.managementsdk.hardware.impl;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.huawei.managementsdk.common.CommonUtils;
import com.huawei.managementsdk.common.LogUtils;
import com.huawei.managementsdk.hardware.data.ScreenInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.util.Locale;

/**
 * Hardware utils.
 *
 */
public class HardwareUtils {
    public static final String TAG = "HardwareUtils ";
    public static final String OS_VERSION_PROPERTY = "os.version";

    public static final int BUFFER_SIZE = 4096;
    public static final String MEM_INFO_PATH = "/proc/meminfo";
    public static final String MEM_TOTAL = "MemTotal";
    /**
     * Multiplier from the kB figures in /proc/meminfo to bytes.
     */
    public static final long KB_TO_BYTE_SIZE = 1024;
    /**
     * Exponent used to square width and height for the diagonal.
     */
    public static final int SQUARE = 2;

    public static final int LIMIT_SDK_VERSION = 17;

    /**
     * get device brand.
     *
     * @return manufacturer
     */
    public static String getManufacturer() {
        return Build.BRAND;
    }

    /**
     * get full device model name.
     *
     * @return central control model
     */
    public static String getCentralControlModel() {
        return Build.MODEL;
    }

    /**
     * get operation system version.
     *
     * @return os version
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * get CPU ABI.
     *
     * @return cpu abi
     */
    public static String getCpu() {
        return Build.CPU_ABI;
    }

    /**
     * get configured RAM.
     *
     * @return ram
     */
    public static String getRam() {
        return getMemInfoType(MEM_TOTAL);
    }

    /**
     * Scans for the first line containing type as a substring; if none matches, input ends null
     * and "" is returned. For "MemTotal:  3809876 kB" the split gives "MemTotal:", "3809876",
     * "kB", so 3809876 * 1024 bytes are formatted. A non-numeric second token gives "".
     */
    public static String getMemInfoType(String type) {
        FileReader fr = null;
        BufferedReader buff = null;
        try {
            fr = new FileReader(MEM_INFO_PATH);
            buff = new BufferedReader(fr, BUFFER_SIZE);
            String input;
            while ((input = buff.readLine()) != null) {
                if (input.contains(type)) {
                    break;
                }
            }
            if (TextUtils.isEmpty(input)) {
                LogUtils.w(TAG, "get memory configuration failed.");
                return "";
            }
            String[] array = input.split("\\s+");
            if (array.length <= 1) {
                return "";
            }
            long configuredMemory = Long.valueOf(array[1]) * KB_TO_BYTE_SIZE;
            return CommonUtils.formatFileSize(configuredMemory);
        } catch (FileNotFoundException e) {
            LogUtils.e(TAG, "file not found exception.");
            return "";
        } catch (IOException e) {
            LogUtils.e(TAG, "IO exception.");
            return "";
        } catch (NumberFormatException e) {
            LogUtils.e(TAG, "number format exception.");
            return "";
        } finally {
            // Runs on every path, including the early returns inside the try.
            safeClose(buff);
            safeClose(fr);
        }
    }

    /**
     * Close errors are logged and swallowed, so a failed close cannot replace the caller's return
     * value.
     */
    public static void safeClose(Reader reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                LogUtils.e(TAG, "safe close io exception.");
            }
        }
    }

    /**
     * get total size of the data partition.
     *
     * @return rom
     */
    public static String getRom() {
        // Total equals block size times block count: for example, 4096-byte blocks × 1,000,000
        // gives 4,096,000,000 bytes before formatting.
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long blockCount = stat.getBlockCountLong();
        return CommonUtils.formatFileSize(blockSize * blockCount);
    }

    /**
     * get linux kernel version.
     *
     * @return linux kernel
     */
    public static String getLinuxKernel() {
        // Result has the form "<os.version property> (<incremental build>)".
        return System.getProperty(OS_VERSION_PROPERTY) + " (" + Build.VERSION.INCREMENTAL + ")";
    }

    /**
     * get screen parameter of car.
     *
     * @param context
     *            context
     * @return screen size & display resolution
     */
    public static ScreenInfo getScreenInfo(Context context) {
        // A null context or a missing WindowManager yields a ScreenInfo with both fields null,
        // which the manager's getValue treats as empty.
        if (context == null) {
            LogUtils.w(TAG, "context is null.");
            return new ScreenInfo();
        }
        ScreenInfo screenInfo = new ScreenInfo();
        Object object = context.getSystemService(Context.WINDOW_SERVICE);
        if (object == null || !(object instanceof WindowManager)) {
            LogUtils.w(TAG, "get WindowManager failed.");
            return screenInfo;
        }
        WindowManager windowManager = (WindowManager) object;
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        // The getMetrics size is the fallback; getRealSize, called by reflection, replaces it when
        // the call succeeds, and any of the three caught exceptions keeps it.
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        try {
            Point realSize = new Point();
            Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
            widthPixels = realSize.x;
            heightPixels = realSize.y;
        } catch (NoSuchMethodException e) {
            LogUtils.e(TAG, "NoSuchMethodException get display failed.");
        } catch (IllegalAccessException e) {
            LogUtils.e(TAG, "IllegalAccessException get display failed.");
        } catch (InvocationTargetException e) {
            LogUtils.e(TAG, "InvocationTargetException get display failed.");
        }
        screenInfo.setScreenResolution(widthPixels + " X " + heightPixels);
        int densityDpi = displayMetrics.densityDpi;
        LogUtils.i(TAG, "dpi is: " + densityDpi);
        // A zero density would make the division below meaningless, so it falls back to
        // DENSITY_DEFAULT.
        densityDpi = densityDpi == 0 ? DisplayMetrics.DENSITY_DEFAULT : densityDpi;

        // For 1920 X 720 at 160 dpi, sqrt(1920² + 720²) ≈ 2050.56, and 2050.56 / 160 ≈ 12.816,
        // formatted as "12.82"; Locale.ENGLISH keeps the decimal separator a period.
        double screenInches = Math.sqrt(Math.pow(widthPixels, SQUARE) + Math.pow(heightPixels, SQUARE)) / densityDpi;
        screenInfo.setScreenSizeStr(String.format(Locale.ENGLISH, "%.2f", screenInches));

        return screenInfo;
    }
}

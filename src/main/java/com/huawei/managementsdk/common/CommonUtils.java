/*
 * Static helpers for the management code: UTF-8 conversion between bytes and strings, packing an
 * int into four little-endian bytes and back, joining two byte arrays, and formatting a byte count
 * as a size with a unit suffix. Each int helper reverses the other: fourByteToInt on the output of
 * intToFourByte returns the original value.
 */
package com.huawei.managementsdk.common;

import com.huawei.managementsdk.common.constant.ManagementConstant;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Locale;

public class CommonUtils {
    public static final int BYTE_BIT = 8;
    public static final int HEX_STRING = 255;
    public static final int INTEGER_BYTE = 4;
    public static final int INVALID_VALUE = -1;
    public static final String TAG = "CommonUtils ";
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * A null array gives an empty string. Otherwise the decoded string is interned before it is
     * returned.
     */
    public static String bytesToString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        try {
            return new String(bytes, "UTF-8").intern();
        } catch (UnsupportedEncodingException e) {
            LogUtils.e(TAG, "bytesToString: UnsupportedEncodingException");
            return "";
        }
    }

    public static byte[] stringToBytes(String str) {
        // Null and empty strings both give a zero-length array.
        return (str == null || str.isEmpty()) ? new byte[0] : str.getBytes(UTF_8);
    }

    // Little-endian: lowest byte first
    public static byte[] intToFourByte(int intValue) {
        byte[] bytes = new byte[INTEGER_BYTE];
        // Example: 258 gives {2, 1, 0, 0}.
        for (int i = 3; i >= 0; i--) {
            bytes[i] = (byte) ((intValue >> (i * BYTE_BIT)) & 255);
        }
        return bytes;
    }

    public static int fourByteToInt(byte[] bytes) {
        // Null or any length other than four returns -1. The four bytes {FF, FF, FF, FF} also
        // decode to -1.
        if (bytes == null || bytes.length != INTEGER_BYTE) {
            LogUtils.w(TAG, "invalid value");
            return INVALID_VALUE;
        }
        int intValue = 0;
        for (int i = 3; i >= 0; i--) {
            // Masking with 255 keeps a negative byte from sign-extending. Example: {2, 1, 0, 0}
            // gives 2 + (1 << 8) = 258.
            intValue += (bytes[i] & 255) << (i * BYTE_BIT);
        }
        return intValue;
    }

    /**
     * The result is all of byteA followed by the first byteLength bytes of byteB. arraycopy throws
     * if byteLength exceeds byteB.length, and a null byteA throws when its length is read.
     */
    public static byte[] byteMerger(byte[] byteA, byte[] byteB, int byteLength) {
        byte[] results = new byte[(byteA.length + byteLength)];
        System.arraycopy(byteA, 0, results, 0, byteA.length);
        System.arraycopy(byteB, 0, results, byteA.length, byteLength);
        return results;
    }

    /**
     * Each step divides by UNIT_VALUE while the value is still above COMPARE_VOLUME, moving up one
     * unit at a time. It divides at most five times, so PB is the largest suffix.
     */
    public static String formatFileSize(long roundedBytes) {
        String suffix = "B";
        float result = (float) roundedBytes;
        // The test is strict, so a value exactly equal to COMPARE_VOLUME stays in the current
        // unit.
        if (result > ManagementConstant.COMPARE_VOLUME) {
            suffix = "KB";
            result /= ManagementConstant.UNIT_VALUE;
        }
        if (result > ManagementConstant.COMPARE_VOLUME) {
            suffix = "MB";
            result /= ManagementConstant.UNIT_VALUE;
        }
        if (result > ManagementConstant.COMPARE_VOLUME) {
            suffix = "GB";
            result /= ManagementConstant.UNIT_VALUE;
        }
        if (result > ManagementConstant.COMPARE_VOLUME) {
            suffix = "TB";
            result /= ManagementConstant.UNIT_VALUE;
        }
        if (result > ManagementConstant.COMPARE_VOLUME) {
            suffix = "PB";
            result /= ManagementConstant.UNIT_VALUE;
        }
        // The value always has two decimals, e.g. 1536 gives 1.50KB.
        String value = String.format(Locale.ENGLISH, "%.2f", result);
        return String.format(Locale.ENGLISH, "%s%s", value, suffix);
    }
}

/*
 * Static helpers for byte arrays and strings: merging arrays, UTF-8 conversion both ways, hex
 * decoding, checking a list for emptiness, and making random bytes in which zero bytes are raised
 * to one. Failures are logged through LogUtils and answered with an empty array, except in
 * bytesToString, which answers null.
 */
package com.huawei.authagent.service.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.List;

/**
 * CommonUtil
 *
 */
public class CommonUtil {
    public static final int KEY_LENGTH = 32;

    public static final int BYTE_LENGTH = 16;

    public static final int DOUBLE_STRING = 2;

    public static final String DEFAULT_FORMAT = "UTF-8";

    public static final String TAG = "CommonUtil ";

    /**
     * byteMerger
     *
     * @param byteA byte[]
     * @param byteB byte[]
     * @param byteLength int
     * @return byte[]
     */
    public static byte[] byteMerger(byte[] byteA, byte[] byteB, int byteLength) {
        // Copies all of byteA, then the first byteLength bytes of byteB. For example, 3 bytes in
        // A, 10 in B and byteLength 4 give 7 bytes. A byteLength larger than byteB.length makes
        // arraycopy throw.
        byte[] results = new byte[byteA.length + byteLength];
        System.arraycopy(byteA, 0, results, 0, byteA.length);
        System.arraycopy(byteB, 0, results, byteA.length, byteLength);
        return results;
    }

    /**
     * @param list List
     * @return boolean
     */
    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * Returns null for null or empty input and when UTF-8 is unsupported. The decoded string is
     * interned.
     */
    public static String bytesToString(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        String value = null;
        try {
            value = new String(bytes, DEFAULT_FORMAT).intern();
        } catch (UnsupportedEncodingException e) {
            LogUtils.e(TAG, "bytesToString: UnsupportedEncodingException");
        }
        return value;
    }

    /**
     * stringToBytes
     *
     * @param str String
     * @return byte[]
     */
    public static byte[] stringToBytes(String str) {
        // Null or empty input gives an empty array, not null.
        if (TextUtils.isEmpty(str)) {
            return new byte[0];
        }
        byte[] buffer;
        try {
            buffer = str.getBytes(DEFAULT_FORMAT);
        } catch (UnsupportedEncodingException e) {
            LogUtils.e(TAG, "stringToBytes: UnsupportedEncodingException");
            return new byte[0];
        }
        return buffer;
    }

    /**
     * hexToBytes
     *
     * @param data String
     * @return byte[]
     */
    public static byte[] hexToBytes(String data) {
        if (data == null) {
            return new byte[0];
        }
        LogUtils.i(TAG, "string length = " + data.length());
        // Spaces are removed first, so "0a 1b" decodes the same as "0a1b".
        String replaceData = data.replace(" ", "");
        // With an odd count of digits, the last digit is dropped: "abc" gives one byte, from "ab".
        byte[] buffers = new byte[(replaceData.length() / DOUBLE_STRING)];
        for (int i = 0; i < buffers.length; i++) {
            // Byte i is built from the characters at 2i and 2i+1.
            int startLocation = i * 2 + 1;
            int endLocation = startLocation + 1;
            try {
                String firstHex = replaceData.substring(i * 2, startLocation);
                String secondHex = replaceData.substring(startLocation, endLocation);
                // Two hex digits parse to 0..255, and the byte cast maps values above 127 to
                // negatives; for example, "ff" becomes -1.
                buffers[i] = (byte) Integer.parseInt(firstHex + secondHex, 16);
            } catch (NumberFormatException error) {
                LogUtils.e(TAG, "NumberFormatException");
                return new byte[0];
            }
        }
        LogUtils.i(TAG, "bytes length = " + buffers.length);
        return buffers;
    }

    /**
     * get random bytes with target length
     *
     * @param vectorLength vector length
     * @return byte[]
     */
    public static byte[] getTargetLengthRandomBytes(int vectorLength) {
        // A negative length throws NegativeArraySizeException when the array is allocated.
        byte[] byteTmp = new byte[vectorLength];
        SecureRandom secureRandom = new SecureRandom();
        secureRandom.nextBytes(byteTmp);
        // Ensures that no byte in the result is zero.
        return replaceZeroBit(byteTmp);
    }

    /**
     * replaceZeroBit
     *
     * @param values byte[]
     * @return byte[]
     */
    public static byte[] replaceZeroBit(byte[] values) {
        // For null or empty input, a new empty array is returned instead of the argument.
        if (values == null || values.length == 0) {
            return new byte[0];
        }
        for (int i = 0; i < values.length; i++) {
            if (values[i] == 0) {
                // Changes the array in place and returns that same array. Zero and one both end up
                // as 1.
                values[i]++;
            }
        }
        return values;
    }
}

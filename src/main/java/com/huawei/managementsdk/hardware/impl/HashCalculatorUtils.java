/*
 * Turns a text into the SHA-256 digest of its UTF-8 bytes, written as lower-case hex.
 */
package com.huawei.managementsdk.hardware.impl;

import com.huawei.managementsdk.common.LogUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-256 of a text, as lower-case hex.
 */
public class HashCalculatorUtils {
    public static final String TAG = "HashCalculatorUtils ";

    public static String hashSignatureText(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder(digest.length * 2);
            for (byte value : digest) {
                // Each byte, even a negative one, prints as exactly two hex digits, so the 32
                // digest bytes give 64 characters; byte -1 gives ff.
                builder.append(String.format("%02x", value));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            LogUtils.e(TAG, "no sha-256");
            // An empty string stands for a platform without SHA-256.
            return "";
        }
    }
}

/*
 * Encrypts and decrypts with AES-GCM under a caller-supplied session key, reusing
 * KeystoreEncryptor's transformation, IV length and 128-bit tag size.
 */
package com.huawei.authagent.service.common.crypto;

import com.huawei.authagent.service.utils.LogUtils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM with the session key. encryptData puts its 12-byte IV in front of the cipher text;
 * decryptData takes the IV apart from it.
 */
public class DataCryptMethodsImpl {
    public static final String TAG = "DataCryptMethodsImpl ";

    public byte[] encryptData(byte[] inputData, byte[] sessionKey) {
        byte[] iv = new byte[KeystoreEncryptor.IV_LENGTH];
        // A fresh random IV is drawn for every call, because GCM must never reuse an IV with the
        // same key.
        new SecureRandom().nextBytes(iv);
        try {
            Cipher cipher = Cipher.getInstance(KeystoreEncryptor.TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(sessionKey, "AES"),
                new GCMParameterSpec(KeystoreEncryptor.GCM_TAG_BITS, iv));
            byte[] secretData = cipher.doFinal(inputData);
            // The output is the IV followed by the cipher text and its 16-byte tag; for example,
            // 20 input bytes give 12 + 20 + 16 = 48 bytes.
            byte[] result = new byte[iv.length + secretData.length];
            System.arraycopy(iv, 0, result, 0, iv.length);
            System.arraycopy(secretData, 0, result, iv.length, secretData.length);
            return result;
        } catch (GeneralSecurityException e) {
            LogUtils.e(TAG, "encrypt exception.");
            // Any successful call yields at least 28 bytes, even for empty input, so an empty
            // array can only mean failure; a session key that is not 16, 24 or 32 bytes long also
            // fails here.
            return new byte[0];
        }
    }

    /**
     * The IV is passed on its own, so a caller holding encryptData's output must split off its
     * first 12 bytes and pass the rest as encData.
     */
    public String decryptData(byte[] encData, byte[] inputIv, byte[] sessionKey) {
        try {
            Cipher cipher = Cipher.getInstance(KeystoreEncryptor.TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(sessionKey, "AES"),
                new GCMParameterSpec(KeystoreEncryptor.GCM_TAG_BITS, inputIv));
            return new String(cipher.doFinal(encData), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            LogUtils.e(TAG, "decrypt exception.");
            // A failed tag check also ends here, and the "" it returns is the same value an empty
            // plaintext gives.
            return "";
        }
    }
}

/*
 * Rebuilds KeystoreEncryptor's key from a stored salt and decrypts with it: call setKeySalt, then
 * generateKey, then decryptData with the IV stored for that data.
 */
package com.huawei.authagent.service.common.crypto;

import com.huawei.authagent.service.utils.LogUtils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Decrypts what KeystoreEncryptor wrote, given the salt and IV stored beside it.
 */
public class KeystoreDecryptor {
    public static final String TAG = "KeystoreDecryptor ";

    public byte[] mKeySalt = new byte[0];

    public SecretKey mSecretKey;

    public void setKeySalt(byte[] salt) {
        // The salt is copied, so later changes to the caller's array do not affect the key; a null
        // salt becomes empty, which makes deriveKey return null.
        mKeySalt = salt == null ? new byte[0] : salt.clone();
    }

    public void generateKey() {
        // The salt must be the one KeystoreEncryptor drew and the device id must be unchanged, or
        // the key differs and decryption fails.
        mSecretKey = KeystoreEncryptor.deriveKey(mKeySalt);
    }

    /**
     * Returns "" when there is no key or the data does not authenticate.
     */
    public String decryptData(byte[] data, byte[] iv) {
        if (mSecretKey == null || data == null || iv == null) {
            LogUtils.w(TAG, "key, data or iv is null.");
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(KeystoreEncryptor.TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, mSecretKey, new GCMParameterSpec(KeystoreEncryptor.GCM_TAG_BITS, iv));
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            LogUtils.e(TAG, "decrypt exception.");
            return "";
        }
    }
}

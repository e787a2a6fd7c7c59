package com.huawei.authagent.service.common.crypto;

import com.huawei.authagent.service.common.CarInfoAdapter;
import com.huawei.authagent.service.utils.LogUtils;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the trusted device list with AES-GCM. Each generateKey draws a new 16-byte salt and
 * derives the key from the car's device id; each encrypt draws a new 12-byte IV.
 */
public class KeystoreEncryptor {
    public static final String TAG = "KeystoreEncryptor ";

    public static final int SALT_LENGTH = 16;

    public static final int IV_LENGTH = 12;

    /**
     * Every cipher text ends with a 16-byte tag.
     */
    public static final int GCM_TAG_BITS = 128;

    public static final int KEY_BITS = 256;

    /**
     * Changing the iteration count, KEY_BITS or the salt gives another key, and stored data no
     * longer decrypts.
     */
    public static final int ITERATION_COUNT = 10000;

    public static final String TRANSFORMATION = "AES/GCM/NoPadding";

    public SecretKey mSecretKey;

    public byte[] mKeySalt = new byte[0];

    public byte[] mIv = new byte[0];

    /**
     * Derives the AES key from the car's device id and the salt; a null result means no key.
     */
    static SecretKey deriveKey(byte[] salt) {
        // The device id is the password, so another car's id derives another key from the same
        // salt.
        String deviceId = CarInfoAdapter.getInstance().getCarInfo().getDeviceId();
        if (deviceId == null || salt == null || salt.length == 0) {
            LogUtils.w(TAG, "no device id or salt for key.");
            return null;
        }
        try {
            PBEKeySpec keySpec = new PBEKeySpec(deviceId.toCharArray(), salt, ITERATION_COUNT, KEY_BITS);
            // 256 bits, that is 32 bytes, so the AES key is AES-256.
            byte[] keyBytes = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(keySpec).getEncoded();
            return new SecretKeySpec(keyBytes, "AES");
        } catch (GeneralSecurityException e) {
            LogUtils.e(TAG, "derive key exception.");
            return null;
        }
    }

    /**
     * Replaces salt and key. Anything encrypted earlier can only be read with the earlier salt, so
     * getKeySalt must be stored after each call.
     */
    public void generateKey() {
        mKeySalt = new byte[SALT_LENGTH];
        new SecureRandom().nextBytes(mKeySalt);
        mSecretKey = deriveKey(mKeySalt);
    }

    /**
     * Returns null when there is no key or the cipher fails.
     */
    public byte[] encrypt(byte[] data) {
        if (mSecretKey == null || data == null) {
            LogUtils.w(TAG, "key or data is null.");
            return null;
        }
        // A new IV for every encrypt, so getIv must be read after this call and stored with its
        // result. On a null key or null data, mIv is left as it was.
        mIv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(mIv);
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, mSecretKey, new GCMParameterSpec(GCM_TAG_BITS, mIv));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            LogUtils.e(TAG, "encrypt exception.");
            return null;
        }
    }

    /**
     * Returns copies, so callers cannot change the stored salt or IV.
     */
    public byte[] getKeySalt() {
        return mKeySalt.clone();
    }

    public byte[] getIv() {
        return mIv.clone();
    }
}

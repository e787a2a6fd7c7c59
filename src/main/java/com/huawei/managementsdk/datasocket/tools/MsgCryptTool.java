/*
 * Encrypts outgoing and decrypts incoming messages with a 16-byte AES session key. On API 23 and
 * above it uses AES/GCM/NoPadding through javax.crypto; below that it hands the work to
 * DfxWrapper. packMsgData encrypts and puts the 12-byte IV the cipher generated in front of the
 * ciphertext. unPackMsgData takes the first 12 bytes as the IV, stores them in mMsgIvs for decrypt
 * to read, and then decrypts the rest. mLocalIvs and mMsgIvs carry state from one step to the next
 * inside a single pack or unpack.
 */
package com.huawei.managementsdk.datasocket.tools;

import android.os.Build;

import com.huawei.managementsdk.common.LogUtils;
import com.huawei.managementsdk.datasocket.dfx.DfxWrapper;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class MsgCryptTool {
    public static final int MSG_HEAD_IV_LENGTH = 12;
    public static final int GCM_TAG_LENGTH = 16;
    /**
     * 16 bytes × 8 = 128 bits, the tag length that GCMParameterSpec expects in bits.
     */
    public static final int GCM_TAG_LENGTH_BITS = GCM_TAG_LENGTH * 8;
    public static final int SESSION_KEY_LENGTH = 16;
    public static final String TAG = "MsgCryptUtils ";

    public static final String AES = "AES";
    public static final String GCM = "GCM";
    public static final String NO_PADDING = "NoPadding";
    public static final String TRANSFORMATION = AES + "/" + GCM + "/" + NO_PADDING;

    public byte[] mSessionKey;

    public byte[] mMsgIvs;

    /**
     * IV produced by the most recent encryption on the API 23+ path. The pre-M branch does not set
     * it, so packMsgData then returns the ciphertext without an IV prefix.
     */
    public byte[] mLocalIvs;

    /**
     * Read once in the constructor; it selects the javax.crypto branch or the DfxWrapper branch in
     * both encrypt and decrypt.
     */
    public int mOsVersion;

    public SecretKeySpec mSecretKeySpec;

    public MsgCryptTool(byte[] sessionKey) {
        mOsVersion = Build.VERSION.SDK_INT;

        // A key of the wrong length is ignored: mSessionKey and mSecretKeySpec stay null, and the
        // calls then fail and return fallback arrays.
        if (sessionKey != null && sessionKey.length == SESSION_KEY_LENGTH) {
            mSessionKey = new byte[SESSION_KEY_LENGTH];
            System.arraycopy(sessionKey, 0, mSessionKey, 0, SESSION_KEY_LENGTH);
            mSecretKeySpec = new SecretKeySpec(mSessionKey, AES);
        }

        LogUtils.i(TAG, "os version = " + mOsVersion);
    }

    private byte[] encrypt(byte[] sourceData) {
        if (sourceData == null || mSessionKey == null) {
            LogUtils.w(TAG, "data or session is null");
            // On failure a zero-filled 16-byte array is returned rather than an empty one.
            return new byte[SESSION_KEY_LENGTH];
        }

        LogUtils.i(TAG, "new package");
        if (mOsVersion >= Build.VERSION_CODES.M) {
            try {
                Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                // IV is not need.the ctypto-security-provider will auto create the IV for cipher encryption
                cipher.init(Cipher.ENCRYPT_MODE, mSecretKeySpec);
                // Kept so packMsgData can send it with the message, because GCM decryption on the
                // other end needs the same IV.
                mLocalIvs = cipher.getIV();

                return cipher.doFinal(sourceData);
            } catch (NoSuchPaddingException | NoSuchAlgorithmException
                    | InvalidKeyException | BadPaddingException | IllegalBlockSizeException e) {
                LogUtils.e(TAG, "encrypt error");
            }
        } else {
            return DfxWrapper.encryptData(sourceData, mSessionKey);
        }

        return new byte[SESSION_KEY_LENGTH];
    }

    /**
     * Depends on mMsgIvs having been set by unPackMsgData. doFinal checks the 128-bit tag, and a
     * wrong key, IV or altered data throws AEADBadTagException, a subclass of BadPaddingException,
     * which is caught here and gives an empty array.
     */
    private byte[] decrypt(byte[] sourceData) {
        if (sourceData == null || mSessionKey == null || mMsgIvs == null) {
            LogUtils.w(TAG, "data or session or iv is null");
            return new byte[0];
        }

        if (mOsVersion >= Build.VERSION_CODES.M) {
            try {
                Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(GCM_TAG_LENGTH_BITS, mMsgIvs);
                cipher.init(Cipher.DECRYPT_MODE, mSecretKeySpec, gcmParameterSpec);
                return cipher.doFinal(sourceData);
            } catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException
                    | InvalidAlgorithmParameterException | BadPaddingException | IllegalBlockSizeException e) {
                LogUtils.e(TAG, "decrypt error");
            }
        } else {
            // The pre-M path passes the same IV and key on, and DfxWrapper checks their lengths
            // again.
            return DfxWrapper.decryptData(sourceData, mMsgIvs, mSessionKey);
        }

        return new byte[0];
    }

    /**
     * Worked example on API 23+: 20 plaintext bytes become 20 + 16 tag = 36 ciphertext bytes, and
     * the 12-byte IV prefix makes a 48-byte message.
     */
    public byte[] packMsgData(byte[] sourceData) {
        byte[] secretData = encrypt(sourceData);
        if (secretData == null || secretData.length == 0) {
            LogUtils.w(TAG, "crypt data is null");
            return new byte[SESSION_KEY_LENGTH];
        }
        LogUtils.i(TAG, "pack mgs data length = " + secretData.length);

        // iv is null. the iv is in msg data and need get iv in the begin of msg data.
        if (mLocalIvs == null) {
            LogUtils.i(TAG, "iv is in data");
            return secretData;
        }

        // prepend the local iv to the encrypted data
        byte[] msgData = new byte[secretData.length + MSG_HEAD_IV_LENGTH];
        System.arraycopy(mLocalIvs, 0, msgData, 0, MSG_HEAD_IV_LENGTH);
        System.arraycopy(secretData, 0, msgData, MSG_HEAD_IV_LENGTH, secretData.length);
        return msgData;
    }

    public byte[] unPackMsgData(byte[] sourceData) {
        // 12 + 16 = 28 bytes is the smallest valid message: an IV plus the tag of an empty
        // plaintext.
        if (sourceData == null || sourceData.length < (MSG_HEAD_IV_LENGTH + GCM_TAG_LENGTH)) {
            LogUtils.w(TAG, "msg is not enough");
            return new byte[0];
        }

        byte[] ivs = new byte[MSG_HEAD_IV_LENGTH];
        // For a 48-byte message the first 12 bytes are the IV and the remaining 36 go to decrypt,
        // which recovers 20 plaintext bytes.
        byte[] secretData = new byte[sourceData.length - MSG_HEAD_IV_LENGTH];
        System.arraycopy(sourceData, 0, ivs, 0, MSG_HEAD_IV_LENGTH);
        System.arraycopy(sourceData, MSG_HEAD_IV_LENGTH, secretData, 0, sourceData.length - MSG_HEAD_IV_LENGTH);
        // Stored in a field because decrypt reads the IV from mMsgIvs, not from a parameter.
        mMsgIvs = ivs;

        return decrypt(secretData);
    }
}

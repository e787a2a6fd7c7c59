package com.huawei.authagent.callback;

/**
 * Interface for encrypt and decrypt data by third party methods.
 */
public interface DataCryptCallbackMethods {
    /**
     * Encrypt the input data with the secret and iv.
     *
     * @param inputData the origin data to be encrypted.
     * @param inputIv  input iv for encryption.
     * @return encrypted data.
     */
    byte[] encryptData(byte[] inputData, byte[] inputIv);

    /**
     * Decrypt the input data with the secret and iv.
     *
     * @param encData the encrypted data to be decrypted.
     * @param inputIv input iv for decryption.
     * @param outIv the iv used in encryption, caller need it to decrypt next encrypt data.
     * @return decrypted text.
     */
    String decryptData(byte[] encData, byte[] inputIv, byte[] outIv);
}

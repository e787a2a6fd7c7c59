package com.huawei.authagent.callback;

import com.huawei.authagent.data.DeviceInfo;

/**
 * The authentication callback interface
 */
public interface AuthCallbackMethods {
    /**
     * Check whether pin code authentication is allowed.
     *
     * @param pinCode pin code
     * @return true if allowed, otherwise false is returned
     */
    boolean isAllowPinAuthentication(String pinCode);

    /**
     * When authentication is successful, the thirdparty device is used
     *
     * @param deviceInfo device info
     * @param authToken auth token
     */
    void authenticationSuccess(DeviceInfo deviceInfo, byte[] authToken);

    /**
     * 刷新pincode码
     */
    void isRefreshPinCode();

    /**
     * Notify the bluetooth connection state.
     *
     * @param isCanConnect whether the connection is allowed
     */
    void notifyBluetoothCallback(boolean isCanConnect);

    /**
     * Writing secure file.
     *
     * @param key file name.
     * @param data file content.
     * @return true previous key exist.
     */
    boolean writeSecureFile(String key, byte[] data);

    /**
     * Read file resource.
     * If not exist, return null.
     *
     * @param key file name.
     * @return file content byte array.
     */
    byte[] readSecureFile(String key);

    /**
     * remove file by key.
     * If not exists, return false.
     *
     * @param key file key
     * @return Whether file is delete.
     */
    boolean removeSecureFile(String key);


    /**
     * Query secure file length
     *
     * @param key file key
     * @return length
     */
    long getSecureFileSize(String key);
}

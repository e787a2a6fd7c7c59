package com.huawei.hicarsdk;

/**
 * 车机回调接口
 */
public interface CarListener {
    /**
     * 配对码回调
     *
     * @param pinCode 配对码
     */
    void onPinCode(String pinCode);

    /**
     * 设备连接状态变化回调
     *
     * @param deviceId   设备id
     * @param event      连接事件
     * @param reason     事件原因
     */
    void onDeviceChange(String deviceId, int event, int reason);

    /**
     * 设备服务状态变化回调
     *
     * @param deviceId 设备ID
     * @param state 状态
     */
    void onDeviceServiceChange(String deviceId, int state);

    /**
     * 收到自定义数据回调
     *
     * @param deviceId 设备ID
     * @param category 种类
     * @param data     数据
     */
    void onDataReceive(String deviceId, int category, byte[] data);


    /**
     * 写自定加密文件
     *
     * @param fileName 文件名
     * @param content  内容
     * @return 是否成功
     */
    boolean writeSecureFile(String fileName, byte[] content);

    /**
     * 读取自定义加密文件
     *
     * @param name 文件名
     * @return 文件内容
     */
    byte[] readSecureFile(String name);

    /**
     * 文件大小
     *
     * @param name 文件名
     * @return 文件大小
     */
    long getSecureFileSize(String name);

    /**
     * 删除加密文件
     *
     * @param name 文件名
     * @return 删除是否成功
     */
    boolean removeSecureFile(String name);
}

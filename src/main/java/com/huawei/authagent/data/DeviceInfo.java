package com.huawei.authagent.data;

/**
 * device info for third party interface
 */
public class DeviceInfo {
    /**
     * Save time in milliseconds, as set from System.currentTimeMillis when the connection state
     * changes.
     */
    public long mSaveTime;

    public String mDeviceId;

    public String mDeviceName;

    public String mDeviceMac;

    /**
     * Device connected flag.
     */
    public boolean mIsConnected = false;

    /**
     * Device contain pin code authentication type flag (false: no authentication, true: has authentication).
     */
    public boolean mIsHasPin = false;

    /**
     * Device support usb connection type flag (false: wlan, true: usb).
     */
    public boolean mIsUsbConnection = false;

    /**
     * Device custom message.
     */
    public String mSummary;

    /**
     * Fields start as null, not "", until their setters run; only the setters turn null into "".
     */
    public DeviceInfo() {
        // do nothing
    }

    public long getSaveTime() {
        return mSaveTime;
    }

    public void setSaveTime(long timeInMillis) {
        mSaveTime = timeInMillis;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    /**
     * Set device ID.
     *
     * @param deviceId device ID
     */
    public void setDeviceId(String deviceId) {
        // Null becomes "", so a value passed through the setter can never be null.
        mDeviceId = deviceId == null ? "" : deviceId;
    }

    /**
     * Get device name.
     *
     * @return device name
     */
    public String getDeviceName() {
        return mDeviceName;
    }

    /**
     * Set device name.
     *
     * @param deviceName device name
     */
    public void setDeviceName(String deviceName) {
        mDeviceName = deviceName == null ? "" : deviceName;
    }

    public String getDeviceMac() {
        return mDeviceMac;
    }

    /**
     * Set device Mac.
     *
     * @param deviceMac device MAC
     */
    public void setDeviceMac(String deviceMac) {
        // Null becomes "". Trust lookups compare this value with a non-empty MAC, so an empty MAC
        // never matches.
        mDeviceMac = deviceMac == null ? "" : deviceMac;
    }

    public boolean isConnected() {
        return mIsConnected;
    }

    public void setConnected(boolean isConnected) {
        this.mIsConnected = isConnected;
    }

    /**
     * Check whether the device authentication type contain pin code authentication.
     *
     * @return true is has pin, false is has no pin
     */
    public boolean hasPin() {
        return mIsHasPin;
    }

    /**
     * Set the device support pin code authentication type flag.
     *
     * @param hasPin pin code authentication type flag, true is has pin, false is has no pin
     */
    public void setHasPin(boolean hasPin) {
        this.mIsHasPin = hasPin;
    }

    /**
     * Check whether the device support usb connection.
     *
     * @return true represents usb connection support
     */
    public boolean isUsbConnection() {
        return mIsUsbConnection;
    }

    /**
     * Set the device support usb connection type flag.
     *
     * @param isUsbLine usb connection type flag, true is usb connection, false is tcp connection
     */
    public void setIsUsbConnection(boolean isUsbLine) {
        // False means a WLAN/TCP connection, not that no connection exists.
        this.mIsUsbConnection = isUsbLine;
    }

    /**
     * Set the device custom message.
     *
     * @param summary devices additional_info
     */
    public void setSummary(String summary) {
        // Null becomes "".
        this.mSummary = summary == null ? "" : summary;
    }

    /**
     * Get the device custom message.
     *
     * @return devices summary
     */
    public String getSummary() {
        return mSummary;
    }

    /**
     * Deep Copy for DeviceInfo.
     *
     * @return new DeviceInfo deep copied
     */
    public DeviceInfo deviceClone() {
        // Each string field goes through its setter, so a null field in this object becomes "" in
        // the copy. The copy and the original then differ.
        DeviceInfo newDeviceInfo = new DeviceInfo();
        newDeviceInfo.setConnected(this.mIsConnected);
        newDeviceInfo.setDeviceId(this.mDeviceId);
        newDeviceInfo.setDeviceMac(this.mDeviceMac);
        newDeviceInfo.setDeviceName(this.mDeviceName);
        newDeviceInfo.setHasPin(this.mIsHasPin);
        newDeviceInfo.setIsUsbConnection(this.mIsUsbConnection);
        newDeviceInfo.setSaveTime(this.mSaveTime);
        newDeviceInfo.setSummary(this.mSummary);
        return newDeviceInfo;
    }
}

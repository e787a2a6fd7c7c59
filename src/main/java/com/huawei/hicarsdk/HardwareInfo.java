/*
 * Holds three hardware description strings for the car unit. The three-argument constructor
 * rejects null or empty values, while the no-argument one leaves all fields null.
 */
package com.huawei.hicarsdk;

/**
 * 硬件信息
 */
public class HardwareInfo {
    public String mCarModel; // 车机型号

    public String mBtChip; // 蓝牙芯片

    public String mWifiChip; // wifi 芯片

    /**
     * 硬件信息
     */
    public HardwareInfo() {
    }

    /**
     * 硬件信息
     *
     * @param carModel carModel
     * @param btChip   btChip
     * @param wifiChip wifiChip
     */
    public HardwareInfo(String carModel, String btChip, String wifiChip) {
        this.mCarModel = checkNotNull(carModel);
        this.mBtChip = checkNotNull(btChip);
        this.mWifiChip = checkNotNull(wifiChip);
    }

    private String checkNotNull(String value) {
        // Both null and "" throw IllegalArgumentException, so a partly filled instance cannot come
        // from this constructor.
        if (value == null || value.isEmpty()) {
            // For null, the message starts with "null"; for "", it starts with a space.
            throw new IllegalArgumentException(value + " parameter should not null");
        }
        return value;
    }

    public String getCarModel() {
        return mCarModel;
    }

    public String getBtChip() {
        return mBtChip;
    }

    public String getWifiChip() {
        return mWifiChip;
    }

    @Override
    public String toString() {
        return "HardwareInfo{"
                + "mCarModel='" + mCarModel + '\''
                + ", mBtChip='" + mBtChip + '\''
                + ", mWifiChip='" + mWifiChip + '\''
                + '}';
    }
}

// Stand-in for the nearby connection SDK's device description, not the real SDK.
package com.huawei.nearbysdk;

public class NearbyDevice {
    private String mSummary;
    private String mBluetoothMac;
    private String mHuaweiIdName;
    private int mBusinessId;
    private NearbyConfig.BusinessTypeEnum mBusinessType;
    private boolean mIsAvailability;
    private boolean mIsSameHwAccount;

    public String getSummary() {
        return mSummary;
    }

    public String getBluetoothMac() {
        return mBluetoothMac;
    }

    public String getHuaweiIdName() {
        return mHuaweiIdName;
    }

    public int getBusinessId() {
        return mBusinessId;
    }

    public static class Builder {
        private final NearbyDevice mDevice = new NearbyDevice();

        public Builder withSummary(String summary) {
            mDevice.mSummary = summary;
            return this;
        }

        public Builder withBrMac(String mac) {
            mDevice.mBluetoothMac = mac;
            return this;
        }

        public Builder withHuaWeiIdName(String name) {
            mDevice.mHuaweiIdName = name;
            return this;
        }

        public Builder withBusinessId(int businessId) {
            mDevice.mBusinessId = businessId;
            return this;
        }

        public Builder withBusinessType(NearbyConfig.BusinessTypeEnum businessType) {
            mDevice.mBusinessType = businessType;
            return this;
        }

        public Builder withIsAvailability(boolean isAvailability) {
            mDevice.mIsAvailability = isAvailability;
            return this;
        }

        public Builder withIsSameHwAccount(boolean isSameHwAccount) {
            mDevice.mIsSameHwAccount = isSameHwAccount;
            return this;
        }

        public NearbyDevice build() {
            return mDevice;
        }
    }
}

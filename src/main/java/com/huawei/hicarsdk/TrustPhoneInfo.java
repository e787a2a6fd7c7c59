package com.huawei.hicarsdk;

/**
 * A trusted phone as the app sees it; the phone id is the hashed device id.
 */
public class TrustPhoneInfo {
    /**
     * The fields are public, and only the id also has a getter.
     */
    public String mPhoneId;

    public String mPhoneName;

    public String mPhoneMac;

    public long mSaveTime;

    public TrustPhoneInfo(String phoneId, String phoneName, String phoneMac, long saveTime) {
        this.mPhoneId = phoneId;
        this.mPhoneName = phoneName;
        this.mPhoneMac = phoneMac;
        this.mSaveTime = saveTime;
    }

    public String getPhoneId() {
        return mPhoneId;
    }
}

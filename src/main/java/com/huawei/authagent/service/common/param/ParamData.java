/*
 * Holds an SDK version string and a version time, and joins them into a single version info
 * string.
 */
package com.huawei.authagent.service.common.param;

/**
 * Version information.
 */
public class ParamData {
    public String mSdkVersion;

    public String mVersionTime;

    public String getSdkVersion() {
        return mSdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.mSdkVersion = sdkVersion;
    }

    public String getVersionTime() {
        return mVersionTime;
    }

    public void setVersionTime(String versionTime) {
        this.mVersionTime = versionTime;
    }

    /**
     * Joins the two fields as sdkVersion@versionTime, e.g. "1.0" and "2020" give "1.0@2020"; a
     * field never set shows as the text null.
     */
    public String getVersionInfo() {
        return mSdkVersion + "@" + mVersionTime;
    }

}

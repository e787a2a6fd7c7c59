/*
 * Plain holder for a screen diagonal string and a "W X H" resolution string, filled by
 * HardwareUtils.getScreenInfo; either field stays null when it is not set.
 */
package com.huawei.managementsdk.hardware.data;

/**
 * ScreenInfo
 */
public class ScreenInfo {
    public String mScreenSizeStr;

    public String mScreenResolution;

    public String getScreenSizeStr() {
        return mScreenSizeStr;
    }

    public void setScreenSizeStr(String screenSizeStr) {
        this.mScreenSizeStr = screenSizeStr;
    }

    public String getScreenResolution() {
        return mScreenResolution;
    }

    public void setScreenResolution(String screenResolution) {
        this.mScreenResolution = screenResolution;
    }
}

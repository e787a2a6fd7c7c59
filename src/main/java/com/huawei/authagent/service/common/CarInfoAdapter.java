package com.huawei.authagent.service.common;

import com.huawei.authagent.data.CarInfo;
import com.huawei.authagent.service.utils.LogUtils;

import org.json.JSONObject;

/**
 * The type Car information adapter.
 */
public class CarInfoAdapter {

    public static final String TAG = "CarInfoAdapter ";

    public static CarInfoAdapter sInstance;

    public CarInfo mCarInfo;

    public boolean mIsShowRunning;

    public CarInfoAdapter() {
    }

    public static synchronized CarInfoAdapter getInstance() {
        if (sInstance == null) {
            sInstance = new CarInfoAdapter();
        }
        return sInstance;
    }

    /**
     * Get car information.
     *
     * @return CarInfo
     */
    public CarInfo getCarInfo() {
        // Created lazily so callers never see null, even before setCarInfo is called.
        if (mCarInfo == null) {
            mCarInfo = new CarInfo();
        }
        return mCarInfo;
    }

    /**
     * Set car information.
     *
     * @param carInfo CarInfo
     */
    public void setCarInfo(CarInfo carInfo) {
        this.mCarInfo = carInfo;
    }

    /**
     * is showing running page.
     *
     * @return true: yes or false:no
     */
    public boolean isShowRunning() {
        LogUtils.i(TAG, "is show running status:" + mIsShowRunning);
        return mIsShowRunning;
    }

    /**
     * Set show running ui flag.
     *
     * @param isShowRunning boolean
     */
    public void setIsShowRunning(boolean isShowRunning) {
        this.mIsShowRunning = isShowRunning;
    }

    /**
     * Trans car information to string.
     *
     * @return CarInfo string
     */
    public String transCarInfoToStr() {
        JSONObject jObject = new JSONObject(getCarInfo().getCarDetail());
        return jObject.toString();
    }
}

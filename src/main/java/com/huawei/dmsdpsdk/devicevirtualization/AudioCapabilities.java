package com.huawei.dmsdpsdk.devicevirtualization;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

/**
 * Audio capabilities of a car; the extend info carries key/value settings.
 */
public class AudioCapabilities
{
    public Map<String, String> extendInfo = new HashMap<>();

    public Map<String, String> getExtendInfo()
    {
        return extendInfo;
    }

    /**
     * The map is kept as given, not copied, so later changes by the caller show here.
     */
    public void setExtendInfo(Map<String, String> extendInfo)
    {
        this.extendInfo = extendInfo;
    }

    @Override
    public String toString()
    {
        // Serialised through the public getter, so the JSON holds the extendInfo map.
        return JSON.toJSONString(this);
    }
}

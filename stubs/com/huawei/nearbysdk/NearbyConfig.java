// Stand-in for the nearby connection SDK's config, not the real SDK.
package com.huawei.nearbysdk;

public class NearbyConfig {
    public enum BusinessTypeEnum {
        InstantMessage,
        Data
    }
}

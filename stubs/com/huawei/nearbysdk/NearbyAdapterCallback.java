// Stand-in for the nearby connection SDK's adapter callback, not the real SDK.
package com.huawei.nearbysdk;

public interface NearbyAdapterCallback {
    void onAdapterGet(NearbyAdapter nearbyAdapter);

    void onBinderDied();
}

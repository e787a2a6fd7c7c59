// Stand-in for the nearby connection SDK's socket creation listener, not the real SDK.
package com.huawei.nearbysdk;

public interface CreateSocketListener {
    void onCreateSuccess(NearbySocket nearbySocket);

    void onCreateFail(int code);
}

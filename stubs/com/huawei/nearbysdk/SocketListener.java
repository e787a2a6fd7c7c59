// Stand-in for the nearby connection SDK's socket listener, not the real SDK.
package com.huawei.nearbysdk;

public interface SocketListener {
    void onStatusChange(int status);

    void onConnectRequest(ChannelCreateRequest requestChannel);
}

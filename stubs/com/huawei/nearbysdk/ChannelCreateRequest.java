// Stand-in for the nearby connection SDK's incoming channel request, not the real SDK.
package com.huawei.nearbysdk;

import java.io.IOException;
import java.net.Socket;

public class ChannelCreateRequest {
    private final Socket mCarEnd;
    private final NearbyDevice mRemoteDevice;
    private final NearbyConfig.BusinessTypeEnum mBusinessType;
    private final int mBusinessId;
    private final int mChannel;

    ChannelCreateRequest(Socket carEnd, NearbyDevice remoteDevice, NearbyConfig.BusinessTypeEnum businessType,
            int businessId, int channel) {
        mCarEnd = carEnd;
        mRemoteDevice = remoteDevice;
        mBusinessType = businessType;
        mBusinessId = businessId;
        mChannel = channel;
    }

    public int getBusinessId() {
        return mBusinessId;
    }

    public NearbyConfig.BusinessTypeEnum getBusinessType() {
        return mBusinessType;
    }

    public NearbyDevice getRemoteNearbyDevice() {
        return mRemoteDevice;
    }

    /**
     * Closes the channel; the phone's end reads end of stream.
     */
    public void reject() {
        try {
            mCarEnd.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /**
     * The phone's end is already connected, so the wait never runs out; a rejected request
     * cannot be accepted.
     */
    public NearbySocket acceptTimer(int timeout) throws IOException {
        if (mCarEnd.isClosed()) {
            throw new IOException("channel closed");
        }
        return new NearbySocket(mCarEnd, mRemoteDevice, mChannel);
    }
}

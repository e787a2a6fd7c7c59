// Stand-in for the nearby connection SDK's adapter, not the real SDK. It plays the phone's side
// of the link: a run calls phoneConnect (the phone opens a channel to the car) or phoneAnswerOpen
// (the phone answers the car's openNearbySocket) and writes to and reads from the returned socket.
package com.huawei.nearbysdk;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class NearbyAdapter {
    /**
     * Reported to a CreateSocketListener when no phone answers within the open timeout.
     */
    public static final int ERROR_OPEN_TIMEOUT = 2004;

    private static NearbyAdapter sInstance;

    private final List<Registration> mRegistrations = new CopyOnWriteArrayList<>();
    private final LinkedBlockingQueue<PendingOpen> mPendingOpens = new LinkedBlockingQueue<>();
    private final DeviceManager mDeviceManager = new DeviceManager();

    public static synchronized void createInstance(Context context, NearbyAdapterCallback callback) {
        if (sInstance == null) {
            sInstance = new NearbyAdapter();
        }
        callback.onAdapterGet(sInstance);
    }

    public static synchronized void releaseInstance() {
        sInstance = null;
    }

    public boolean registerSocketListener(NearbyConfig.BusinessTypeEnum businessType, int businessId,
            SocketListener listener) {
        return mRegistrations.add(new Registration(businessType, businessId, listener));
    }

    public boolean unRegisterSocketListener(SocketListener listener) {
        return mRegistrations.removeIf(registration -> registration.mListener == listener);
    }

    /**
     * Waits up to timeout ms for the phone to answer (phoneAnswerOpen); otherwise reports
     * ERROR_OPEN_TIMEOUT.
     */
    public boolean openNearbySocket(NearbyConfig.BusinessTypeEnum businessType, int channel, int businessId,
            String tag, NearbyDevice device, int timeout, CreateSocketListener listener) {
        final PendingOpen pending = new PendingOpen(device, channel, listener);
        mPendingOpens.add(pending);
        new Timer(true).schedule(new TimerTask() {
            @Override
            public void run() {
                if (mPendingOpens.remove(pending)) {
                    pending.mListener.onCreateFail(ERROR_OPEN_TIMEOUT);
                }
            }
        }, timeout);
        return true;
    }

    public DeviceManager getDeviceManager() {
        return mDeviceManager;
    }

    /**
     * The phone opens a channel to the car: every listener registered for the type and the
     * phone's business id hears onConnectRequest. Returns the phone's end, which reads end of
     * stream if the car rejected it; null when the adapter is not created.
     */
    public static NearbySocket phoneConnect(NearbyDevice phone, NearbyConfig.BusinessTypeEnum businessType,
            int channel) throws IOException {
        NearbyAdapter adapter = sInstance;
        if (adapter == null) {
            return null;
        }
        Socket[] pair = socketPair();
        ChannelCreateRequest request =
            new ChannelCreateRequest(pair[0], phone, businessType, phone.getBusinessId(), channel);
        for (Registration registration : adapter.mRegistrations) {
            if (registration.mBusinessType == businessType && registration.mBusinessId == phone.getBusinessId()) {
                registration.mListener.onConnectRequest(request);
            }
        }
        return new NearbySocket(pair[1], null, channel);
    }

    /**
     * The phone answers the car's oldest pending openNearbySocket. Returns the phone's end, or
     * null when the car opened nothing within waitMs.
     */
    public static NearbySocket phoneAnswerOpen(long waitMs) throws IOException, InterruptedException {
        NearbyAdapter adapter = sInstance;
        PendingOpen pending = adapter == null ? null : adapter.mPendingOpens.poll(waitMs, TimeUnit.MILLISECONDS);
        if (pending == null) {
            return null;
        }
        Socket[] pair = socketPair();
        pending.mListener.onCreateSuccess(new NearbySocket(pair[0], pending.mDevice, pending.mChannel));
        return new NearbySocket(pair[1], null, pending.mChannel);
    }

    private static Socket[] socketPair() throws IOException {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Socket phoneEnd = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
            return new Socket[] {server.accept(), phoneEnd};
        }
    }

    /**
     * The model id the car advertises to phones.
     */
    public static class DeviceManager {
        private String mModelId;
        private String mSubModelId;

        /**
         * A run sets this to have the next publish refused.
         */
        public volatile boolean refuseNextPublish;

        public boolean publishModelId(String modelId, String subModelId) {
            if (refuseNextPublish) {
                refuseNextPublish = false;
                return false;
            }
            mModelId = modelId;
            mSubModelId = subModelId;
            return true;
        }
    }

    private static class Registration {
        private final NearbyConfig.BusinessTypeEnum mBusinessType;
        private final int mBusinessId;
        private final SocketListener mListener;

        Registration(NearbyConfig.BusinessTypeEnum businessType, int businessId, SocketListener listener) {
            mBusinessType = businessType;
            mBusinessId = businessId;
            mListener = listener;
        }
    }

    private static class PendingOpen {
        private final NearbyDevice mDevice;
        private final int mChannel;
        private final CreateSocketListener mListener;

        PendingOpen(NearbyDevice device, int channel, CreateSocketListener listener) {
            mDevice = device;
            mChannel = channel;
            mListener = listener;
        }
    }
}

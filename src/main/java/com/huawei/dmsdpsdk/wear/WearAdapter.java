/*
 * Wraps a shared DMSDPAdapter to offer a wear-device API. createInstance gets that adapter
 * asynchronously and hands one WearAdapter to the caller's callback. Each instance method takes
 * the DMSDPAdapter lock, returns -2 once the adapter has been released, and otherwise forwards
 * with the fixed value 8 and a DMSDPDevice built from the id and 1. Outgoing commands are packed
 * into byte arrays and sent with sendData as types 30, 31 and 32, while InnerDataListener routes
 * incoming types 33, 34 and 35 to a DataListener. Callers must wait for onAdapterGet before using
 * the instance.
 */
package com.huawei.dmsdpsdk.wear;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.dmsdpsdk.DMSDPAdapter;
import com.huawei.dmsdpsdk.DMSDPAdapterCallback;
import com.huawei.dmsdpsdk.DMSDPDevice;
import com.huawei.dmsdpsdk.DMSDPListener;
import com.huawei.dmsdpsdk.DeviceInfo;
import com.huawei.dmsdpsdk.HwLog;
import com.huawei.dmsdpsdk.IDMSDPAdapter;
import com.huawei.dmsdpsdk.util.Util;

import java.nio.charset.StandardCharsets;

public class WearAdapter {
    public static final String TAG = "WearAdapter";
    public static final int DEVICE_SERVICE_TYPE_REMOTECTRL = 32768;
    /**
     * Width of the int prefix split off each camera event payload.
     */
    public static final int BYTE_ARRAY_LENGTH_OF_INT = 4;
    /**
     * Key codes sent by startRemoteCamera, pausePreview and resumePreview through sendKeyEvent.
     */
    public static final int KEYCODE_STARTREMOTECAMERA = 3000;
    public static final int KEYCODE_PAUSE_PREVIEW = 3001;
    public static final int KEYCODE_RESUME_PREVIEW = 3002;
    /**
     * These defaults are stamped on every VideoDataPara built for an incoming video frame, because
     * nothing in the frame payload is parsed for them.
     */
    public static final int MODE_YUV = 1;
    public static final int CAMERA_WIDTH_DEFAULT = 640;
    public static final int CAMERA_HEIGHT_DEFAULT = 480;
    public static final int COLOR_FORMAT_YUV420SEMIPLANAR = 21;
    /**
     * Set on the first non-null onAdapterGet and cleared by releaseInstance, so repeated
     * createInstance calls share one instance.
     */
    public static WearAdapter sWearAdapter;
    /**
     * Replaced on every createInstance call, so only the most recent caller gets later notices,
     * including binder death.
     */
    public static WearAdapterCallback sWearAdapterCallback;
    /**
     * Null means released. Each instance method checks this before it forwards anything.
     */
    public static DMSDPAdapter sDMSDPAdapter;

    public interface WearAdapterCallback {
        void onAdapterGet(WearAdapter adapter);

        void onBinderDied();
    }

    /**
     * A non-static inner class, so each VideoDataPara needs an enclosing WearAdapter.
     * InnerDataListener builds one per frame.
     */
    public class VideoDataPara {
        public int width;
        public int height;
        public int colorFormat;
        public int mode;

        public VideoDataPara() {
        }

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getColorFormat() {
            return colorFormat;
        }

        public void setColorFormat(int colorFormat) {
            this.colorFormat = colorFormat;
        }
    }

    /**
     * A null callback throws before any state changes. If an instance already exists, the callback
     * runs synchronously while the lock is still held. Otherwise it runs later from DMSDPAdapter.
     */
    public static void createInstance(Context context, WearAdapterCallback callback) {
        synchronized (DMSDPAdapter.getDMSDPLock()) {
            HwLog.i(TAG, "createInstance");
            if (callback == null) {
                HwLog.e(TAG, "createInstance but callback is null");
                throw new IllegalArgumentException("createInstance but callback is null");
            }
            // Stored before the existence check, so even the reuse path replaces the earlier
            // caller's callback.
            sWearAdapterCallback = callback;
            if (sWearAdapter != null) {
                HwLog.i(TAG, "createInstance but callback has been exist");
                callback.onAdapterGet(sWearAdapter);
                return;
            }
            HwLog.i(TAG, "call DMSDPAdapter createInstance");
            // The onBinderDied here does nothing. Service death is reported instead through the
            // death recipient that the constructor links.
            DMSDPAdapter.createInstance(context, new DMSDPAdapterCallback() {
                @Override
                public void onAdapterGet(DMSDPAdapter adapter) {
                    synchronized (DMSDPAdapter.getDMSDPLock()) {
                        HwLog.i(TAG, "DMSDPAdapter.createInstance onAdapterGet");
                        // A null adapter is treated as a failure. The callback is notified before
                        // releaseInstance, because releaseInstance sets sWearAdapterCallback to
                        // null.
                        if (adapter == null) {
                            sWearAdapterCallback.onBinderDied();
                            releaseInstance();
                            return;
                        }
                        // Keeps a repeated onAdapterGet from replacing the live instance.
                        // sDMSDPAdapter must be set before the constructor runs, because the
                        // constructor reads it.
                        if (sWearAdapter == null) {
                            sDMSDPAdapter = adapter;
                            sWearAdapter = new WearAdapter();
                        }
                        sWearAdapterCallback.onAdapterGet(sWearAdapter);
                    }
                }

                @Override
                public void onBinderDied() {
                }
            });
        }
    }

    /**
     * This clears the static fields under the same lock that every operation takes, so release
     * cannot interleave with a call in progress, and later calls return -2.
     */
    public static void releaseInstance() {
        synchronized (DMSDPAdapter.getDMSDPLock()) {
            HwLog.i(TAG, "releaseInstance");
            sWearAdapter = null;
            sWearAdapterCallback = null;
            sDMSDPAdapter = null;
            DMSDPAdapter.releaseInstance();
        }
    }

    /**
     * Runs inside onAdapterGet, which already holds the lock. Java monitors are reentrant, so
     * taking the lock again here does not block. If the service is null, no death link is made and
     * service death will not be reported.
     */
    private WearAdapter() {
        synchronized (DMSDPAdapter.getDMSDPLock()) {
            IDMSDPAdapter service = sDMSDPAdapter.getDMSDPService();
            if (service == null) {
                return;
            }
            IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    HwLog.i(TAG, "onBinderDied");
                    // releaseInstance clears the callback, so keep it first
                    WearAdapterCallback callback = sWearAdapterCallback;
                    // releaseInstance takes the same lock, so this waits for any call that is in
                    // progress on another thread.
                    releaseInstance();
                    // The callback may already be null if releaseInstance ran before the binder
                    // died.
                    if (callback != null) {
                        callback.onBinderDied();
                    }
                }
            };
            // A failed link is only logged. The instance is still created and handed to the
            // caller.
            try {
                service.asBinder().linkToDeath(deathRecipient, 0);
            } catch (RemoteException e) {
                HwLog.e(TAG, "service linkToDeath RemoteException");
            }
        }
    }

    /**
     * Changes the caller's DeviceInfo in place: the device type becomes 9 and property 5032 is
     * added as true before forwarding. A null argument and a released adapter both return -2, so
     * callers cannot tell them apart.
     */
    public int setDeviceInfo(DeviceInfo deviceInfo) {
        synchronized (DMSDPAdapter.getDMSDPLock()) {
            HwLog.i(TAG, "come in setDeviceInfo...");

            if (sDMSDPAdapter == null) {
                HwLog.e(TAG, "setDeviceInfo but sDMSDPAdapter is null");
                return -2;
            }

            if (deviceInfo == null) {
                HwLog.e(TAG, "setDeviceInfo but deviceInfo is null");
                return -2;
            }

            deviceInfo.setDeviceType(9);
            deviceInfo.addProperties(5032, true);

            return sDMSDPAdapter.setDeviceInfo(8, deviceInfo);
        }
    }

    /**
     * The listener is passed on without a null check, and the result comes straight from
     * DMSDPAdapter.
     */
    public int registerDMSDPListener(DMSDPListener listener) {
        synchronized (DMSDPAdapter.getDMSDPLock()) {
            if (sDMSDPAdapter == null) {
                HwLog.e(TAG, "registerDMSDPListener but sDMSDPAdapter is null");
                return -2;
            }

            HwLog.i(TAG, "registerDMSDPListener");

            return sDMSDPAdapter.registerDMSDPListener(8, listener);
        }
    }

    public int unRegisterDMSDPListener(DMSDPListener listener) {
        synchronized (DMSDPAdapter.getDMSDPLock()) {
            if (sDMSDPAdapter == null) {
                HwLog.e(TAG, "unRegisterDMSDPListener but sDMSDPAdapter is null");
                return -2;
            }

            return sDMSDPAdapter.unRegisterDMSDPListener(8, listener);
        }
    }

    /**
     * Turns raw typed packets into DataListener calls. Each registerDataListener call creates a
     * new one.
     */
    private class InnerDataListener implements com.huawei.dmsdpsdk.DataListener {
        public DataListener mDataListener;

        public InnerDataListener(DataListener listener) {
            mDataListener = listener;
        }

        @Override
        public void onDataReceive(DMSDPDevice dmsdpDevice, int dataType, byte[] data) {
            HwLog.d(TAG, "onDataReceive, dataType:" + dataType);
            // Null is checked per packet, not at registration, so registering a null listener
            // succeeds but every packet is dropped.
            if (mDataListener == null) {
                HwLog.e(TAG, "onDataReceived but mDataListener is null");
                return;
            }

            switch (dataType) {
                case 33:
                    onCameraEventReceived(dmsdpDevice, data);
                    break;
                case 34:
                    // The size passed on is always the full array length.
                    onVideoDataReceived(dmsdpDevice, data, data.length);
                    break;
                case 35:
                    onImageDataReceived(dmsdpDevice, data);
                    break;
                default:
                    HwLog.e(TAG, "invalid dataType:" + dataType);
                    break;
            }
        }

        // Payload: 4-byte event type followed by the UTF-8 event value
        private void onCameraEventReceived(DMSDPDevice dmsdpDevice, byte[] data) {
            // Payloads shorter than 4 bytes are dropped. Exactly 4 bytes gives an empty event
            // value. A 6-byte payload gives an int from bytes 0 to 3 and a string decoded from
            // bytes 4 and 5.
            if (data == null || data.length < BYTE_ARRAY_LENGTH_OF_INT) {
                HwLog.e(TAG, "onCameraEventReceived but data is too short");
                return;
            }
            byte[] eventTypeArr = new byte[BYTE_ARRAY_LENGTH_OF_INT];
            Util.arraycopy(data, 0, eventTypeArr, 0, eventTypeArr.length);
            int eventType = Util.byteArrayToInt(eventTypeArr);
            // The value array's length is the payload length minus 4, and copying starts at offset
            // 4, right after the event type.
            byte[] eventValueArr = new byte[data.length - BYTE_ARRAY_LENGTH_OF_INT];
            Util.arraycopy(data, eventTypeArr.length, eventValueArr, 0, eventValueArr.length);
            String eventValue = new String(eventValueArr, StandardCharsets.UTF_8);
            HwLog.d(TAG, "onCameraEventReceived, type:" + eventType + ", value:" + eventValue);
            mDataListener.onCameraEventReceived(dmsdpDevice, eventType, eventValue);
        }

        /**
         * Every frame is reported as 640 by 480 with color format 21 and mode 1, whatever the
         * device sent.
         */
        private void onVideoDataReceived(DMSDPDevice dmsdpDevice, byte[] data, int size) {
            VideoDataPara videoDataPara = new VideoDataPara();
            videoDataPara.setWidth(CAMERA_WIDTH_DEFAULT);
            videoDataPara.setHeight(CAMERA_HEIGHT_DEFAULT);
            videoDataPara.setColorFormat(COLOR_FORMAT_YUV420SEMIPLANAR);
            videoDataPara.setMode(MODE_YUV);
            mDataListener.onVideoDataReceived(dmsdpDevice, videoDataPara, data, size);
        }

        /**
         * The image bytes are passed through unchanged, with no length check.
         */
        private void onImageDataReceived(DMSDPDevice dmsdpDevice, byte[] data) {
            HwLog.d(TAG, "onImageDataReceived");
            mDataListener.onImageDataReceived(dmsdpDevice, data);
        }
    }

    public interface DataListener {
        void onCameraEventReceived(DMSDPDevice dmsdpDevice, int eventType, String eventValue);

        void onVideoDataReceived(DMSDPDevice dmsdpDevice, VideoDataPara videoDataPara, byte[] data, int size);

        void onImageDataReceived(DMSDPDevice dmsdpDevice, byte[] data);
    }

    /**
     * The deviceId is not validated. The listener is wrapped, and the wrapper is what DMSDPAdapter
     * holds, with the value -1.
     */
    public int registerDataListener(String deviceId, DataListener listener) {
        synchronized (DMSDPAdapter.getDMSDPLock()) {
            if (sDMSDPAdapter == null) {
                HwLog.e(TAG, "registerDataListener but sDMSDPAdapter is null");
                return -2;
            }

            DMSDPDevice dmsdpDevice = new DMSDPDevice(deviceId, 1);
            return sDMSDPAdapter.registerDataListener(8,
                    dmsdpDevice, -1, new InnerDataListener(listener));
        }
    }

    /**
     * Builds a new DMSDPDevice from the id and uses the same 8 and -1 values as
     * registerDataListener.
     */
    public int unRegisterDataListener(String deviceId) {
        synchronized (DMSDPAdapter.getDMSDPLock()) {
            if (sDMSDPAdapter == null) {
                HwLog.e(TAG, "unRegisterDataListener but sDMSDPAdapter is null");
                return -2;
            }

            DMSDPDevice dmsdpDevice = new DMSDPDevice(deviceId, 1);
            return sDMSDPAdapter.unRegisterDataListener(
                    8, dmsdpDevice, -1);
        }
    }

    /**
     * Passes 15 and no callback. disconnectDevice uses the same 15 value.
     */
    public int connectDevice(String deviceId) {
        synchronized (DMSDPAdapter.getDMSDPLock()) {
            if (sDMSDPAdapter == null) {
                HwLog.e(TAG, "connectDevice but sDMSDPAdapter is null");
                return -2;
            }

            DMSDPDevice dmsdpDevice = new DMSDPDevice(deviceId, 1);
            return sDMSDPAdapter.connectDevice(8,
                    15, dmsdpDevice,
                    null);
        }
    }

    public int disconnectDevice(String deviceId) {
        synchronized (DMSDPAdapter.getDMSDPLock()) {
            if (sDMSDPAdapter == null) {
                HwLog.e(TAG, "disconnectDevice but sDMSDPAdapter is null and return");
                return -2;
            }

            DMSDPDevice dmsdpDevice = new DMSDPDevice(deviceId, 1);
            return sDMSDPAdapter.disconnectDevice(8,
                    15, dmsdpDevice);
        }
    }

    /**
     * serviceType goes out as the byte array from Util.intToByteArray, sent as data type 30.
     */
    public int startDeviceService(String deviceId, int serviceType) {
        synchronized (DMSDPAdapter.getDMSDPLock()) {
            if (sDMSDPAdapter == null) {
                HwLog.e(TAG, "startDeviceService but sDMSDPAdapter is null");
                return -2;
            }

            DMSDPDevice dmsdpDevice = new DMSDPDevice(deviceId, 1);
            byte[] serviceTypeBuffer = Util.intToByteArray(serviceType);
            return sDMSDPAdapter.sendData(8, dmsdpDevice,
                    30, serviceTypeBuffer);
        }
    }

    /**
     * startRemoteCamera, pausePreview and resumePreview all send event type 1 and differ only in
     * the key code.
     */
    public int startRemoteCamera(String deviceId) {
        return sendKeyEvent(deviceId, KEYCODE_STARTREMOTECAMERA,
                1);
    }

    public int pausePreview(String deviceId) {
        return sendKeyEvent(deviceId, KEYCODE_PAUSE_PREVIEW,
                1);
    }

    public int resumePreview(String deviceId) {
        return sendKeyEvent(deviceId, KEYCODE_RESUME_PREVIEW,
                1);
    }

    /**
     * Builds the key code bytes followed by the event type bytes and sends them as data type 31.
     * For example, pausePreview sends 3001 and then 1.
     */
    public int sendKeyEvent(String deviceId, int keyCode, int eventType) {
        synchronized (DMSDPAdapter.getDMSDPLock()) {
            if (sDMSDPAdapter == null) {
                HwLog.e(TAG, "sendKeyEvent but sDMSDPAdapter is null");
                return -2;
            }
            byte[] keyCodeBuffer = Util.intToByteArray(keyCode);
            byte[] keyEventTypeBuffer = Util.intToByteArray(eventType);

            // Payload: key code followed by the event type
            byte[] srcBuffer = new byte[keyCodeBuffer.length + keyEventTypeBuffer.length];
            // The second copy starts at keyCodeBuffer.length, so the two values sit back to back
            // with no separator.
            System.arraycopy(keyCodeBuffer, 0, srcBuffer, 0, keyCodeBuffer.length);
            System.arraycopy(keyEventTypeBuffer, 0, srcBuffer, keyCodeBuffer.length, keyEventTypeBuffer.length);

            DMSDPDevice dmsdpDevice = new DMSDPDevice(deviceId, 1);
            return sDMSDPAdapter.sendData(8, dmsdpDevice,
                    31, srcBuffer);
        }
    }

    /**
     * A null or empty picName returns -2 before deviceId is used. Otherwise the UTF-8 bytes of the
     * name are sent alone, with no length prefix, as data type 32.
     */
    public int getRemotePic(String deviceId, String picName) {
        synchronized (DMSDPAdapter.getDMSDPLock()) {
            if (sDMSDPAdapter == null) {
                HwLog.e(TAG, "getRemotePic but sDMSDPAdapter is null");
                return -2;
            }
            if (picName == null || picName.isEmpty()) {
                HwLog.e(TAG, "getRemotePic but filePath is empty");
                return -2;
            }

            byte[] buffer = picName.getBytes(StandardCharsets.UTF_8);

            DMSDPDevice dmsdpDevice = new DMSDPDevice(deviceId, 1);

            return sDMSDPAdapter.sendData(8, dmsdpDevice,
                    32, buffer);
        }
    }
}

/*
 * Declares the authentication service a caller uses: registering a callback with a Context,
 * handling trusted peer devices by id, a PIN session, and setters for a diagnostics callback, a
 * running-display flag and local car information.
 */
package com.huawei.authagent.inf;

import android.content.Context;

import com.huawei.authagent.callback.AuthCallbackMethods;
import com.huawei.authagent.callback.DfxCallbackMethods;
import com.huawei.authagent.data.CarInfo;
import com.huawei.authagent.data.DeviceInfo;

import java.util.List;

public interface HiCarAuthentication {
    boolean registerAuthentication(Context context, AuthCallbackMethods authCallbackMethods);

    boolean unregisterAuthentication(AuthCallbackMethods authCallbackMethods);

    boolean isTrustPeerDevice(String deviceId);

    List<DeviceInfo> getTrustPeerDeviceList();

    /**
     * The PIN calls form a session: start it, read the QR PIN string with getQrPinCode, then
     * release it.
     */
    boolean startPinAuthentication();

    String getQrPinCode();

    void releasePinAuthentication();

    boolean startConnectTrustPeerDevice(String deviceId);

    boolean deleteTrustPeerDevice(String deviceId);

    void setDfxCallback(DfxCallbackMethods dfxCallbackMethods);

    void setIsShowRunning(boolean isShowRunning);

    void setLocalCarInfo(CarInfo carInfo);
}

/*
 * Answers hardware-manager requests from a connected device over the data channel. The caller
 * first supplies a Context and HardwareInfo through feedbackHardwareInfo. produceDataListener
 * returns a listener whose onDataReceive reads the command id and dispatches it. Command "1"
 * replies with a hash over hardware fields, preferring live HardwareUtils values and falling back
 * to the supplied info. "2" replies with both IP addresses, and "3"/"4" pass port settings to
 * DataSocketMgr. The singleton's flags allow one reply each to "1" and "2" until setInitStates
 * clears them.
 */
package com.huawei.managementsdk.hardware.impl;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.dmsdpsdk.DMSDPDevice;
import com.huawei.dmsdpsdk.DataListener;
import com.huawei.managementsdk.common.CommonUtils;
import com.huawei.managementsdk.common.LogUtils;
import com.huawei.managementsdk.common.constant.ManagementConstant;
import com.huawei.managementsdk.datachannel.ConnectionController;
import com.huawei.managementsdk.datachannel.IDataListenerManager;
import com.huawei.managementsdk.datasocket.DataSocketMgr;
import com.huawei.managementsdk.hardware.IHardwareManager;
import com.huawei.managementsdk.hardware.constant.HardwareConstant;
import com.huawei.managementsdk.hardware.data.HardwareInfo;
import com.huawei.managementsdk.hardware.data.ScreenInfo;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hardware manager.
 *
 */
public class HardwareManagerImpl implements IHardwareManager, IDataListenerManager {
    public static final String TAG = "HardwareManagerImpl ";

    /**
     * Sent in place of a JSON reply when building it throws JSONException.
     */
    public static final String INVALID_RESPONSE = "-1";

    public static final String FEATURE_COMMAND = "1";

    public static final String NETWORK_COMMAND = "2";

    public static final String LOG_PORT_COMMAND = "3";

    public static final String EVENT_PORT_COMMAND = "4";

    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls through it share
     * one instance.
     */
    public static HardwareManagerImpl sInstance = null;

    /**
     * Set only by feedbackHardwareInfo; while null, getScreenInfo returns an empty ScreenInfo and
     * the screen fields fall back to HardwareInfo.
     */
    public Context mContext;

    public HardwareInfo mHardwareInfo;

    /**
     * Once set, later feature requests go to the invalid-command branch until setInitStates runs.
     */
    public boolean mIsFeatureReply = false;

    public boolean mIsNetWorkReply = false;

    public static synchronized HardwareManagerImpl getInstance() {
        if (sInstance == null) {
            LogUtils.i(TAG, "init Hardware Manager.");
            sInstance = new HardwareManagerImpl();
        }

        return sInstance;
    }

    /**
     * Both arguments must be non-null or nothing is stored; a later call replaces the earlier info
     * and context.
     */
    @Override
    public void feedbackHardwareInfo(Context context, HardwareInfo hardwareInfo) {
        if (context == null) {
            LogUtils.w(TAG, "context is null.");
            return;
        }

        if (hardwareInfo == null) {
            LogUtils.w(TAG, "hardwareInfo is null.");
            return;
        }

        mHardwareInfo = hardwareInfo;
        mContext = context;
        mHardwareInfo.printDetails();
    }

    @Override
    public DataListener produceDataListener() {
        return new HardwareDataListener();
    }

    /**
     * The JSON reply, or "-1", is sent UTF-8 encoded under the hardware-manager data type.
     */
    private void replyFeatureToClient() {
        String hardwareInfo = queryHardwareInfo();
        ConnectionController.getInstance().sendDataToDevice(
                ManagementConstant.DATA_TYPE_HARDWARE_MANAGER, hardwareInfo.getBytes(Charset.forName("UTF-8")));
    }

    private void replyNetworkToClient() {
        LogUtils.i(TAG, "reply network");
        String networkInfo = getNetworkInfo();
        ConnectionController.getInstance().sendDataToDevice(
                ManagementConstant.DATA_TYPE_HARDWARE_MANAGER, networkInfo.getBytes(Charset.forName("UTF-8")));
    }

    /**
     * Each field takes the live device value and falls back to the supplied HardwareInfo; car
     * model and both chip names come only from HardwareInfo, and empty on both sides gives "".
     */
    private String queryHardwareInfo() {
        String model = getDetail(HardwareConstant.CAR_MODEL);
        String manufacture = getValue(HardwareUtils.getManufacturer(), getDetail(HardwareConstant.MANUFACTURER));
        String centralControl = getValue(HardwareUtils.getCentralControlModel(),
                getDetail(HardwareConstant.CENTRAL_CONTROL_MODEL));
        String osVersion = getValue(HardwareUtils.getOsVersion(), getDetail(HardwareConstant.OS_VERSION));
        String cpu = getValue(HardwareUtils.getCpu(), getDetail(HardwareConstant.CPU));
        String ram = getValue(HardwareUtils.getRam(), getDetail(HardwareConstant.RAM));
        String rom = getValue(HardwareUtils.getRom(), getDetail(HardwareConstant.ROM));
        ScreenInfo screenInfo = HardwareUtils.getScreenInfo(mContext);
        String screenSize = getDetail(HardwareConstant.SCREEN_SIZE);
        String screenResolution = getDetail(HardwareConstant.SCREEN_METRICS);
        screenSize = getValue(screenInfo.getScreenSizeStr(), getDetail(HardwareConstant.SCREEN_SIZE));
        screenResolution = getValue(screenInfo.getScreenResolution(), getDetail(HardwareConstant.SCREEN_METRICS));
        String linuxKernel = getValue(HardwareUtils.getLinuxKernel(), getDetail(HardwareConstant.LINUX_KERNEL));
        String btChip = getDetail(HardwareConstant.BT_CHIP);
        String wlanChip = getDetail(HardwareConstant.WIFI_CHIP);
        // The twelve values are joined with no separator in this fixed order, so reordering
        // changes the hash, and fields "A","","B" and "AB","","" produce the same text "AB".
        StringBuffer strBuff = new StringBuffer(ManagementConstant.INIT_SIZE);
        strBuff.append(model).append(manufacture).append(centralControl).append(cpu).append(ram).append(rom).append(
                screenSize).append(screenResolution).append(btChip).append(wlanChip).append(osVersion).append(
                linuxKernel);
        try {
            JSONObject jdata = new JSONObject();
            jdata.put("cmdId", FEATURE_COMMAND);
            jdata.put("version", "3.0");
            // The reply carries only the hash of the joined text, not the field values themselves.
            jdata.put("hash", HashCalculatorUtils.hashSignatureText(strBuff.toString()));
            return jdata.toString();
        } catch (JSONException e) {
            LogUtils.e(TAG, "JSONException");
        }

        return INVALID_RESPONSE;
    }

    /**
     * carIp is the remote address and phoneIp the local one, as ConnectionController reports them.
     */
    private String getNetworkInfo() {
        try {
            JSONObject json = new JSONObject();
            json.put("carIp", ConnectionController.getInstance().getRemoteIp());
            json.put("phoneIp", ConnectionController.getInstance().getLocalIp());
            JSONObject jdata = new JSONObject();
            jdata.put("cmdId", NETWORK_COMMAND);
            jdata.put("version", "3.0");
            jdata.put("info", json);
            return jdata.toString();
        } catch (JSONException e) {
            LogUtils.e(TAG, "JSONException");
        }
        return INVALID_RESPONSE;
    }

    /**
     * Null and "" both count as empty: ("Y","X") gives "Y", ("", "X") gives "X", and ("", null)
     * gives "".
     */
    private String getValue(String firstValue, String backUpValue) {
        if (!TextUtils.isEmpty(firstValue)) {
            return firstValue;
        }
        if (!TextUtils.isEmpty(backUpValue)) {
            return backUpValue;
        }
        return "";
    }

    /**
     * Gives "" when no HardwareInfo has been supplied or the key is absent.
     */
    private String getDetail(String key) {
        if (mHardwareInfo == null) {
            LogUtils.i(TAG, "mHardwareInfo is null.");
            return "";
        }
        return mHardwareInfo.getValue(key);
    }

    /**
     * set init states for manger
     */
    public void setInitStates() {
        // Clearing both flags lets the next feature and network requests be answered again.
        LogUtils.i(TAG, "reset states");
        mIsFeatureReply = false;
        mIsNetWorkReply = false;
    }

    /**
     * Any command other than "3" goes to the event port setter; the listener only passes "3" or
     * "4".
     */
    private void handleSocketPort(String cmd, JSONObject cmdJson) {
        if (cmdJson == null) {
            return;
        }
        if (LOG_PORT_COMMAND.equals(cmd)) {
            DataSocketMgr.getInstance().setHiLogPort(cmdJson);
        }else{
            DataSocketMgr.getInstance().setHiEventPort(cmdJson);
        }
    }

    private class HardwareDataListener implements DataListener {
        @Override
        public void onDataReceive(DMSDPDevice device, int type, byte[] data) {
            // Data of any other type is ignored, since every listener on the channel may receive
            // it.
            if (type != ManagementConstant.DATA_TYPE_HARDWARE_MANAGER) {
                LogUtils.i(TAG, "it is not hardware manager.");
                return;
            }

            String originData = CommonUtils.bytesToString(data);

            // cmd starts empty and command starts as the raw text, so a non-JSON payload such as
            // the bare text "2" is still matched; a JSON payload without cmdId yields "" and
            // reaches the invalid branch.
            JSONObject cmd = new JSONObject();
            String command = originData;
            try {
                cmd = new JSONObject(originData);
                command = cmd.optString("cmdId");
            } catch (JSONException e) {
                LogUtils.i(TAG, "old command, decode error");
            }
            LogUtils.i(TAG, "cmd id = " + command);
            // A repeat "1" or "2" while its flag is set matches no later branch and is logged as
            // invalid.
            if (FEATURE_COMMAND.equals(command) && !mIsFeatureReply) {
                mIsFeatureReply = true;
                replyFeatureToClient();
            } else if (NETWORK_COMMAND.equals(command) && !mIsNetWorkReply) {
                mIsNetWorkReply = true;
                replyNetworkToClient();
            } else if (LOG_PORT_COMMAND.equals(command) || EVENT_PORT_COMMAND.equals(command)) {
                DataSocketMgr.getInstance().init();
                handleSocketPort(command, cmd);
            } else {
                LogUtils.w(TAG, "Invalid command, not send to client.");
            }
        }
    }
}

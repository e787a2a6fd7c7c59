/*
 * Keeps the process-wide list of trusted devices and persists it as keystore-encrypted JSON
 * through the secure-file callbacks registered in AuthCallbackAdapter, keeping HiChain trust peers
 * in step with it. initTrustDeviceList creates the list and must run before recordDevice or
 * deleteDevice. It decrypts the deviceInfo file with the iv and salt from deviceExtra, drops
 * entries older than AGING_TIME and prunes HiChain peers that are not in the list. recordDevice
 * and deleteDevice change the list in memory, delete any HiChain peer that is pushed out, then
 * sort the list newest first and write both files again. Changes to mDeviceInfoList are made while
 * holding LOCK.
 */
package com.huawei.authagent.service.common;

import android.text.TextUtils;

import com.huawei.authagent.callback.AuthCallbackMethods;
import com.huawei.authagent.data.CarInfo;
import com.huawei.authagent.data.DeviceInfo;
import com.huawei.authagent.service.auth.HiChainAuthControl;
import com.huawei.authagent.service.common.crypto.KeystoreDecryptor;
import com.huawei.authagent.service.common.crypto.KeystoreEncryptor;
import com.huawei.authagent.service.utils.CommonUtil;
import com.huawei.authagent.service.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceStorageAdapter {
    public static final String TAG = "DeviceStorageAdapter ";

    public static DeviceStorageAdapter sInstance;

    /**
     * Static, so one lock guards mDeviceInfoList and its entries whichever instance is used.
     */
    public static final Object LOCK = new Object();

    /**
     * Initial list capacity and also the cap on stored devices: updateDeviceList trims the sorted
     * list back to this many.
     */
    public static final int INIT_SIZE = 10;

    /**
     * 180 days in milliseconds; the L makes the product long, since 15,552,000,000 exceeds the int
     * range. A stored device is dropped on load once its saveTime is this old or older.
     */
    public static final long AGING_TIME = (1000 * 60 * 60 * 24 * 180L);

    public static final int BIGGER = 1;

    /**
     * Returned by the sort comparator when either entry is null.
     */
    public static final int SMALLER = -1;

    public KeystoreDecryptor mKeystoreDecryptor;

    public KeystoreEncryptor mKeystoreEncryptor;

    /**
     * Null until initTrustDeviceList runs; afterwards it is the list that saveDeviceListToFile
     * serializes.
     */
    public ArrayList<DeviceInfo> mDeviceInfoList;

    /**
     * Held apart from the stored list: setLinkDeviceInfo neither adds it to mDeviceInfoList nor
     * persists it.
     */
    public DeviceInfo mLinkDeviceInfo;

    public DeviceStorageAdapter() {
        // The encryptor's generateKey is called again before every save and its iv and salt are
        // read back afterwards, while the decryptor is given the salt stored in deviceExtra.
        mKeystoreEncryptor = new KeystoreEncryptor();
        mKeystoreDecryptor = new KeystoreDecryptor();
    }

    public static synchronized DeviceStorageAdapter getInstance() {
        if (sInstance == null) {
            LogUtils.i(TAG, "init DeviceStorageAdapter.");
            sInstance = new DeviceStorageAdapter();
        }
        return sInstance;
    }

    /**
     * Get trust device list
     *
     * @return List
     */
    public List<DeviceInfo> getTrustDeviceList() {
        // Returns a new list filled through deviceClone, so callers never hold the stored list
        // itself; it is empty rather than null before initTrustDeviceList.
        ArrayList<DeviceInfo> listCopy = new ArrayList<>();
        synchronized (LOCK) {
            if (mDeviceInfoList == null) {
                return listCopy;
            }
            for (DeviceInfo info : mDeviceInfoList) {
                listCopy.add(info.deviceClone());
            }
            return listCopy;
        }
    }

    /**
     * Reset device info status.
     */
    public void resetDeviceInfoStatus() {
        synchronized (LOCK) {
            if (CommonUtil.isListEmpty(mDeviceInfoList)) {
                LogUtils.i(TAG, "device list is empty.");
                return;
            }
            for (DeviceInfo info : mDeviceInfoList) {
                // Only the in-memory flag changes; nothing is written to the files here.
                info.setConnected(false);
            }
        }
    }

    /**
     * Read device information file.
     */
    public void initTrustDeviceList() {
        synchronized (LOCK) {
            // Replaced first so every early return below leaves an empty, non-null list instead of
            // entries from an earlier load.
            mDeviceInfoList = new ArrayList<>(INIT_SIZE);
        }
        AuthCallbackMethods authCallbackMethods =
            AuthCallbackAdapter.getInstance().getAuthCallbackMethods();
        // Without registered callbacks the list stays empty and no files are read.
        if (authCallbackMethods == null) {
            LogUtils.w(TAG, "initTrustDeviceList,authCallbackMethods is null.");
            return;
        }
        byte[] deviceRecords = authCallbackMethods.readSecureFile("deviceInfo");
        if (deviceRecords == null || deviceRecords.length == 0) {
            LogUtils.w(TAG, "deviceRecords is null or length is zero.");
            return;
        }
        // readDataFromFile returns an empty string on any failure; agingTimeDevice then hits a
        // JSONException and removes the deviceInfo file.
        String jsonStr = readDataFromFile(authCallbackMethods, deviceRecords);
        // Files are rewritten only when at least one entry expired, so expired entries also
        // disappear from storage.
        if (agingTimeDevice(authCallbackMethods, jsonStr)) {
            saveDeviceListToFile(authCallbackMethods);
        }
        // Runs even when nothing expired, pruning HiChain peers against the freshly loaded list.
        removeHiChainExtraDeviceId();
    }

    private String readDataFromFile(AuthCallbackMethods authCallbackMethods,
        byte[] deviceRecords) {
        // Every failure path below deletes both files, so later starts begin with no devices
        // instead of retrying unreadable data.
        byte[] ivAndSalt = authCallbackMethods.readSecureFile("deviceExtra");
        if (ivAndSalt == null || ivAndSalt.length == 0) {
            LogUtils.w(TAG, "iv and salt is null or length is zero.");
            authCallbackMethods.removeSecureFile("deviceInfo");
            authCallbackMethods.removeSecureFile("deviceExtra");
            return "";
        }
        LogUtils.i(TAG, "iv and salt length = " + ivAndSalt.length);

        // 12 bytes: iv only; 28 bytes: 12-byte iv followed by 16-byte salt
        byte[] iv;
        // Stays zero-length when the record holds only an iv, and is passed to the decryptor as
        // is.
        byte[] salt = new byte[0];
        if (ivAndSalt.length == KeystoreEncryptor.IV_LENGTH) {
            iv = new byte[KeystoreEncryptor.IV_LENGTH];
            System.arraycopy(ivAndSalt, 0, iv, 0, KeystoreEncryptor.IV_LENGTH);
        } else if (ivAndSalt.length == KeystoreEncryptor.IV_LENGTH + KeystoreEncryptor.SALT_LENGTH) {
            iv = new byte[KeystoreEncryptor.IV_LENGTH];
            salt = new byte[KeystoreEncryptor.SALT_LENGTH];
            System.arraycopy(ivAndSalt, 0, iv, 0, KeystoreEncryptor.IV_LENGTH);
            System.arraycopy(ivAndSalt, KeystoreEncryptor.IV_LENGTH,
                salt, 0, KeystoreEncryptor.SALT_LENGTH);
        } else {
            // Any other length, such as 20, cannot be split into iv and salt.
            LogUtils.i(TAG, "removeSecureFile iv reason, length = " + ivAndSalt.length);
            authCallbackMethods.removeSecureFile("deviceInfo");
            authCallbackMethods.removeSecureFile("deviceExtra");
            return "";
        }
        // The salt is set before generateKey runs, and decryptData then uses the iv read from this
        // same record.
        mKeystoreDecryptor.setKeySalt(salt);
        mKeystoreDecryptor.generateKey();
        String jsonStr = mKeystoreDecryptor.decryptData(deviceRecords, iv);
        // An empty or null result is treated as unreadable data.
        if (TextUtils.isEmpty(jsonStr)) {
            LogUtils.i(TAG, "removeSecureFile");
            authCallbackMethods.removeSecureFile("deviceInfo");
            authCallbackMethods.removeSecureFile("deviceExtra");
            return "";
        }
        LogUtils.i(TAG, "iv length = " + iv.length + ", data length = " + jsonStr.length()
            + ", salt length = " + salt.length);
        return jsonStr;
    }

    private boolean agingTimeDevice(AuthCallbackMethods authCallbackMethods,
        String jsonStr) {
        boolean isAgingTimeDevice = false;
        try {
            final JSONArray jsonArray = new JSONArray(jsonStr);
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                final JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Entries missing a field come back null and are skipped without marking the list
                // for rewrite; they leave the file only when a later save writes the list.
                final DeviceInfo deviceInfo = convertDeviceInfoByJson(jsonObject);
                if (deviceInfo != null) {
                    LogUtils.i(TAG, "device time = " + deviceInfo.getSaveTime()
                        + ", system time = "
                        + System.currentTimeMillis());
                    // Kept only while saveTime plus AGING_TIME is still in the future. A device
                    // saved 181 days ago fails this test, is left out of the list and has its
                    // HiChain trust peer deleted.
                    if (deviceInfo.getSaveTime() + AGING_TIME > System.currentTimeMillis()) {
                        synchronized (LOCK) {
                            mDeviceInfoList.add(deviceInfo);
                        }
                    } else {
                        isAgingTimeDevice = true;
                        HiChainAuthControl.getInstance().deleteTrustPeer(deviceInfo.getDeviceId());
                    }
                }
            }
        } catch (JSONException e) {
            // Malformed JSON, including the empty string from a failed read, deletes only the
            // deviceInfo file; entries added before the bad element stay in the list.
            LogUtils.e(TAG, "getTrustDeviceList get json data exception and delete");
            authCallbackMethods.removeSecureFile("deviceInfo");
        }
        LogUtils.i(TAG, "list length = " + mDeviceInfoList.size());
        return isAgingTimeDevice;
    }

    /**
     * Delete redundant phones in HiChain.
     */
    public void removeHiChainExtraDeviceId() {
        LogUtils.i(TAG, "remove hichain extra device id");
        // getCarInfo creates an empty CarInfo when none is set, so the HiChain query below still
        // runs with whatever device id it holds.
        CarInfo carInfo = CarInfoAdapter.getInstance().getCarInfo();
        List<DeviceInfo> hicarDeviceInfoList = getTrustDeviceList();
        // With no stored devices the method returns before asking HiChain, so no peers are deleted
        // in that case.
        if (CommonUtil.isListEmpty(hicarDeviceInfoList)) {
            return;
        }
        LogUtils.i(TAG, "hicar phone list length = " + hicarDeviceInfoList.size());
        List<String> hiCarDeviceIdList = new ArrayList<>(INIT_SIZE);
        for (DeviceInfo deviceInfo : hicarDeviceInfoList) {
            if (deviceInfo == null) {
                continue;
            } else {
                hiCarDeviceIdList.add(deviceInfo.getDeviceId());
            }
        }

        // Trust peers registered under the car's device id. For example, with stored ids A and B
        // and HiChain returning A, B and C, only C is deleted.
        List<String> hiChainDeviceIdList =
            HiChainAuthControl.getInstance().getTrustPeerLists(carInfo.getDeviceId());
        if (hiChainDeviceIdList == null) {
            return;
        }
        LogUtils.i(TAG, "hichain phone list length = " + hiChainDeviceIdList.size());
        for (String deviceId : hiChainDeviceIdList) {
            if (!hiCarDeviceIdList.contains(deviceId)) {
                HiChainAuthControl.getInstance().deleteTrustPeer(deviceId);
            }
        }
    }

    /**
     * Get link device information.
     *
     * @return struct DeviceInfo
     */
    public DeviceInfo getLinkDeviceInfo() {
        return mLinkDeviceInfo;
    }

    /**
     * Set link device information.
     *
     * @param linkDeviceInfo struct DeviceInfo
     */
    public void setLinkDeviceInfo(DeviceInfo linkDeviceInfo) {
        LogUtils.i(TAG, "set device info.");
        this.mLinkDeviceInfo = linkDeviceInfo;
    }

    /**
     * All five keys are required; one missing or mistyped key makes the whole entry null.
     */
    private DeviceInfo convertDeviceInfoByJson(JSONObject jsonObject) {
        DeviceInfo deviceInfo = new DeviceInfo();
        try {
            deviceInfo.setDeviceId(jsonObject.getString("deviceId"));
            deviceInfo.setDeviceName(jsonObject.getString("deviceName"));
            deviceInfo.setDeviceMac(jsonObject.getString("deviceMac"));
            deviceInfo.setSaveTime(jsonObject.getLong("saveTime"));
            deviceInfo.setSummary(jsonObject.getString("summary"));
        } catch (JSONException e) {
            LogUtils.e(TAG, "convertDeviceInfoByJson get json data exception.");
            return null;
        }
        return deviceInfo;
    }

    /**
     * Delete phone information and delete user information in HiChain.
     *
     * @param deviceId String
     * @return true or false
     */
    public boolean deleteDevice(String deviceId) {
        AuthCallbackMethods authCallbackMethods =
            AuthCallbackAdapter.getInstance().getAuthCallbackMethods();
        if (authCallbackMethods == null) {
            LogUtils.w(TAG, "deleteDevice,authCallbackMethods is null.");
            return false;
        }
        if (TextUtils.isEmpty(deviceId)) {
            LogUtils.w(TAG, "wait device id is null");
            return false;
        }
        // Matches on device id, while updateDeviceList matches on MAC address; only the first
        // match is removed.
        DeviceInfo waitDeviceInfo = null;
        synchronized (LOCK) {
            for (DeviceInfo deviceInfo : mDeviceInfoList) {
                if (deviceId.equals(deviceInfo.getDeviceId())) {
                    waitDeviceInfo = deviceInfo;
                    break;
                }
            }
        }
        if (waitDeviceInfo == null) {
            LogUtils.w(TAG, "deleteDevice is not exist.");
            return false;
        }
        synchronized (LOCK) {
            mDeviceInfoList.remove(waitDeviceInfo);
        }
        // The HiChain peer is deleted before saving, and the return value reflects only the save.
        HiChainAuthControl.getInstance().deleteTrustPeer(waitDeviceInfo.getDeviceId());
        return saveDeviceListToFile(authCallbackMethods);
    }

    /**
     * Entries are written in list order; saveDeviceListToFile sorts the list just before calling
     * this.
     */
    private byte[] convertBytesFromDeviceList() {
        final JSONArray jsonArray = new JSONArray();
        synchronized (LOCK) {
            for (DeviceInfo deviceInfo : mDeviceInfoList) {
                if (deviceInfo == null) {
                    continue;
                }
                final JSONObject jsonObject = convertJsonFromDeviceInfo(deviceInfo);
                jsonArray.put(jsonObject);
            }
        }
        return CommonUtil.stringToBytes(jsonArray.toString());
    }

    /**
     * An entry with the same MAC, compared case-insensitively, gets its connected flag, saveTime
     * and name overwritten but keeps its id and summary; otherwise the device is appended.
     */
    private void updateDeviceList(DeviceInfo deviceInfo) {
        LogUtils.i(TAG, "Device update time: " + deviceInfo.getSaveTime());
        synchronized (LOCK) {
            if (CommonUtil.isListEmpty(mDeviceInfoList)) {
                mDeviceInfoList.add(deviceInfo);
            } else {
                boolean isHasExistedFlag = false;
                for (DeviceInfo device : mDeviceInfoList) {
                    // The loop does not break, so every entry with this MAC is updated.
                    if (deviceInfo.getDeviceMac().equalsIgnoreCase(device.getDeviceMac())) {
                        device.setConnected(deviceInfo.isConnected());
                        device.setSaveTime(deviceInfo.getSaveTime());
                        device.setDeviceName(deviceInfo.getDeviceName());
                        isHasExistedFlag = true;
                    }
                    LogUtils.i(TAG, "Device info time: " + device.getSaveTime() + " connect : "
                        + device.isConnected());
                }
                if (!isHasExistedFlag) {
                    mDeviceInfoList.add(deviceInfo);
                }
            }
        }
        // Sorting newest first before trimming makes the entry at index INIT_SIZE the oldest. With
        // 10 stored devices, adding an 11th leaves 11 entries, and the one with the smallest
        // saveTime, at index 10, is removed and its HiChain peer deleted.
        sortDeviceList();
        synchronized (LOCK) {
            // Only one entry is trimmed per call, so a list loaded with more than INIT_SIZE
            // entries shrinks by one on each update.
            if (mDeviceInfoList.size() > INIT_SIZE) {
                DeviceInfo removeDevice = mDeviceInfoList.remove(INIT_SIZE);
                if (removeDevice == null) {
                    return;
                }
                HiChainAuthControl.getInstance().deleteTrustPeer(removeDevice.getDeviceId());
            }
        }
    }

    /**
     * Save device information to file and modify device information status.
     *
     * @param deviceInfo struct DeviceInfo
     * @return true or false
     */
    public boolean recordDevice(DeviceInfo deviceInfo) {
        AuthCallbackMethods authCallbackMethods =
            AuthCallbackAdapter.getInstance().getAuthCallbackMethods();
        if (authCallbackMethods == null) {
            LogUtils.w(TAG, "recordDevice,authCallbackMethods is null.");
            return false;
        }
        if (deviceInfo == null) {
            LogUtils.w(TAG, "device info is null.");
            return false;
        }
        // The in-memory list is updated first and stays changed even when the save below fails.
        updateDeviceList(deviceInfo);

        return saveDeviceListToFile(authCallbackMethods);
    }

    private void sortDeviceList() {
        synchronized (LOCK) {
            if (CommonUtil.isListEmpty(mDeviceInfoList)) {
                LogUtils.w(TAG, "mDeviceInfoList is empty");
                return;
            }
            Collections.sort(mDeviceInfoList, new Comparator<DeviceInfo>() {
                @Override
                public int compare(DeviceInfo firstDeviceInfo, DeviceInfo secondDeviceInfo) {
                    if ((firstDeviceInfo == null) || (secondDeviceInfo == null)) {
                        return SMALLER;
                    }
                    Long firstTime = firstDeviceInfo.getSaveTime();
                    Long secondTime = secondDeviceInfo.getSaveTime();
                    // Arguments are reversed to sort in descending order: saveTimes 100 and 200
                    // end up ordered 200, 100.
                    return secondTime.compareTo(firstTime);
                }
            });
        }
    }

    private JSONObject convertJsonFromDeviceInfo(DeviceInfo deviceInfo) {
        final JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("deviceId", deviceInfo.getDeviceId());
            jsonData.put("deviceName", deviceInfo.getDeviceName());
            jsonData.put("deviceMac", deviceInfo.getDeviceMac());
            jsonData.put("saveTime", deviceInfo.getSaveTime());
            jsonData.put("summary", deviceInfo.getSummary());
        } catch (JSONException e) {
            LogUtils.e(TAG, "convertJsonFromDeviceInfo get json data exception.");
            return null;
        }
        return jsonData;
    }

    private boolean saveDeviceListToFile(AuthCallbackMethods authCallbackMethods) {
        boolean isSaved = false;
        boolean writeDataFlag;
        boolean writeIvFlag;
        if (authCallbackMethods == null) {
            LogUtils.w(TAG, "saveDeviceListToFile,authCallbackMethods is null.");
            return isSaved;
        }
        // Sorting here means the file is written newest first whichever path triggered the save.
        sortDeviceList();
        byte[] datas = convertBytesFromDeviceList();
        if (datas.length == 0) {
            LogUtils.w(TAG, "data is null. ");
            return isSaved;
        }
        // The key is generated before encrypting, and salt and iv are read back afterwards, so the
        // deviceExtra written alongside carries this save's values.
        mKeystoreEncryptor.generateKey();
        byte[] encryptDatas = mKeystoreEncryptor.encrypt(datas);
        if (encryptDatas != null) {
            LogUtils.i(TAG, "encrypt length = " + encryptDatas.length);
            byte[] salt = mKeystoreEncryptor.getKeySalt();
            // Built as iv then salt, the layout readDataFromFile expects when it splits the record
            // by length.
            byte[] ivAndSalt =
                CommonUtil.byteMerger(mKeystoreEncryptor.getIv(), salt, salt.length);
            // deviceExtra is written before deviceInfo, and both writes must succeed for a true
            // result.
            writeIvFlag = authCallbackMethods.writeSecureFile("deviceExtra", ivAndSalt);
            writeDataFlag = authCallbackMethods.writeSecureFile("deviceInfo", encryptDatas);
            LogUtils.i(TAG, "save iv and salt res = " + writeIvFlag + ",write data res = " + writeDataFlag);
            if (writeDataFlag && writeIvFlag) {
                isSaved = true;
            }
        } else {
            // If encryption fails, an empty data file is written, which initTrustDeviceList later
            // treats as having no devices; the save still counts as failed.
            authCallbackMethods.writeSecureFile("deviceInfo", new byte[0]);
        }
        return isSaved;
    }
}

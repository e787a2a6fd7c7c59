// Stand-in for the head unit's link SDK daemon ("LinkSDKService"), not the real SDK. It never
// accepts a licence. It answers init, reports its version, its uuid and that it is ready (4),
// starts and stops link services, runs the shell commands the app sends only as far as the app
// reads them back, and keeps every command, key, touch, action and data packet for a run to read.
// Phone-side events reach the app only when a run calls the callback it holds.
package com.linksdk.aidl;

import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LinkSdkDaemon extends AssistantLinkService.Stub {
    public static final String VERSION = "standin-1.0";
    public String btApiType;
    public String uuid;
    public AssistantLinkCallback callback;
    public String btAddress;
    public int width;
    public int height;
    public final List<String> commands = new ArrayList<>();
    public final List<String> requests = new ArrayList<>();
    public final List<byte[]> data = Collections.synchronizedList(new ArrayList<>());

    public LinkSdkDaemon(String btApiType) {
        this.btApiType = btApiType;
    }

    @Override
    public int sendUuid(byte[] uuid, int len) {
        return -1;
    }

    @Override
    public int init(AssistantLinkCallback callback, String btAddress, int width, int height, int widthMM, int heightMM) throws RemoteException {
        this.callback = callback;
        this.btAddress = btAddress;
        this.width = width;
        this.height = height;
        uuid = java.util.UUID.nameUUIDFromBytes(btAddress.getBytes()).toString();
        callback.notifySinkEvent(0, 1, 0, VERSION);
        callback.notifySinkEvent(0, 2, 0, uuid);
        callback.notifySinkEvent(0, 4, 0, "");
        return 0;
    }

    @Override
    public String sendCommand(String command) {
        if (command.equals("echo $LINKSDK_BT_API_TYPE")) {
            return btApiType == null ? "googleApi" : btApiType;
        }
        commands.add(command);
        return "";
    }

    @Override
    public void startLink(int linkType) throws RemoteException {
        requests.add("startLink " + linkType);
        if (callback != null) {
            callback.notifySinkEvent(linkType, 256, 0, "");
        }
    }

    @Override
    public void stopLink(int linkType) throws RemoteException {
        requests.add("stopLink " + linkType);
        if (callback != null) {
            callback.notifySinkEvent(linkType, 257, 0, "");
        }
    }

    @Override
    public void requestKeycode(int linkType, int keycode, boolean isPressed) {
        requests.add("key " + linkType + " " + keycode + " " + isPressed);
    }

    @Override
    public void requestTouch(int linkType, boolean isPressed, int x, int y) {
        requests.add("touch " + linkType + " " + isPressed + " " + x + " " + y);
    }

    @Override
    public void requestAssistantAction(int linkType, int action, long lparam, String sparam) {
        requests.add("action " + linkType + " " + action + " " + lparam + " " + sparam);
    }

    @Override
    public void setAssistantInfo(int linkType, byte[] info, int len) {
        data.add(java.util.Arrays.copyOf(info, len));
    }
}

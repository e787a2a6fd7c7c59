// Stand-in for the interface of the head unit's link SDK daemon ("LinkSDKService"), not the real
// SDK: the calls the app makes on it, with a local Stub that a daemon in this process extends.
package com.linksdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface AssistantLinkService extends IInterface {
    int sendUuid(byte[] uuid, int len) throws RemoteException;

    int init(AssistantLinkCallback callback, String btAddress, int width, int height, int widthMM, int heightMM) throws RemoteException;

    String sendCommand(String command) throws RemoteException;

    void startLink(int linkType) throws RemoteException;

    void stopLink(int linkType) throws RemoteException;

    void requestKeycode(int linkType, int keycode, boolean isPressed) throws RemoteException;

    void requestTouch(int linkType, boolean isPressed, int x, int y) throws RemoteException;

    void requestAssistantAction(int linkType, int action, long lparam, String sparam) throws RemoteException;

    void setAssistantInfo(int linkType, byte[] data, int len) throws RemoteException;

    abstract class Stub extends Binder implements AssistantLinkService {
        public Stub() {
            attachInterface(this, AssistantLinkService.class.getName());
        }

        /**
         * A binder from another process gives null here; generated AIDL code wraps it in a proxy.
         */
        public static AssistantLinkService asInterface(IBinder binder) {
            return binder == null ? null : (AssistantLinkService) binder.queryLocalInterface(AssistantLinkService.class.getName());
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

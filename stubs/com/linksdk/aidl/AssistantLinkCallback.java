// Stand-in for the callback interface of the head unit's link SDK daemon, not the real SDK: the
// events the daemon reports to the app.
package com.linksdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface AssistantLinkCallback extends IInterface {
    void notifyVideoStart(int linkType) throws RemoteException;

    void notifyVideoStop(int linkType) throws RemoteException;

    void onVideoData(int linkType, byte[] data, int len, boolean idrFrame) throws RemoteException;

    void onAudioFormat(int linkType, int streamType, int audioType, int rate, int format, int channel) throws RemoteException;

    void onAudioData(int linkType, int streamType, int audioType, byte[] data, int len) throws RemoteException;

    void onAudioStateChanged(int linkType, int streamType, int audioType) throws RemoteException;

    void onMicInputStart(int linkType, int rate, int format, int channel) throws RemoteException;

    void onMicInputStop(int linkType) throws RemoteException;

    void notifySinkEvent(int linkType, int eventType, long lparam, String sparam) throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, this one has no onTransact dispatch and no asInterface, so
     * only direct calls in the same process reach its methods.
     */
    abstract class Stub extends Binder implements AssistantLinkCallback {
        public Stub() {
            attachInterface(this, AssistantLinkCallback.class.getName());
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

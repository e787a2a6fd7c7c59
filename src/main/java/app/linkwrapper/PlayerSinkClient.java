/*
 * Connects to a system service registered as "LinkSDKService" and works in both directions:
 * outgoing methods forward requests to the remote AssistantLinkService, and incoming AIDL
 * callbacks are relayed to a BtEventListener. The constructor stores the listener and then
 * connects. connect fetches the binder by reflection on android.os.ServiceManager and registers a
 * SinkDeathWatcher, which clears the service field and tells the listener when the remote process
 * dies. Outgoing calls read the shared service field once. While that field is null they do
 * nothing, or return -1 or an empty string, and they print any RemoteException instead of
 * rethrowing it.
 */
package app.linkwrapper;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import app.display.StateFormatter;
import com.linksdk.aidl.AssistantLinkCallback;
import com.linksdk.aidl.AssistantLinkService;

import java.lang.reflect.Method;

/**
 * Forwards the link SDK service's callbacks to its listener.
 */
public class PlayerSinkClient extends AssistantLinkCallback.Stub {
    /**
     * Set by connect and reset to null by SinkDeathWatcher through setService, so every outgoing
     * call must check it for null first.
     */
    public AssistantLinkService service = null;
    /**
     * Target of every relayed callback; each relay method skips the call when this is null.
     */
    public BtEventListener callback;

    /**
     * Static accessor through which SinkDeathWatcher reaches the listener from outside the
     * instance.
     */
    public static BtEventListener getCallback(PlayerSinkClient playerSinkClient) {
        return playerSinkClient.callback;
    }

    /**
     * Returns the value just stored; SinkDeathWatcher passes null here when the binder dies.
     */
    public static AssistantLinkService setService(PlayerSinkClient playerSinkClient, AssistantLinkService service) {
        playerSinkClient.service = service;
        return service;
    }

    /* Creates the client with its callback and connects to the service */
    public PlayerSinkClient(BtEventListener callback) {
        this.callback = callback;
        // The result of connect is ignored, so a failed lookup leaves service null and later
        // outgoing calls fall back to their failure values instead of throwing.
        connect();
    }

    /* Looks up LinkSDKService through the hidden ServiceManager API and watches for its death */
    public int connect() {
        try {
            // ServiceManager.getService(String) is reached by reflection and returns the raw
            // binder, or null when nothing is registered under that name; any reflection failure
            // lands in the catch and yields -1.
            Class cls = Class.forName("android.os.ServiceManager");
            Method method = cls.getMethod("getService", new Class[]{String.class});
            IBinder iBinder = (IBinder) method.invoke(null, new Object[]{"LinkSDKService"});
            if (iBinder != null) {
                this.service = AssistantLinkService.Stub.asInterface(iBinder);
                // Each successful connect registers a new SinkDeathWatcher with flags 0; a
                // RemoteException from linkToDeath is also caught below and reported as -1.
                iBinder.linkToDeath(new SinkDeathWatcher(this), 0);
                return 0;
            }
            Log.i("Allerel: PlayerSinkClient", "init: failed to get native service");
            return -1;
        } catch (Exception e) {
            Log.d("Allerel: PlayerSinkClient", "init: " + e.getMessage());
            return -1;
        }
    }

    /* Remote call: AssistantLinkService.sendUuid */
    public int sendUuid(byte[] uuid, int len) {
        // Reading the field once into a local keeps the null check and the call on the same
        // reference even if binderDied clears the field in between.
        AssistantLinkService service = this.service;
        if (service != null) {
            try {
                // len is passed through unchanged; nothing here checks it against uuid.length.
                return service.sendUuid(uuid, len);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // -1 covers both a missing service and a failed remote call.
        return -1;
    }

    /* Remote call: AssistantLinkService.init */
    public int initLink(String btAddress, int width, int height, int widthMM, int heightMM) {
        Log.d("Allerel: PlayerSinkClient", "init: btAddress = " + btAddress + ", width = " + width + ", height = " + height);
        AssistantLinkService service = this.service;
        if (service != null) {
            try {
                // Passing this registers this object as the AssistantLinkCallback that the service
                // calls back on.
                return service.init(this, btAddress, width, height, widthMM, heightMM);
            } catch (RemoteException e) {
                e.printStackTrace();
                return -1;
            }
        } else {
            return -1;
        }
    }

    /* Remote call: AssistantLinkService.sendCommand */
    public String sendCommand(String command) {
        AssistantLinkService service = this.service;
        if (service != null) {
            try {
                return service.sendCommand(command);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // The empty string stands for both a missing service and a failed remote call, so callers
        // cannot tell either apart from a genuine empty reply.
        return "";
    }

    /* Remote call: AssistantLinkService.startLink */
    public void startLinkService(int linkType) {
        Log.d("Allerel: PlayerSinkClient", "startLinkService: linkType = " + linkType);
        AssistantLinkService service = this.service;
        if (service != null) {
            try {
                // Failures here and in stopLinkService are only printed, so callers get no signal
                // that the request was lost.
                service.startLink(linkType);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /* Remote call: AssistantLinkService.stopLink */
    public void stopLinkService(int linkType) {
        Log.d("Allerel: PlayerSinkClient", "stopLinkService: linkType = " + linkType);
        AssistantLinkService service = this.service;
        if (service != null) {
            try {
                service.stopLink(linkType);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /* Remote call: AssistantLinkService.requestKeycode */
    public void requestLinkKeycode(int linkType, int keycode, boolean isPressed) {
        // StateFormatter.format is applied to the keycode only for the log text; the raw value is
        // sent.
        Log.d("Allerel: PlayerSinkClient", "requestLinkKeycode: keycode = " + StateFormatter.format(keycode) + ", isPressed = " + isPressed);
        AssistantLinkService service = this.service;
        if (service != null) {
            try {
                service.requestKeycode(linkType, keycode, isPressed);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /* Remote call: AssistantLinkService.requestTouch */
    public void requestLinkTouch(int linkType, boolean isPressed, int x, int y) {
        AssistantLinkService service = this.service;
        if (service != null) {
            try {
                service.requestTouch(linkType, isPressed, x, y);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /* Remote call: AssistantLinkService.requestAssistantAction */
    public void requestLinkAction(int linkType, int action, long lparam, String sparam) {
        // Action 513 is still forwarded to the service; it is only left out of the log.
        if (action != 513) {
            Log.d("Allerel: PlayerSinkClient", "requestLinkAction: linkType = " + linkType + ", action = " + action + ", lparam = " + lparam + ", sparam = " + sparam);
        }
        AssistantLinkService service = this.service;
        if (service != null) {
            try {
                service.requestAssistantAction(linkType, action, lparam, sparam);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /* Remote call: AssistantLinkService.setAssistantInfo */
    public void sendLinkData(int linkType, byte[] datas, int len) {
        AssistantLinkService service = this.service;
        if (service != null) {
            try {
                // The array and length go to setAssistantInfo as given, with no check that len
                // fits within datas.
                service.setAssistantInfo(linkType, datas, len);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /* Service callback, notify to stop video*/
    public void notifyVideoStop(int linkType) {
        // Like every relay below, this copies the listener into a local so the null check and the
        // call use the same reference.
        BtEventListener callback = this.callback;
        if (callback != null) {
            callback.onVideoStop(linkType);
        }
    }

    /* Service callback, notify video stream data */
    public void onVideoData(int linkType, byte[] datas, int len, boolean idrFrame) {
        BtEventListener callback = this.callback;
        if (callback != null) {
            callback.onVideoData(linkType, datas, len, idrFrame);
        }
    }

    /* Service callback, notify to start video	*/
    public void notifyVideoStart(int linkType) {
        BtEventListener callback = this.callback;
        if (callback != null) {
            callback.onVideoStart(linkType);
        }
    }

    /* Service callback, notify audio format changed */
    public void onAudioFormat(int linkType, int streamType, int audioType, int rate, int format, int channel) {
        BtEventListener callback = this.callback;
        if (callback != null) {
            // The audio format callback reaches the listener as onAudioStart, with the six values
            // kept in the same order.
            callback.onAudioStart(linkType, streamType, audioType, rate, format, channel);
        }
    }

    /* Service callback, notify audio stram data */
    public void onAudioData(int linkType, int streamType, int audioType, byte[] datas, int len) {
        BtEventListener callback = this.callback;
        if (callback != null) {
            callback.onAudioData(linkType, streamType, audioType, datas, len);
        }
    }

    /* Service callback, notify audio stream state changed */
    public void onAudioStateChanged(int linkType, int streamType, int audioType) {
        BtEventListener callback = this.callback;
        if (callback != null) {
            // Any audio state change is reported to the listener as onAudioStop, whatever the new
            // state is.
            callback.onAudioStop(linkType, streamType, audioType);
        }
    }

    /* Service callback, notify microphone pcm data request */
    public void onMicInputStart(int linkType, int rate, int format, int channel) {
        Log.d("Allerel: PlayerSinkClient", "micInputStart: linkType = " + linkType + ", rate = " + rate + ", format = " + format + ", channel = " + channel);
        BtEventListener callback = this.callback;
        if (callback != null) {
            // Microphone requests are delivered to the listener as onRecordStart and, below,
            // onRecordStop.
            callback.onRecordStart(linkType, rate, format, channel);
        }
    }

    /* Service callback, notify microphone pcm data request stop */
    public void onMicInputStop(int linkType) {
        Log.d("Allerel: PlayerSinkClient", "micInputStop: linkType = " + linkType);
        BtEventListener callback = this.callback;
        if (callback != null) {
            callback.onRecordStop(linkType);
        }
    }

    /* Service callback, notify sink event */
    public void notifySinkEvent(int linkType, int eventType, long lparam, String sparam) {
        // eventType goes through StateFormatter only for the log text; the listener receives the
        // raw int.
        Log.d("Allerel: PlayerSinkClient", "sinkNotify: linkType = " + linkType + ", eventType = " + StateFormatter.format(eventType) + ", lparam = " + lparam + ", sparam = " + sparam);
        BtEventListener callback = this.callback;
        if (callback != null) {
            callback.onNotify(linkType, eventType, lparam, sparam);
        }
    }
}

/*
 * Wraps a PlayerSinkClient in an Android Handler so that most link requests are queued as messages
 * and carried out one at a time on the thread whose Looper the wrapper was created on. Each
 * queuing method packs its arguments into a Message's what, arg1, arg2 and obj. handleMessage
 * unpacks them into the matching do* method, which checks the link type and forwards a numeric
 * action code, a long parameter and a string to requestLinkAction. Connecting, UUID registration,
 * initialisation, command queries, key presses, touches and raw data skip the queue and call the
 * client directly on the caller's thread.
 */
package app.linkwrapper;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

/**
 * The implicit no-argument Handler constructor binds to the constructing thread's Looper, so that
 * thread must have one, and every queued do* call runs there.
 */
public class LinkSdkWrapper extends Handler {
    public PlayerSinkClient linkSdk;
    /**
     * The pairing id is read when a what 27 message is handled, not when it is queued, so a change
     * made in between affects the reply that is sent.
     */
    public long btPairingId = 0;

    public LinkSdkWrapper(BtEventListener callback) {
        this.linkSdk = new PlayerSinkClient(callback);
        // The result of connect is discarded here, so a failed connection does not stop
        // construction.
        connect();
    }

    @Override
    public void handleMessage(Message msg) {
        // Each case reads the fields its sender filled. What 3 takes the link type from an Integer
        // in obj and the size from arg1 and arg2. What 12, 19, 21 and 26 unbox obj, so a message
        // posted without the right boxed value fails with an exception here. Codes without a case,
        // such as 13, are ignored.
        switch (msg.what) {
            case 1:
                doStartLinkService(msg.arg1);
                return;
            case 2:
                doStopLinkService(msg.arg1);
                return;
            case 3:
                doResetDisplaySize(((Integer) msg.obj).intValue(), msg.arg1, msg.arg2);
                return;
            case 4:
                doStartPhoneConnection(msg.arg1, msg.arg2, (String) msg.obj);
                return;
            case 5:
                doStopPhoneConnection(msg.arg1);
                return;
            case 6:
                doStartMedia(msg.arg1);
                return;
            case 7:
                doStopMedia(msg.arg1);
                return;
            case 8:
                doStartAudio(msg.arg1);
                return;
            case 9:
                doStopAudio(msg.arg1);
                return;
            case 10:
                doChangeDayNightMode(msg.arg1, msg.arg2);
                return;
            case 11:
                doRequestKeyFrame(msg.arg1);
                return;
            case 12:
                doSetLongParam(msg.arg1, ((Long) msg.obj).longValue());
                return;
            case 14:
                doSetDevicesName(msg.arg1, (String) msg.obj);
                return;
            case 15:
                doSetOemLabel(msg.arg1, (String) msg.obj);
                return;
            case 16:
                doSetHotspotName(msg.arg1, (String) msg.obj);
                return;
            case 17:
                doSetHotspotPsk(msg.arg1, (String) msg.obj);
                return;
            case 18:
                doWriteLicenseExtraData(msg.arg1, (String) msg.obj);
                return;
            case 19:
                doEnableCarplayAudio(msg.arg1, ((Boolean) msg.obj).booleanValue());
                return;
            case 20:
                doUpdateDlnaMediaInfo(msg.arg1, msg.arg2, (String) msg.obj);
                return;
            case 21:
                doUpdateDlnaPosition(msg.arg1, ((Long) msg.obj).longValue());
                return;
            case 22:
                doUpdateDlnaPlayState(msg.arg1, msg.arg2);
                return;
            case 23:
                doRemoveCarplayPairedDev(msg.arg1);
                return;
            case 24:
                doUpdateDlnaVolume(msg.arg1, msg.arg2);
                return;
            case 25:
                doSetDlnaMute(msg.arg1, msg.arg2);
                return;
            case 26:
                doReportGpsLocation(msg.arg1, ((Long) msg.obj).longValue());
                return;
            case 27:
                doBtPairingResponse(msg.arg1, msg.arg2, (String) msg.obj);
                return;
            default:
                return;
        }
    }

    /**
     * Returns the client's result, or -1 when there is no client.
     */
    public int connect() {
        if (this.linkSdk != null) {
            return this.linkSdk.connect();
        }
        return -1;
    }

    /**
     * Runs on the caller's thread and returns 0 when there is no client.
     */
    public int registerUuid(byte[] uuid, int uuid_len) {
        if (this.linkSdk != null) {
            return this.linkSdk.sendUuid(uuid, uuid_len);
        }
        return 0;
    }

    public int initLink(String btAddress, int width, int height) {
        // Clears every pending message and callback first, so link commands queued before this
        // initialisation are dropped rather than run against the new link. The last two arguments
        // are always 0.
        removeCallbacksAndMessages(null);
        if (this.linkSdk != null) {
            return this.linkSdk.initLink(btAddress, width, height, 0, 0);
        }
        return 0;
    }

    /**
     * Synchronous query that yields an empty string when there is no client.
     */
    public String queryCommand(String cmd) {
        if (this.linkSdk != null) {
            return this.linkSdk.sendCommand(cmd);
        }
        return "";
    }

    /**
     * Queued as what 1, with the link type in arg1.
     */
    public void startLinkService(int linkType) {
        Message msg = obtainMessage();
        msg.what = 1;
        msg.arg1 = linkType;
        msg.sendToTarget();
    }

    public final void doStartLinkService(int linkType) {
        Log.d("Drivecast: LinkSDKWrapper", "doStartLinkService: mode = " + linkType);
        // Link type 0 is ignored.
        if (linkType != 0) {
            this.linkSdk.startLinkService(linkType);
        }
    }

    public void stopLinkService(int linkType) {
        Message msg = obtainMessage();
        msg.what = 2;
        msg.arg1 = linkType;
        msg.sendToTarget();
    }

    public final void doStopLinkService(int linkType) {
        Log.d("Drivecast: LinkSDKWrapper", "doStopLinkService: linkType = " + linkType);
        if (linkType != 0 && this.linkSdk != null) {
            this.linkSdk.stopLinkService(linkType);
        }
    }

    /**
     * Sends a press followed by a release for the same keycode, so one call produces a full key
     * stroke.
     */
    public void sendKeyPress(int linkType, int keycode) {
        if (this.linkSdk != null) {
            this.linkSdk.requestLinkKeycode(linkType, keycode, true);
            this.linkSdk.requestLinkKeycode(linkType, keycode, false);
        }
    }

    /**
     * Coordinates are the event's x and y truncated to int and are sent on the caller's thread.
     */
    public void sendTouchEvent(MotionEvent ev, int linkType) {
        if (this.linkSdk != null) {
            // ACTION_UP and ACTION_CANCEL are both sent as released; any other action, including
            // moves, counts as pressed.
            this.linkSdk.requestLinkTouch(linkType, (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) ? false : true, (int) ev.getX(), (int) ev.getY());
        }
    }

    /**
     * Uses the same press and release rule as sendTouchEvent, but multiplies each coordinate by
     * its scale before truncation; for example, x 640.7 with scaleX 0.5 becomes 320.
     */
    public void sendScaledTouchEvent(MotionEvent ev, int linkType, float scaleX, float scaleY) {
        if (this.linkSdk != null) {
            this.linkSdk.requestLinkTouch(linkType, (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) ? false : true, (int) (ev.getX() * scaleX), (int) (ev.getY() * scaleY));
        }
    }

    /**
     * Passes the buffer and length straight through on the caller's thread.
     */
    public void sendData(int linkType, byte[] datas, int length) {
        if (this.linkSdk != null) {
            this.linkSdk.sendLinkData(linkType, datas, length);
        }
    }

    /**
     * Reached through what 3, whose link type is boxed in obj. The packed size is sent as action
     * 3, and link type 0 is skipped.
     */
    public final void doResetDisplaySize(int linkType, int width, int height) {
        Log.d("Drivecast: LinkSDKWrapper", "doResetDisplaySize: linkType = " + linkType);
        if (linkType != 0) {
            // width in the low 16 bits, height in the next 16 bits
            long param = (width & 65535) | ((height & 65535) << 16);
            // For 1280 by 720 the parameter is 1280 | (720 << 16) = 47187200.
            if (this.linkSdk != null) {
                this.linkSdk.requestLinkAction(linkType, 3, param, "");
            }
        }
    }

    /**
     * Queued as what 4 with the link type in arg1, the connect id in arg2 and the phone address in
     * obj.
     */
    public void startPhoneConnection(int linkType, int connectId, String phoneMac) {
        Message msg = obtainMessage();
        msg.what = 4;
        msg.obj = phoneMac;
        msg.arg1 = linkType;
        msg.arg2 = connectId;
        msg.sendToTarget();
    }

    public final void doStartPhoneConnection(int linkType, int connectId, String phoneMac) {
        Log.d("Drivecast: LinkSDKWrapper", "doStartPhoneConnection: linkType = " + linkType + ", btAddress = " + phoneMac);
        if (linkType != 0) {
            // Only link types 2, 3 and 5 are forwarded, as action 4 with the connect id as the
            // long parameter and the address as the string. Any other non-zero type is logged as
            // an error and dropped.
            if (linkType == 2 || linkType == 3 || linkType == 5) {
                if (this.linkSdk != null) {
                    this.linkSdk.requestLinkAction(linkType, 4, connectId, phoneMac);
                }
                return;
            }
            Log.e("Drivecast: LinkSDKWrapper", "doStartPhoneConnection: Only carplay, android auto, carlife support!");
        }
    }

    public final void doStopPhoneConnection(int linkType) {
        Log.d("Drivecast: LinkSDKWrapper", "doStopPhoneConnection: linkType = " + linkType);
        if (linkType != 0) {
            // Uses the same type filter as doStartPhoneConnection; action 5 carries no parameter.
            if (linkType == 2 || linkType == 3 || linkType == 5) {
                if (this.linkSdk != null) {
                    this.linkSdk.requestLinkAction(linkType, 5, 0, "");
                }
                return;
            }
            Log.e("Drivecast: LinkSDKWrapper", "doStopPhoneConnection: Only carplay, android auto, carlife support!");
        }
    }

    public void startMedia(int linkType) {
        Message msg = obtainMessage();
        msg.what = 6;
        msg.arg1 = linkType;
        msg.sendToTarget();
    }

    public final void doStartMedia(int linkType) {
        Log.d("Drivecast: LinkSDKWrapper", "doStartMedia: linkType = " + linkType);
        if (linkType != 0) {
            // Media start and stop share action 16, with 1 to start and 0 to stop, and accept the
            // same three link types.
            if (linkType == 2 || linkType == 3 || linkType == 5) {
                if (this.linkSdk != null) {
                    this.linkSdk.requestLinkAction(linkType, 16, 1, "");
                }
                return;
            }
            Log.e("Drivecast: LinkSDKWrapper", "doStartMedia: Only carplay, android auto, carlife support!");
        }
    }

    public void stopMedia(int linkType) {
        Message msg = obtainMessage();
        msg.what = 7;
        msg.arg1 = linkType;
        msg.sendToTarget();
    }

    public final void doStopMedia(int linkType) {
        Log.d("Drivecast: LinkSDKWrapper", "doStopMedia: linkType = " + linkType);
        if (linkType != 0) {
            if (linkType == 2 || linkType == 3 || linkType == 5) {
                if (this.linkSdk != null) {
                    this.linkSdk.requestLinkAction(linkType, 16, 0, "");
                }
                return;
            }
            Log.e("Drivecast: LinkSDKWrapper", "doStopMedia: Only carplay, android auto, carlife support!");
        }
    }

    public void startAudio(int linkType) {
        Message msg = obtainMessage();
        msg.what = 8;
        msg.arg1 = linkType;
        msg.sendToTarget();
    }

    public final void doStartAudio(int linkType) {
        Log.d("Drivecast: LinkSDKWrapper", "doStartAudio: linkType = " + linkType);
        if (linkType != 0) {
            // Audio uses action 17 in the same way, 1 to start and 0 to stop.
            if (linkType == 2 || linkType == 3 || linkType == 5) {
                if (this.linkSdk != null) {
                    this.linkSdk.requestLinkAction(linkType, 17, 1, "");
                }
                return;
            }
            Log.e("Drivecast: LinkSDKWrapper", "doStartAudio: Only carplay, android auto, carlife support!");
        }
    }

    public void stopAudio(int linkType) {
        Message msg = obtainMessage();
        msg.what = 9;
        msg.arg1 = linkType;
        msg.sendToTarget();
    }

    public final void doStopAudio(int linkType) {
        Log.d("Drivecast: LinkSDKWrapper", "doStopAudio: linkType = " + linkType);
        if (linkType != 0) {
            if (linkType == 2 || linkType == 3 || linkType == 5) {
                if (this.linkSdk != null) {
                    this.linkSdk.requestLinkAction(linkType, 17, 0, "");
                }
                return;
            }
            Log.e("Drivecast: LinkSDKWrapper", "doStopAudio: Only carplay, android auto, carlife support!");
        }
    }

    public void setDayNightMode(int linkType, int dayNight) {
        Message msg = obtainMessage();
        msg.what = 10;
        msg.arg1 = linkType;
        msg.arg2 = dayNight;
        msg.sendToTarget();
    }

    public final void doChangeDayNightMode(int linkType, int dayNight) {
        Log.d("Drivecast: LinkSDKWrapper", "doChangeDayNightMode: linkType = " + linkType);
        if (linkType == 0) {
            return;
        }
        // Only values 0 and 1 are accepted, and only for link types 2 and 3, whereas the media and
        // audio methods also take 5. The value goes out unchanged as action 18.
        if (dayNight < 0 || dayNight > 1) {
            Log.e("Drivecast: LinkSDKWrapper", "doChangeDayNightMode: Invalid parameter");
        } else if (linkType == 2 || linkType == 3) {
            if (this.linkSdk != null) {
                this.linkSdk.requestLinkAction(linkType, 18, dayNight, "");
            }
        } else {
            Log.e("Drivecast: LinkSDKWrapper", "doChangeDayNightMode: only carplay or android auto support");
        }
    }

    public void requestKeyFrame(int linkType) {
        Message msg = obtainMessage();
        msg.what = 11;
        msg.arg1 = linkType;
        msg.sendToTarget();
    }

    public final void doRequestKeyFrame(int linkType) {
        Log.d("Drivecast: LinkSDKWrapper", "doRequestKeyFrame: linkType = " + linkType);
        // Only link type 2 gets action 19; every other type is dropped without a log line.
        if (linkType != 0 && linkType == 2 && this.linkSdk != null) {
            this.linkSdk.requestLinkAction(linkType, 19, 0, "");
        }
    }

    /**
     * Validates the focus change before queuing, so an out-of-range value never reaches the
     * handler. The packed value travels as a Long in obj under what 12 and becomes action 20 in
     * doSetLongParam.
     */
    public void onAudioFocusChanged(int linkType, int streamType, int audioType, int focusChange) {
        Log.d("Drivecast: LinkSDKWrapper", "onAudioFocusChanged: focusChange = " + focusChange);
        if (focusChange < 0 || focusChange > 3) {
            Log.e("Drivecast: LinkSDKWrapper", "onAudioFocusChanged: Invalid parameter");
            return;
        }
        Message msg = obtainMessage();
        msg.what = 12;
        msg.arg1 = linkType;
        // stream type, audio type and focus change packed one byte each
        msg.obj = Long.valueOf((((((long) streamType) & 255) << 16) | ((((long) audioType) & 255) << 8)) | (((long) focusChange) & 255));
        // For stream 3, audio type 1 and focus change 2 the packed value is (3 << 16) | (1 << 8) |
        // 2 = 196866; values above 255 keep only their low byte.
        msg.sendToTarget();
    }

    /**
     * Forwards any long parameter unchanged as action 20 for a non-zero link type; it is the only
     * handler of what 12.
     */
    public final void doSetLongParam(int linkType, long param) {
        if (linkType != 0 && this.linkSdk != null) {
            this.linkSdk.requestLinkAction(linkType, 20, param, "");
        }
    }

    public final void doSetDevicesName(int linkType, String devName) {
        Log.d("Drivecast: LinkSDKWrapper", "doSetDevicesName: name = " + devName);
        // Null or empty names are skipped and the rest go out as action 256; unlike the start and
        // stop methods, link type 0 is not filtered here.
        if (!TextUtils.isEmpty(devName) && this.linkSdk != null) {
            this.linkSdk.requestLinkAction(linkType, 256, 0, devName);
        }
    }

    public final void doSetOemLabel(int linkType, String label) {
        Log.d("Drivecast: LinkSDKWrapper", "doSetOemLabel: label = " + label);
        // Same empty check as the device name, sent as action 257.
        if (!TextUtils.isEmpty(label) && this.linkSdk != null) {
            this.linkSdk.requestLinkAction(linkType, 257, 0, label);
        }
    }

    /**
     * Logs the name on the caller's thread, then queues what 16.
     */
    public void setHotspotName(int linkType, String hotspotName) {
        Log.d("Drivecast: LinkSDKWrapper", "setHotspotName: name = " + hotspotName);
        Message msg = obtainMessage();
        msg.what = 16;
        msg.obj = hotspotName;
        msg.arg1 = linkType;
        msg.sendToTarget();
    }

    public final void doSetHotspotName(int linkType, String hotspotName) {
        Log.d("Drivecast: LinkSDKWrapper", "doSetHotspotName: name = " + hotspotName);
        // Same empty check, sent as action 258.
        if (!TextUtils.isEmpty(hotspotName) && this.linkSdk != null) {
            this.linkSdk.requestLinkAction(linkType, 258, 0, hotspotName);
        }
    }

    public void setHotspotPsk(int linkType, String hotspotPsk) {
        Message msg = obtainMessage();
        msg.what = 17;
        msg.obj = hotspotPsk;
        msg.arg1 = linkType;
        msg.sendToTarget();
    }

    public final void doSetHotspotPsk(int linkType, String psk) {
        // The key itself is left out of the log line. Null or empty keys are skipped, and a
        // non-empty one goes out as action 259.
        Log.d("Drivecast: LinkSDKWrapper", "doSetHotspotPsk()");
        if (!TextUtils.isEmpty(psk) && this.linkSdk != null) {
            this.linkSdk.requestLinkAction(linkType, 259, 0, psk);
        }
    }

    public final void doWriteLicenseExtraData(int linkType, String data) {
        Log.d("Drivecast: LinkSDKWrapper", "doWriteLicenseExtraData: data = " + data);
        if (!TextUtils.isEmpty(data) && this.linkSdk != null) {
            // The long parameter carries the string's char count, for example 12 for a
            // 12-character string, alongside the string itself as action 1280.
            this.linkSdk.requestLinkAction(linkType, 1280, (long) data.length(), data);
        }
    }

    public final void doEnableCarplayAudio(int linkType, boolean enable) {
        Log.d("Drivecast: LinkSDKWrapper", "doEnableCarplayAudio: enable = " + enable);
        if (this.linkSdk != null) {
            // The flag is sent as 1 or 0 under action 260, with no link-type check.
            this.linkSdk.requestLinkAction(linkType, 260, enable ? 1 : 0, "");
        }
    }

    public void enableCarplayAudio(int linkType, boolean enable) {
        Message msg = obtainMessage();
        msg.what = 19;
        // The flag is boxed because Message args hold only ints; handleMessage unboxes it for what
        // 19.
        msg.obj = Boolean.valueOf(enable);
        msg.arg1 = linkType;
        msg.sendToTarget();
    }

    public final void doRemoveCarplayPairedDev(int linkType) {
        Log.d("Drivecast: LinkSDKWrapper", "doRemoveCarplayPairedDev()");
        if (this.linkSdk != null) {
            // Sent as action 261 with no parameter or string.
            this.linkSdk.requestLinkAction(linkType, 261, 0, "");
        }
    }

    public void removeCarplayPairedDev(int linkType) {
        Message msg = obtainMessage();
        msg.what = 23;
        msg.arg1 = linkType;
        msg.sendToTarget();
    }

    public final void doUpdateDlnaMediaInfo(int linkType, long value, String title) {
        Log.d("Drivecast: LinkSDKWrapper", "doUpdateDlnaMediaInfo: duration = " + value + ", title = " + title);
        // A null title is replaced by an empty string before sending.
        if (title == null) {
            title = "";
        }
        if (this.linkSdk != null) {
            // The value is divided by 1000 with integer truncation, so 215500 goes out as 215,
            // under action 512.
            this.linkSdk.requestLinkAction(linkType, 512, value / 1000, title);
        }
    }

    /**
     * The duration is an int carried in arg2 and widened to long only when handled.
     */
    public void updateDlnaMediaInfo(int linkType, int duration, String title) {
        Message msg = obtainMessage();
        msg.what = 20;
        msg.obj = title;
        msg.arg1 = linkType;
        msg.arg2 = duration;
        msg.sendToTarget();
    }

    public final void doUpdateDlnaPosition(int linkType, long value) {
        if (this.linkSdk != null) {
            // Same truncating division by 1000 as the media info, under action 513.
            this.linkSdk.requestLinkAction(linkType, 513, value / 1000, "");
        }
    }

    public void updateDlnaPosition(int linkType, long position) {
        Message msg = obtainMessage();
        msg.what = 21;
        // Boxed into obj because a long does not fit the int arg fields.
        msg.obj = Long.valueOf(position);
        msg.arg1 = linkType;
        msg.sendToTarget();
    }

    public final void doUpdateDlnaPlayState(int linkType, int state) {
        Log.d("Drivecast: LinkSDKWrapper", "doUpdateDlnaPlayState: state = " + state);
        if (this.linkSdk != null) {
            // The state is sent unchanged as action 514.
            this.linkSdk.requestLinkAction(linkType, 514, state, "");
        }
    }

    public void updateDlnaPlayState(int linkType, int state) {
        Message msg = obtainMessage();
        msg.what = 22;
        msg.arg1 = linkType;
        msg.arg2 = state;
        msg.sendToTarget();
    }

    public final void doUpdateDlnaVolume(int linkType, int value) {
        Log.d("Drivecast: LinkSDKWrapper", "doUpdateDlnaVolume: volume = " + value);
        if (this.linkSdk != null) {
            // The volume is clamped to 0..100 before being sent as action 515, so -5 becomes 0 and
            // 150 becomes 100.
            if (value < 0) {
                value = 0;
            }
            if (value > 100) {
                value = 100;
            }
            this.linkSdk.requestLinkAction(linkType, 515, value, "");
        }
    }

    public final void doSetDlnaMute(int linkType, int value) {
        Log.d("Drivecast: LinkSDKWrapper", "doSetDlneMute: mute = " + value);
        if (this.linkSdk != null) {
            // Sent unchanged as action 516, with no range check.
            this.linkSdk.requestLinkAction(linkType, 516, value, "");
        }
    }

    public final void doBtPairingResponse(int linkType, int action, String pin) {
        Log.d("Drivecast: LinkSDKWrapper", "doBtPairingResponse()");
        // pairing id in the upper bits, action in the low byte
        long param = this.btPairingId << 8;
        if (pin == null) {
            pin = "";
        }
        if (this.linkSdk != null) {
            // For pairing id 5 and action 1 the parameter is (5 << 8) | 1 = 1281; an action of 256
            // or more would overlap the id bits. A null pin is sent as an empty string under
            // action 279.
            this.linkSdk.requestLinkAction(linkType, 279, param | action, pin);
        }
    }

    public final void doReportGpsLocation(int linkType, long longParam) {
        Log.d("Drivecast: LinkSDKWrapper", "doReportGpsLocation()");
        if (this.linkSdk != null) {
            // The long parameter is passed through unchanged as action 262.
            this.linkSdk.requestLinkAction(linkType, 262, longParam, "");
        }
    }
}

/*
 * Delivers HiCarManager callback events on the Looper given at construction, fanning each one out
 * to every listener registered with that manager. The what codes 1, 2, 4 and 5 match the messages
 * HiCarManager builds, and any other code is ignored.
 */
package app.allerel.client;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class HiCarEventHandler extends Handler {
    public final HiCarManager manager;

    public HiCarEventHandler(HiCarManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what){
            case 1:
                // For code 1, obj holds the device id, arg1 the status and arg2 the reason.
                for(HiCarListener listener:HiCarManager.getListeners(manager)){
                    listener.onDeviceChange((String)msg.obj,msg.arg1,msg.arg2);

                }
                break;
            case 2:
                for(HiCarListener listener:HiCarManager.getListeners(manager)){
                    listener.onDeviceServiceChange((String)msg.obj,msg.arg1);
                }
                break;
            case 4:
                for(HiCarListener listener: HiCarManager.getListeners(manager)){
                    listener.onPinCode((String)msg.obj);
                }
                break;
            case 5:
                for(HiCarListener listener:HiCarManager.getListeners(manager)){
                    listener.onBinderDied();
                }
                break;

        }
    }
}

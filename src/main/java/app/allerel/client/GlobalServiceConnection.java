/*
 * Handles the bind made in GlobalServices. On connect it publishes the binder as the shared
 * ServiceBinder and notifies any registered observer; on disconnect it clears the shared
 * reference.
 */
package app.allerel.client;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import app.link.carplay.ServiceBinder;

public final class GlobalServiceConnection implements ServiceConnection {
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.d("Allerel: GlobalServicesClient", "onServiceConnected()");
        // The cast requires the binder returned by the service to be a ServiceBinder object.
        GlobalServices.setService((ServiceBinder) service);
        if (GlobalServices.getObserver() != null) {
            GlobalServices.getObserver().onServerReady();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.d("Allerel: GlobalServicesClient", "onServiceDisconnected()");
        GlobalServices.setService(null);
    }
}

/*
 * Holds process-wide static state for the Allerel service: the bound ServiceBinder, one
 * ServiceObserver, and the connection that fills them in. Client classes call getService() to open
 * their sessions, so they must run after onServiceConnected has set it.
 */
package app.allerel.client;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.Log;

import app.link.carplay.ServiceBinder;

import com.allerel.car.service.AllerelService;

public class GlobalServices {
    public static ServiceBinder service;
    public static ServiceObserver observer;
    public static ServiceConnection connection = new GlobalServiceConnection();

    public static void bindAllerelService(Context context) {
        Log.d("Allerel: GlobalServicesClient", "bindConnectService()");

        // start connect service
        Intent intent = new Intent(context, AllerelService.class);
        intent.setAction("com.allerel.car.action.AllerelService");
        // Starting as well as binding keeps the service running after the last unbind.
        context.startService(intent);
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public static ServiceObserver getObserver() {
        return observer;
    }

    public static void setObserver(ServiceObserver listener) {
        observer = listener;
        // An observer registered after connection is notified at once; otherwise
        // GlobalServiceConnection notifies it on connect.
        if (service != null)
            listener.onServerReady();
    }

    public static void clearObserver() {
        observer = null;
    }

    public static ServiceBinder getService() {
        return service;
    }

    public static ServiceBinder setService(ServiceBinder s) {
        service = s;
        return service;
    }
}

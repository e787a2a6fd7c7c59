/*
 * Starts AllerelService once the device reports boot completed; other broadcasts are only logged.
 */
package com.allerel.car.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.allerel.car.app.AllerelApplication;
import com.allerel.car.service.AllerelService;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("BootReceiver", "onReceive intent = " + intent.getAction());
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            // The application instance supplies the context here; Android creates the application
            // before delivering a broadcast, so instance is already set.
            Intent launchIntent = new Intent(AllerelApplication.getInstance(), AllerelService.class);
            AllerelApplication.getInstance().startService(launchIntent);
        }
    }
}

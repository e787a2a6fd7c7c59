/*
 * Hosts the phone-link session machinery for bound clients: onCreate wires a LinkManager to a
 * SessionFactory that also listens to it, and every onBind hands out the one ServiceBinder built
 * over that factory.
 */
package com.allerel.car.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import app.link.carplay.LinkManager;
import app.link.carplay.ServiceBinder;
import app.link.carplay.SessionFactory;

public class AllerelService extends Service {
    public LinkManager linkManager;
    public SessionFactory sessionFactory;
    public ServiceBinder binder;

    @Override
    public void onCreate() {
        Log.d("Allerel: AllerelService", "onCreate()");
        super.onCreate();
        linkManager = new LinkManager(this);
        sessionFactory = new SessionFactory(linkManager);
        // The factory is registered as the manager's listener only after both exist, since each
        // refers to the other.
        linkManager.setListener(sessionFactory);
        binder = new ServiceBinder(sessionFactory);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d("Allerel: AllerelService", "onBind()");
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("Allerel: AllerelService", "onStartCommand()");
        return super.onStartCommand(intent, flags, startId);
    }
}

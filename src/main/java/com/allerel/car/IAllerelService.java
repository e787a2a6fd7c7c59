/*
 * Service interface whose methods come in pairs: each open or create call takes a client callback
 * object and returns the session, decoder, connector or service for it, and each matching close or
 * destroy call takes a client object of the same type. Every method may throw RemoteException, as
 * binder calls do.
 */
package com.allerel.car;

import android.os.Binder;
import android.os.IInterface;
import android.os.RemoteException;

import app.allerel.ipc.Activation;
import app.allerel.ipc.ActivationSession;
import app.allerel.ipc.Connector;
import app.allerel.ipc.ConnectorCallback;
import app.allerel.ipc.H264Decoder;
import app.allerel.ipc.H264Media;
import app.allerel.ipc.HiCarCallback;
import app.allerel.ipc.HiCarService;
import app.allerel.ipc.StreamDecoder;
import app.allerel.ipc.StreamMedia;
import app.allerel.ipc.Upgrade;
import app.allerel.ipc.UpgradeSession;

/**
 * The service's entry point: opens and closes the sessions and servers its clients use.
 */
public interface IAllerelService extends IInterface {
    ActivationSession openActivationSession(Activation client) throws RemoteException;

    void closeActivationSession(Activation client) throws RemoteException;

    UpgradeSession openUpgradeSession(Upgrade client) throws RemoteException;

    void closeUpgradeSession(Upgrade client) throws RemoteException;

    void onBind() throws RemoteException;

    H264Decoder createH264Decoder(H264Media client) throws RemoteException;

    void destroyH264Decoder(H264Media client) throws RemoteException;

    Connector createConnector(ConnectorCallback client) throws RemoteException;

    void closeConnector(ConnectorCallback client) throws RemoteException;

    StreamDecoder createStreamDecoder(StreamMedia client) throws RemoteException;

    void closeStreamDecoder(StreamMedia client) throws RemoteException;

    HiCarService createHiCarService(HiCarCallback client) throws RemoteException;

    void closeHiCarService(HiCarCallback client) throws RemoteException;

    /**
     * Local binder: clients in this process cast it and call it directly.
     */
    abstract class Stub extends Binder implements IAllerelService {
        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}

/*
 * Sends a link state, a resolution and a start request to a binder object, possibly in another
 * process. asInterface returns the same-process object registered under the descriptor or a proxy
 * around the binder. The proxy writes the descriptor token and any int arguments into a pooled
 * Parcel, makes a blocking transaction with code 1 for setLinkState, 2 for setResolution or 3 for
 * start, and rethrows any exception returned in the reply. When transact returns false and a
 * static default implementation is set, the call is passed to it. H264Media uses different codes
 * for link state and resolution, namely 3 and 1.
 */
package app.allerel.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface StreamMedia extends IInterface {
    void setLinkState(int linkType, int state) throws RemoteException;

    void setResolution(int width, int height) throws RemoteException;

    void start() throws RemoteException;

    abstract class StreamMediaStub extends Binder implements StreamMedia {
        public static StreamMedia asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // The descriptor differs from those of the other interfaces, so a binder attached
            // under one of them does not match here and gets a proxy.
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.allerel.car.IStreamMedia");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof StreamMedia)) {
                return new StreamMediaProxy(iBinder);
            }
            return (StreamMedia) queryLocalInterface;
        }

        public static StreamMedia getDefaultImpl() {
            return StreamMediaProxy.defaultImpl;
        }

        private static class StreamMediaProxy implements StreamMedia {
            /**
             * Static, so a default implementation set here serves every proxy of this interface
             * whose transaction returns false.
             */
            public static StreamMedia defaultImpl;
            public IBinder remote;

            public StreamMediaProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }

            @Override // app.allerel.ipc.StreamMedia
            public void setLinkState(int linkType, int state) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.allerel.car.IStreamMedia");
                    parcel.writeInt(linkType);
                    parcel.writeInt(state);
                    // A true result or an absent default means the reply is read and any remote
                    // exception is rethrown here.
                    if (this.remote.transact(1, parcel, parcel2, 0) || getDefaultImpl() == null) {
                        parcel2.readException();
                    } else {
                        getDefaultImpl().setLinkState(linkType, state);
                    }
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            @Override // app.allerel.ipc.StreamMedia
            public void setResolution(int width, int height) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.allerel.car.IStreamMedia");
                    parcel.writeInt(width);
                    parcel.writeInt(height);
                    if (this.remote.transact(2, parcel, parcel2, 0) || getDefaultImpl() == null) {
                        parcel2.readException();
                    } else {
                        getDefaultImpl().setResolution(width, height);
                    }
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            @Override // app.allerel.ipc.StreamMedia
            public void start() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    // start carries no arguments, so the request holds only the token before
                    // transaction code 3.
                    parcel.writeInterfaceToken("com.allerel.car.IStreamMedia");
                    if (this.remote.transact(3, parcel, parcel2, 0) || getDefaultImpl() == null) {
                        parcel2.readException();
                    } else {
                        getDefaultImpl().start();
                    }
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }
        }
    }
}

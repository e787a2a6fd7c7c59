/*
 * Passes three pairs of ints to a binder object, possibly in another process: a resolution, a
 * display size, and a link type with its state. asInterface returns the same-process object
 * registered under the descriptor or wraps the binder in a proxy. Each proxy method writes the
 * descriptor token and both ints into a pooled Parcel, makes a blocking transaction with code 1, 2
 * or 3, and rethrows any exception the receiver placed in the reply. If the transaction returns
 * false and a static default implementation is set, the call goes there instead.
 */
package app.allerel.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface H264Media extends IInterface {
    void setDisplaySize(int width, int height) throws RemoteException;

    void setLinkState(int linkType, int state) throws RemoteException;

    void setResolution(int width, int height) throws RemoteException;

    abstract class H264MediaStub extends Binder implements H264Media {
        public static H264Media asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // Only an object of this interface found under the descriptor is returned directly;
            // anything else is wrapped so calls go through transact.
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.allerel.car.IH264Media");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof H264Media)) {
                return new H264MediaProxy(iBinder);
            }
            return (H264Media) queryLocalInterface;
        }

        public static H264Media getDefaultImpl() {
            return H264MediaProxy.defaultImpl;
        }

        private static class H264MediaProxy implements H264Media {
            public static H264Media defaultImpl;
            public IBinder remote;

            public H264MediaProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }

            @Override // app.allerel.ipc.H264Media
            public void setResolution(int width, int height) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.allerel.car.IH264Media");
                    // Width precedes height, and the receiver must read them in that order;
                    // swapping them here would swap the axes there.
                    parcel.writeInt(width);
                    parcel.writeInt(height);
                    // Code 1 is setResolution; setDisplaySize and setLinkState use 2 and 3 with
                    // the same layout of token plus two ints.
                    if (this.remote.transact(1, parcel, parcel2, 0) || getDefaultImpl() == null) {
                        parcel2.readException();
                    } else {
                        getDefaultImpl().setResolution(width, height);
                    }
                } finally {
                    // The reply is recycled before the request, and both are released even when
                    // transact or readException throws.
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            @Override // app.allerel.ipc.H264Media
            public void setDisplaySize(int width, int height) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.allerel.car.IH264Media");
                    parcel.writeInt(width);
                    parcel.writeInt(height);
                    if (this.remote.transact(2, parcel, parcel2, 0) || getDefaultImpl() == null) {
                        parcel2.readException();
                    } else {
                        getDefaultImpl().setDisplaySize(width, height);
                    }
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            @Override // app.allerel.ipc.H264Media
            public void setLinkState(int linkType, int state) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.allerel.car.IH264Media");
                    // linkType comes first and state second; both are plain ints whose meaning
                    // rests with the receiver.
                    parcel.writeInt(linkType);
                    parcel.writeInt(state);
                    if (this.remote.transact(3, parcel, parcel2, 0) || getDefaultImpl() == null) {
                        parcel2.readException();
                    } else {
                        getDefaultImpl().setLinkState(linkType, state);
                    }
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }
        }
    }
}

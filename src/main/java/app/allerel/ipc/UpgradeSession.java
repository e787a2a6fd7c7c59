/*
 * Wraps a binder so that begin, download and commit, none of which carry arguments, can be called
 * on an object that may live in another process. asInterface returns the same-process object
 * registered under the descriptor or a new proxy around the binder. Each proxy method writes only
 * the descriptor token to a pooled Parcel, makes a blocking transaction, and rethrows any
 * exception the receiver wrote to the reply. When transact returns false and a static default
 * implementation is set, the call goes to that object instead.
 */
package app.allerel.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Remote upgrade session controlling begin, download and commit, with codes 1, 2 and 3 in that order.
 */
public interface UpgradeSession extends IInterface {

    void download() throws RemoteException;

    void begin() throws RemoteException;

    void commit() throws RemoteException;

    abstract class UpgradeSessionStub extends Binder implements UpgradeSession {
        public static UpgradeSession asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // A local hit skips the proxy entirely, so calls on a same-process session run
            // directly on the caller's thread with no parceling.
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.allerel.car.IUpgradeSession");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof UpgradeSession)) {
                return new UpgradeSessionProxy(iBinder);
            }
            return (UpgradeSession) queryLocalInterface;
        }

        public static UpgradeSession getDefaultImpl() {
            return UpgradeSessionProxy.defaultImpl;
        }

        private static class UpgradeSessionProxy implements UpgradeSession {
            /**
             * Static and shared by every proxy of this interface; getDefaultImpl reads it for the
             * fallback in each method.
             */
            public static UpgradeSession defaultImpl;
            public IBinder remote;

            public UpgradeSessionProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }

            @Override // app.allerel.ipc.UpgradeSession
            public void begin() throws RemoteException {
                Parcel parcelObtain = Parcel.obtain();
                // The second parcel receives the reply; both are recycled in the finally block,
                // reply first.
                Parcel parcelObtain2 = Parcel.obtain();
                try {
                    parcelObtain.writeInterfaceToken("com.allerel.car.IUpgradeSession");
                    // Code 1 is begin; the value must match the receiving stub, not this
                    // interface's declaration order, where download comes first.
                    boolean zTransact = this.remote.transact(1, parcelObtain, parcelObtain2, 0);
                    if (zTransact || UpgradeSessionStub.getDefaultImpl() == null) {
                        // Rethrows an exception the receiver wrote to the reply; with no default
                        // implementation this path runs even when transact returns false.
                        parcelObtain2.readException();
                    } else {
                        UpgradeSessionStub.getDefaultImpl().begin();
                    }
                } finally {
                    parcelObtain2.recycle();
                    parcelObtain.recycle();
                }
            }

            @Override // app.allerel.ipc.UpgradeSession
            public void download() throws RemoteException {
                Parcel parcelObtain = Parcel.obtain();
                Parcel parcelObtain2 = Parcel.obtain();
                try {
                    parcelObtain.writeInterfaceToken("com.allerel.car.IUpgradeSession");
                    // Code 2 is download, which falls between begin and commit.
                    boolean zTransact = this.remote.transact(2, parcelObtain, parcelObtain2, 0);
                    if (zTransact || UpgradeSessionStub.getDefaultImpl() == null) {
                        parcelObtain2.readException();
                    } else {
                        UpgradeSessionStub.getDefaultImpl().download();
                    }
                } finally {
                    parcelObtain2.recycle();
                    parcelObtain.recycle();
                }
            }

            @Override // app.allerel.ipc.UpgradeSession
            public void commit() throws RemoteException {
                Parcel parcelObtain = Parcel.obtain();
                Parcel parcelObtain2 = Parcel.obtain();
                try {
                    parcelObtain.writeInterfaceToken("com.allerel.car.IUpgradeSession");
                    // Code 3 is commit, the last of the three codes this proxy sends.
                    boolean zTransact = this.remote.transact(3, parcelObtain, parcelObtain2, 0);
                    if (zTransact || UpgradeSessionStub.getDefaultImpl() == null) {
                        parcelObtain2.readException();
                    } else {
                        // Reached only when transact returned false and a default implementation
                        // is set; the reply is then left unread.
                        UpgradeSessionStub.getDefaultImpl().commit();
                    }
                } finally {
                    parcelObtain2.recycle();
                    parcelObtain.recycle();
                }
            }
        }
    }
}

/*
 * Reports an upgrade state int and a string to a binder object, possibly in another process.
 * asInterface returns the same-process object under the descriptor or a proxy. The proxy writes
 * the token, state and info in that order, makes blocking transaction code 1, and rethrows any
 * exception sent back. It hands the call to a static default implementation instead when transact
 * returns false and one is set.
 */
package app.allerel.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface Upgrade extends IInterface {
    void reportUpgradeState(int state, String info) throws RemoteException;

    abstract class UpgradeStub extends Binder implements Upgrade {
        public static Upgrade asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.allerel.car.IUpgrade");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof Upgrade)) {
                return new UpgradeProxy(iBinder);
            }
            return (Upgrade) queryLocalInterface;
        }

        public static Upgrade getDefaultImpl() {
            return UpgradeProxy.defaultImpl;
        }

        private static class UpgradeProxy implements Upgrade {
            public static Upgrade defaultImpl;
            public IBinder remote;

            public UpgradeProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }

            @Override // app.allerel.ipc.Upgrade
            public void reportUpgradeState(int state, String info) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.allerel.car.IUpgrade");
                    parcel.writeInt(state);
                    // info follows state, so the receiver must read the int before the string.
                    parcel.writeString(info);
                    if (this.remote.transact(1, parcel, parcel2, 0) || getDefaultImpl() == null) {
                        parcel2.readException();
                    } else {
                        getDefaultImpl().reportUpgradeState(state, info);
                    }
                } finally {
                    // Both pooled parcels return to the pool here whether the call succeeds,
                    // throws, or is delegated.
                    parcel2.recycle();
                    parcel.recycle();
                }
            }
        }
    }
}

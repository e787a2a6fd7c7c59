/*
 * Sends a state report of two ints and a string to a binder object, which may live in another
 * process. asInterface hands back the same-process object registered under the descriptor or else
 * wraps the binder in a proxy. The proxy writes the token and arguments to a pooled Parcel, makes
 * transaction code 1, and rethrows any exception carried back in the reply.
 */
package app.allerel.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface Activation extends IInterface {
    void reportState(int state, int type, String info) throws RemoteException;

    abstract class ActivationStub extends Binder implements Activation {
        public static Activation asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // A hit means the binder is in this process, so calls go straight to the object with
            // no parceling; a null binder never reaches here and yields null.
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.allerel.car.IActivation");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof Activation)) {
                return new ActivationProxy(iBinder);
            }
            return (Activation) queryLocalInterface;
        }

        public static Activation getDefaultImpl() {
            return ActivationProxy.defaultImpl;
        }

        private static class ActivationProxy implements Activation {
            public static Activation defaultImpl;
            public IBinder remote;

            public ActivationProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }

            @Override // app.allerel.ipc.Activation
            public void reportState(int state, int type, String info) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    // The receiver must read the token, then state, type and info in this order,
                    // since Parcel reads are sequential.
                    parcel.writeInterfaceToken("com.allerel.car.IActivation");
                    parcel.writeInt(state);
                    parcel.writeInt(type);
                    parcel.writeString(info);
                    boolean transact = this.remote.transact(1, parcel, parcel2, 0);
                    if (transact || getDefaultImpl() == null) {
                        parcel2.readException();
                    } else {
                        getDefaultImpl().reportState(state, type, info);
                    }
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }
        }
    }
}

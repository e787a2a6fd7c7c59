/*
 * Drives a remote session through four calls: activate, a query of whether it is active, release,
 * and setting a string id code. asInterface returns the same-process object registered under the
 * descriptor or a proxy around the binder. Each proxy method writes the descriptor token (plus the
 * id code for setIdCode), makes a blocking transaction with its own code, and reads the reply. The
 * codes are 1 for isActive, 2 for release, 3 for setIdCode and 4 for activate, which differs from
 * the declaration order. When a transaction returns false and a static default implementation is
 * set, the call is handed to it instead.
 */
package app.allerel.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ActivationSession extends IInterface {

    void activate() throws RemoteException;

    boolean isActive() throws RemoteException;

    void release() throws RemoteException;

    void setIdCode(String idCode) throws RemoteException;

    abstract class ActivationSessionStub extends Binder implements ActivationSession {
        /**
         * A null binder yields null; a binder whose local interface is missing or of another type
         * gets a new proxy on each call.
         */
        public static ActivationSession asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.allerel.car.IActivationSession");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ActivationSession)) {
                return new ActivationSessionProxy(iBinder);
            }
            return (ActivationSession) queryLocalInterface;
        }

        public static ActivationSession getDefaultImpl() {
            return ActivationSessionProxy.defaultImpl;
        }

        private static class ActivationSessionProxy implements ActivationSession {
            /**
             * Shared by all proxies of this interface and read through getDefaultImpl; while it is
             * null, every call reads the reply even when the transaction returns false.
             */
            public static ActivationSession defaultImpl;
            public IBinder remote;

            public ActivationSessionProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }

            @Override // app.allerel.ipc.ActivationSession
            public boolean isActive() throws RemoteException {
                boolean z;
                Parcel parcelObtain = Parcel.obtain();
                // Two pooled parcels: one carries the request, the other receives the reply; both
                // go back to the pool in the finally block even if transact or readException
                // throws.
                Parcel parcelObtain2 = Parcel.obtain();
                try {
                    parcelObtain.writeInterfaceToken("com.allerel.car.IActivationSession");
                    // Flags 0 makes this a blocking two-way call, so the reply holds the result
                    // once transact returns.
                    boolean zTransact = this.remote.transact(1, parcelObtain, parcelObtain2, 0);
                    if (!zTransact && ActivationSessionStub.getDefaultImpl() != null) {
                        z = ActivationSessionStub.getDefaultImpl().isActive();
                    } else {
                        parcelObtain2.readException();
                        // The answer travels as an int after the exception header: 0 gives false,
                        // and any other value, such as 1 or 2, gives true.
                        if (parcelObtain2.readInt() != 0) {
                            z = true;
                        } else {
                            z = false;
                        }
                    }
                    return z;
                } finally {
                    parcelObtain2.recycle();
                    parcelObtain.recycle();
                }
            }

            @Override // app.allerel.ipc.ActivationSession
            public void release() throws RemoteException {
                Parcel parcelObtain = Parcel.obtain();
                Parcel parcelObtain2 = Parcel.obtain();
                try {
                    parcelObtain.writeInterfaceToken("com.allerel.car.IActivationSession");
                    boolean zTransact = this.remote.transact(2, parcelObtain, parcelObtain2, 0);
                    if (zTransact || ActivationSessionStub.getDefaultImpl() == null) {
                        parcelObtain2.readException();
                    } else {
                        ActivationSessionStub.getDefaultImpl().release();
                    }
                } finally {
                    parcelObtain2.recycle();
                    parcelObtain.recycle();
                }
            }

            @Override // app.allerel.ipc.ActivationSession
            public void setIdCode(String idCode) throws RemoteException {
                Parcel parcelObtain = Parcel.obtain();
                Parcel parcelObtain2 = Parcel.obtain();
                try {
                    parcelObtain.writeInterfaceToken("com.allerel.car.IActivationSession");
                    // The id code goes after the token, where the receiver must read it as a
                    // string.
                    parcelObtain.writeString(idCode);
                    boolean zTransact = this.remote.transact(3, parcelObtain, parcelObtain2, 0);
                    if (zTransact || ActivationSessionStub.getDefaultImpl() == null) {
                        parcelObtain2.readException();
                    } else {
                        ActivationSessionStub.getDefaultImpl().setIdCode(idCode);
                    }
                } finally {
                    parcelObtain2.recycle();
                    parcelObtain.recycle();
                }
            }

            @Override // app.allerel.ipc.ActivationSession
            public void activate() throws RemoteException {
                Parcel parcelObtain = Parcel.obtain();
                Parcel parcelObtain2 = Parcel.obtain();
                try {
                    parcelObtain.writeInterfaceToken("com.allerel.car.IActivationSession");
                    // Code 4 is activate even though it is declared first; the receiving side must
                    // map codes the same way.
                    boolean zTransact = this.remote.transact(4, parcelObtain, parcelObtain2, 0);
                    if (zTransact || ActivationSessionStub.getDefaultImpl() == null) {
                        parcelObtain2.readException();
                    } else {
                        ActivationSessionStub.getDefaultImpl().activate();
                    }
                } finally {
                    parcelObtain2.recycle();
                    parcelObtain.recycle();
                }
            }
        }
    }
}

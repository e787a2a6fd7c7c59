/*
 * Defines a Binder IPC interface with three calls. writeEvent and writeHiLog are one-way and
 * return at once, while getUploadFile waits for a reply carrying an optional Uri. On the serving
 * side, a Stub subclass reads each call's arguments from the Parcel in onTransact and runs its own
 * implementation. On the calling side, asInterface either hands back a Stub in the same process or
 * wraps a remote IBinder in a Proxy that writes the arguments. When transact reports failure, the
 * Proxy falls back to a static default implementation set once through setDefaultImpl.
 */
package com.huawei.hiviewlite;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IHiViewLiteServiceRemoteBinder extends IInterface {
    Uri getUploadFile(int type, String packageName) throws RemoteException;
    void writeEvent(String content) throws RemoteException;
    void writeHiLog(int priority, String tag, int domain, int pid, long tid, String log) throws RemoteException;

    abstract class Stub extends Binder implements IHiViewLiteServiceRemoteBinder {
        public static final String DESCRIPTOR = "com.huawei.hiviewlite.IHiViewLiteServiceRemoteBinder";
        /**
         * Transaction codes shared by both sides: each Proxy method sends one, and onTransact
         * dispatches on it, so a value must never change on only one side.
         */
        public static final int TRANSACTION_getUploadFile = 2;
        public static final int TRANSACTION_writeEvent = 1;
        public static final int TRANSACTION_writeHiLog = 3;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in asInterface
            // returns it directly to callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder whose local interface is this type is returned as is,
         * with no marshalling. Any other binder, such as one from another process, is wrapped in a
         * new Proxy.
         */
        public static IHiViewLiteServiceRemoteBinder asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof IHiViewLiteServiceRemoteBinder)) {
                return new Proxy(binder);
            }
            return (IHiViewLiteServiceRemoteBinder) localInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            if (code != TRANSACTION_writeEvent) {
                if (code != TRANSACTION_getUploadFile) {
                    if (code != TRANSACTION_writeHiLog) {
                        if (code != INTERFACE_TRANSACTION) {
                            // Unknown codes go to Binder's own handling, which decides the return
                            // value.
                            return super.onTransact(code, data, reply, flags);
                        }
                        // INTERFACE_TRANSACTION answers a descriptor query with DESCRIPTOR.
                        reply.writeString(descriptor);
                        return true;
                    }
                    // Checks the interface token the Proxy wrote with writeInterfaceToken, so a
                    // parcel sent for another interface is rejected.
                    data.enforceInterface(descriptor);
                    int priority = data.readInt();
                    String tag = data.readString();
                    int domain = data.readInt();
                    int pid = data.readInt();
                    long tid = data.readLong();
                    String log = data.readString();
                    // Nothing is written to reply, because the Proxy sends this call with
                    // FLAG_ONEWAY and a null reply.
                    writeHiLog(priority, tag, domain, pid, tid, log);
                    return true;
                }
                data.enforceInterface(descriptor);
                int type = data.readInt();
                String packageName = data.readString();
                Uri uploadFile = getUploadFile(type, packageName);
                // The reply layout is an exception header, then a 1 or 0 flag, then the Uri only
                // when the flag is 1. Proxy.getUploadFile reads it back in this same order.
                reply.writeNoException();
                if (uploadFile != null) {
                    reply.writeInt(1);
                    uploadFile.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            data.enforceInterface(descriptor);
            String content = data.readString();
            writeEvent(content);
            return true;
        }

        private static class Proxy implements IHiViewLiteServiceRemoteBinder {
            /**
             * A static fallback shared by every Proxy. It is used only when transact returns
             * false, and setDefaultImpl sets it at most once.
             */
            public static IHiViewLiteServiceRemoteBinder sDefaultImpl;
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override // com.huawei.hiviewlite.IHiViewLiteServiceRemoteBinder
            public void writeEvent(String content) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(content);
                    // FLAG_ONEWAY makes transact return without waiting for the call to run. The
                    // default implementation is called only when transact returns false and a
                    // default has been set.
                    boolean status = this.mRemote.transact(Stub.TRANSACTION_writeEvent, data, null, IBinder.FLAG_ONEWAY);
                    if (status || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().writeEvent(content);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.huawei.hiviewlite.IHiViewLiteServiceRemoteBinder
            public Uri getUploadFile(int type, String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(type);
                    data.writeString(packageName);
                    boolean status = this.mRemote.transact(Stub.TRANSACTION_getUploadFile, data, reply, 0);
                    // A failed transact with a default set returns the default's result, and the
                    // reply is never read.
                    if (!status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getUploadFile(type, packageName);
                    }
                    // Reads the header written by writeNoException, and throws if the remote side
                    // wrote an exception instead.
                    reply.readException();
                    // The flag written by onTransact tells a null result (0) from a Uri that
                    // follows (1).
                    return reply.readInt() != 0 ? Uri.CREATOR.createFromParcel(reply) : null;
                } finally {
                    // Both parcels came from Parcel.obtain, so they are recycled in every path,
                    // including a thrown exception.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.huawei.hiviewlite.IHiViewLiteServiceRemoteBinder
            public void writeHiLog(int priority, String tag, int domain, int pid, long tid, String log) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(priority);
                    data.writeString(tag);
                    data.writeInt(domain);
                    data.writeInt(pid);
                    data.writeLong(tid);
                    data.writeString(log);
                    // Same one-way send and fallback rule as writeEvent, with six arguments in the
                    // order onTransact reads them.
                    boolean status = this.mRemote.transact(Stub.TRANSACTION_writeHiLog, data, null, IBinder.FLAG_ONEWAY);
                    if (status || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().writeHiLog(priority, tag, domain, pid, tid, log);
                } finally {
                    data.recycle();
                }
            }
        }

        /**
         * Only the first non-null implementation is kept. Later calls, and any call with null,
         * return false and change nothing.
         */
        public static boolean setDefaultImpl(IHiViewLiteServiceRemoteBinder impl) {
            if (Proxy.sDefaultImpl != null || impl == null) {
                return false;
            }
            Proxy.sDefaultImpl = impl;
            return true;
        }

        public static IHiViewLiteServiceRemoteBinder getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * A no-op implementation: getUploadFile and asBinder return null, and the two write methods do
     * nothing.
     */
    class Default implements IHiViewLiteServiceRemoteBinder {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.huawei.hiviewlite.IHiViewLiteServiceRemoteBinder
        public Uri getUploadFile(int type, String packageName) {
            return null;
        }

        @Override // com.huawei.hiviewlite.IHiViewLiteServiceRemoteBinder
        public void writeEvent(String content) {
        }

        @Override // com.huawei.hiviewlite.IHiViewLiteServiceRemoteBinder
        public void writeHiLog(int priority, String tag, int domain, int pid, long tid, String log) {
        }
    }
}

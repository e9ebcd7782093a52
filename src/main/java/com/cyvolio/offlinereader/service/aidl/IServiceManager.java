/*
 * Passes binder objects by name between processes. addService sends a name together with a binder,
 * and getService sends a name and receives a binder back. addService is sent one-way. getService
 * is the only two-way call in this file: the Proxy blocks until the Stub's reply arrives, then
 * rethrows any exception recorded in the reply before reading the binder. A binder obtained this
 * way can be handed to another interface's asInterface to get a usable object for it.
 */
package com.cyvolio.offlinereader.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IServiceManager extends IInterface
{
    public abstract void addService(String name, IBinder service)
        throws RemoteException;

    public abstract IBinder getService(String name)
        throws RemoteException;

    public abstract class Stub extends Binder
        implements IServiceManager
    {
        private static final String DESCRIPTOR = "com.cyvolio.offlinereader.service.aidl.IServiceManager";
        /**
         * getService is 1 and addService is 2; both sides must agree on these numbers.
         */
        static final int TRANSACTION_addService = 2;
        static final int TRANSACTION_getService = 1;

        public Stub()
        {
            attachInterface(this, "com.cyvolio.offlinereader.service.aidl.IServiceManager");
        }

        /**
         * Returns null for null, the local Stub when it was registered in this process, and
         * otherwise a new Proxy.
         */
        public static IServiceManager asInterface(IBinder binder)
        {
            IServiceManager manager;
            if (binder == null)
            {
                manager = null;
            }
            else
            {
                IInterface localInterface = binder.queryLocalInterface("com.cyvolio.offlinereader.service.aidl.IServiceManager");
                if ((localInterface != null) && (localInterface instanceof IServiceManager))
                    manager = (IServiceManager)localInterface;
                else
                    manager = new Proxy(binder);
            }
            return manager;
        }

        public IBinder asBinder()
        {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException
        {
            boolean result = true;
            switch (code)
            {
                case TRANSACTION_getService:
                {
                    // Rejects a mismatched interface token before the name is read.
                    data.enforceInterface("com.cyvolio.offlinereader.service.aidl.IServiceManager");
                    IBinder service = getService(data.readString());
                    // The no-exception marker must be written first, because the Proxy calls
                    // readException before readStrongBinder. Without it the reply would be
                    // misread.
                    reply.writeNoException();
                    reply.writeStrongBinder(service);
                    break;
                }
                case TRANSACTION_addService:
                    data.enforceInterface("com.cyvolio.offlinereader.service.aidl.IServiceManager");
                    // Read order matches the Proxy: name first, then the binder. No reply is
                    // written because the call is one-way.
                    addService(data.readString(), data.readStrongBinder());
                    break;
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.cyvolio.offlinereader.service.aidl.IServiceManager");
                    break;
                default:
                    result = super.onTransact(code, data, reply, flags);
                    break;
            }
            return result;
        }

        static class Proxy
            implements IServiceManager
        {
            /**
             * Remote binder that both calls go through.
             */
            private IBinder mRemote;

            Proxy(IBinder remote)
            {
                this.mRemote = remote;
            }

            public void addService(String name, IBinder service)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.cyvolio.offlinereader.service.aidl.IServiceManager");
                    data.writeString(name);
                    // Writes a reference to the binder object itself, so the receiver gets a
                    // handle it can call rather than a copy of any data.
                    data.writeStrongBinder(service);
                    this.mRemote.transact(Stub.TRANSACTION_addService, data, null, Binder.FLAG_ONEWAY);
                    return;
                }
                finally
                {
                    data.recycle();
                }
            }

            public IBinder asBinder()
            {
                return this.mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return "com.cyvolio.offlinereader.service.aidl.IServiceManager";
            }

            public IBinder getService(String name)
                throws RemoteException
            {
                // Uses two pooled Parcels, one for the arguments and one for the reply. Both are
                // recycled in finally, the reply first.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.cyvolio.offlinereader.service.aidl.IServiceManager");
                    data.writeString(name);
                    // Flags 0 make this a blocking call: transact returns only after the Stub has
                    // filled the reply.
                    this.mRemote.transact(Stub.TRANSACTION_getService, data, reply, 0);
                    // Rethrows an exception the remote side recorded in the reply. On success it
                    // consumes the marker written by writeNoException, so the binder is read next.
                    reply.readException();
                    return reply.readStrongBinder();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}

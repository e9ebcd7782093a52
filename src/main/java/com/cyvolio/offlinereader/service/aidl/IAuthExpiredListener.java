/*
 * Lets one side notify the other that authentication has expired or failed, each notice carrying
 * one message string, and supplies both Binder ends for it. The receiving side implements Stub.
 * The sending side gets the interface from a binder it holds through asInterface, which gives a
 * Proxy across processes. Stub.onTransact checks the interface token and routes code 1 to
 * onAuthExpired and code 2 to onAuthFailed.
 */
package com.cyvolio.offlinereader.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IAuthExpiredListener extends IInterface
{
    public abstract void onAuthExpired(String message)
        throws RemoteException;

    public abstract void onAuthFailed(String message)
        throws RemoteException;

    public abstract class Stub extends Binder
        implements IAuthExpiredListener
    {
        private static final String DESCRIPTOR = "com.cyvolio.offlinereader.service.aidl.IAuthExpiredListener";
        /**
         * Codes 1 and 2 must stay paired with the same methods on both ends of the channel.
         */
        static final int TRANSACTION_onAuthExpired = 1;
        static final int TRANSACTION_onAuthFailed = 2;

        public Stub()
        {
            // Registration that lets same-process callers of asInterface get this object directly
            // instead of a Proxy.
            attachInterface(this, "com.cyvolio.offlinereader.service.aidl.IAuthExpiredListener");
        }

        /**
         * Null in, null out. A Stub registered in this process is returned as is; anything else is
         * wrapped in a fresh Proxy.
         */
        public static IAuthExpiredListener asInterface(IBinder binder)
        {
            IAuthExpiredListener listener;
            if (binder == null)
            {
                listener = null;
            }
            else
            {
                IInterface localInterface = binder.queryLocalInterface("com.cyvolio.offlinereader.service.aidl.IAuthExpiredListener");
                if ((localInterface != null) && (localInterface instanceof IAuthExpiredListener))
                    listener = (IAuthExpiredListener)localInterface;
                else
                    listener = new Proxy(binder);
            }
            return listener;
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
                case TRANSACTION_onAuthExpired:
                    // Throws SecurityException if the sender wrote a different interface token,
                    // before the message is read.
                    data.enforceInterface("com.cyvolio.offlinereader.service.aidl.IAuthExpiredListener");
                    onAuthExpired(data.readString());
                    break;
                case TRANSACTION_onAuthFailed:
                    data.enforceInterface("com.cyvolio.offlinereader.service.aidl.IAuthExpiredListener");
                    onAuthFailed(data.readString());
                    break;
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.cyvolio.offlinereader.service.aidl.IAuthExpiredListener");
                    break;
                default:
                    // Codes not handled here fall through to Binder's own handling.
                    result = super.onTransact(code, data, reply, flags);
                    break;
            }
            return result;
        }

        /**
         * Sends listener callbacks to the remote object. Both are sent with Binder.FLAG_ONEWAY, so the
         * caller does not wait for the listener to finish.
         */
        static class Proxy
            implements IAuthExpiredListener
        {
            /**
             * Remote binder that each callback transaction is sent to.
             */
            private IBinder mRemote;

            Proxy(IBinder remote)
            {
                this.mRemote = remote;
            }

            public IBinder asBinder()
            {
                return this.mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return "com.cyvolio.offlinereader.service.aidl.IAuthExpiredListener";
            }

            public void onAuthExpired(String message)
                throws RemoteException
            {
                // Pooled Parcel, recycled in finally whether or not transact throws.
                Parcel data = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.cyvolio.offlinereader.service.aidl.IAuthExpiredListener");
                    data.writeString(message);
                    // No reply Parcel is supplied, so nothing the listener does is reported back.
                    // A RemoteException from transact itself still propagates to the caller, after
                    // the Parcel is recycled.
                    this.mRemote.transact(Stub.TRANSACTION_onAuthExpired, data, null, Binder.FLAG_ONEWAY);
                    return;
                }
                finally
                {
                    data.recycle();
                }
            }

            public void onAuthFailed(String message)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.cyvolio.offlinereader.service.aidl.IAuthExpiredListener");
                    data.writeString(message);
                    // Same wire layout as onAuthExpired, distinguished only by the transaction
                    // code.
                    this.mRemote.transact(Stub.TRANSACTION_onAuthFailed, data, null, Binder.FLAG_ONEWAY);
                    return;
                }
                finally
                {
                    data.recycle();
                }
            }
        }
    }
}

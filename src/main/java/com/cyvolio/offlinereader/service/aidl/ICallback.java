/*
 * Carries a single completion callback, done, across a Binder boundary; its only argument is a
 * Result that may be null. The calling side gets a Proxy from asInterface and sends done one-way.
 * The receiving Stub checks the token, rebuilds the Result and calls its own done implementation.
 * A Result travels as a presence flag followed by the Result's own Parcel form, so
 * Result.writeToParcel and Result.CREATOR must stay in step.
 */
package com.cyvolio.offlinereader.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface ICallback extends IInterface
{
    public abstract void done(Result result)
        throws RemoteException;

    public abstract class Stub extends Binder
        implements ICallback
    {
        private static final String DESCRIPTOR = "com.cyvolio.offlinereader.service.aidl.ICallback";
        static final int TRANSACTION_done = 1;

        public Stub()
        {
            attachInterface(this, "com.cyvolio.offlinereader.service.aidl.ICallback");
        }

        /**
         * Returns null for null. Otherwise returns the registered local object if it lives in this
         * process, or else a new Proxy.
         */
        public static ICallback asInterface(IBinder binder)
        {
            ICallback callback;
            if (binder == null)
            {
                callback = null;
            }
            else
            {
                IInterface localInterface = binder.queryLocalInterface("com.cyvolio.offlinereader.service.aidl.ICallback");
                if ((localInterface != null) && (localInterface instanceof ICallback))
                    callback = (ICallback)localInterface;
                else
                    callback = new Proxy(binder);
            }
            return callback;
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
                case TRANSACTION_done:
                    // The token check comes first, so a Parcel with the wrong token is refused
                    // before any Result bytes are read.
                    data.enforceInterface("com.cyvolio.offlinereader.service.aidl.ICallback");
                    // a leading non-zero int marks a non-null Result
                    done(data.readInt() != 0 ? Result.CREATOR.createFromParcel(data) : null);
                    break;
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.cyvolio.offlinereader.service.aidl.ICallback");
                    break;
                default:
                    result = super.onTransact(code, data, reply, flags);
                    break;
            }
            return result;
        }

        static class Proxy
            implements ICallback
        {
            /**
             * Remote binder that done is sent to.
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

            /**
             * For a Result, writes 1 and then the object's fields; for null, writes only 0. The
             * Stub reads this back so that 1 becomes a rebuilt Result and 0 becomes null.
             */
            public void done(Result result)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.cyvolio.offlinereader.service.aidl.ICallback");
                    if (result != null)
                    {
                        data.writeInt(1);
                        // No write flags are passed. createFromParcel on the receiving side must
                        // consume exactly what this writes.
                        result.writeToParcel(data, 0);
                    }
                    else
                    {
                        data.writeInt(0);
                    }
                    // One-way, so done returns without waiting for the receiver to handle the
                    // Result.
                    this.mRemote.transact(Stub.TRANSACTION_done, data, null, Binder.FLAG_ONEWAY);
                    return;
                }
                finally
                {
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor()
            {
                return "com.cyvolio.offlinereader.service.aidl.ICallback";
            }
        }
    }
}

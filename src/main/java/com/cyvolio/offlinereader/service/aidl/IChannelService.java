/*
 * Offers two one-way commands over Binder: setFavorChannels, which takes a string array, and
 * updateChannels, which takes a boolean. Clients reach them through asInterface, which yields a
 * Proxy across processes. The Proxy writes the interface token and the argument into a pooled
 * Parcel and sends it without waiting. The Stub checks the token, decodes the argument and calls
 * the concrete implementation's method.
 */
package com.cyvolio.offlinereader.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IChannelService extends IInterface
{
    public abstract void setFavorChannels(String[] channels)
        throws RemoteException;

    public abstract void updateChannels(boolean force)
        throws RemoteException;

    public abstract class Stub extends Binder
        implements IChannelService
    {
        private static final String DESCRIPTOR = "com.cyvolio.offlinereader.service.aidl.IChannelService";
        /**
         * Codes 1 and 2 identify the two methods on the wire and must match on both sides.
         */
        static final int TRANSACTION_setFavorChannels = 1;
        static final int TRANSACTION_updateChannels = 2;

        public Stub()
        {
            attachInterface(this, "com.cyvolio.offlinereader.service.aidl.IChannelService");
        }

        /**
         * Returns null for null, the local Stub when the binder was registered in this process,
         * and a new Proxy otherwise.
         */
        public static IChannelService asInterface(IBinder binder)
        {
            IChannelService service;
            if (binder == null)
            {
                service = null;
            }
            else
            {
                IInterface localInterface = binder.queryLocalInterface("com.cyvolio.offlinereader.service.aidl.IChannelService");
                if ((localInterface != null) && (localInterface instanceof IChannelService))
                    service = (IChannelService)localInterface;
                else
                    service = new Proxy(binder);
            }
            return service;
        }

        public IBinder asBinder()
        {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException
        {
            boolean _result = true;
            switch (code)
            {
                case TRANSACTION_setFavorChannels:
                    data.enforceInterface("com.cyvolio.offlinereader.service.aidl.IChannelService");
                    // createStringArray reads the length and strings that writeStringArray
                    // produced. A null array is written as length -1 and comes back as null, so
                    // setFavorChannels must accept null.
                    setFavorChannels(data.createStringArray());
                    break;
                case TRANSACTION_updateChannels:
                    data.enforceInterface("com.cyvolio.offlinereader.service.aidl.IChannelService");
                    // Any non-zero int becomes true. The Proxy writes 1 or 0, so force=true
                    // arrives as 1 and reads back as true.
                    updateChannels(data.readInt() != 0);
                    break;
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.cyvolio.offlinereader.service.aidl.IChannelService");
                    break;
                default:
                    // Codes not handled here, including unknown ones, go to Binder's own handling.
                    _result = super.onTransact(code, data, reply, flags);
                    break;
            }
            return _result;
        }

        static class Proxy
            implements IChannelService
        {
            /**
             * Remote binder that both commands are sent to.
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
                return "com.cyvolio.offlinereader.service.aidl.IChannelService";
            }

            public void setFavorChannels(String[] channels)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.cyvolio.offlinereader.service.aidl.IChannelService");
                    // Writes the element count and then each string in order, so {"a","b"} goes
                    // out as 2, "a", "b".
                    data.writeStringArray(channels);
                    this.mRemote.transact(Stub.TRANSACTION_setFavorChannels, data, null, Binder.FLAG_ONEWAY);
                    return;
                }
                finally
                {
                    data.recycle();
                }
            }

            public void updateChannels(boolean force)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.cyvolio.offlinereader.service.aidl.IChannelService");
                    // The boolean crosses as an int because the Stub reads an int: true becomes 1
                    // and false becomes 0.
                    data.writeInt(force ? 1 : 0);
                    // One-way, so a refresh requested with force may still be running when this
                    // returns.
                    this.mRemote.transact(Stub.TRANSACTION_updateChannels, data, null, Binder.FLAG_ONEWAY);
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

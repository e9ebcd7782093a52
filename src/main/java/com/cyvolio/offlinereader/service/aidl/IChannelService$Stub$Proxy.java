package com.cyvolio.offlinereader.service.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class IChannelService$Stub$Proxy
    implements IChannelService
{
    private IBinder mRemote;

    IChannelService$Stub$Proxy(IBinder remote)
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
            // writeStringArray records the length as well, so createStringArray on the other side
            // rebuilds the same array, including a null one.
            data.writeStringArray(channels);
            this.mRemote.transact(1, data, null, 1);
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
            // Booleans travel as ints, and the stub treats any non-zero value as true.
            data.writeInt(force ? 1 : 0);
            // Like setFavorChannels, this is one-way, so the caller never learns whether the
            // update ran.
            this.mRemote.transact(2, data, null, 1);
            return;
        }
        finally
        {
            data.recycle();
        }
    }
}

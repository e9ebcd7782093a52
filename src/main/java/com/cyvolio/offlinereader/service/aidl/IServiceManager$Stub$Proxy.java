package com.cyvolio.offlinereader.service.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class IServiceManager$Stub$Proxy
    implements IServiceManager
{
    private IBinder mRemote;

    IServiceManager$Stub$Proxy(IBinder remote)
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
            data.writeStrongBinder(service);
            // addService is one-way, so a failure on the remote side is not reported to the
            // caller.
            this.mRemote.transact(2, data, null, 1);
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
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.cyvolio.offlinereader.service.aidl.IServiceManager");
            data.writeString(name);
            // Flag 0 makes this a blocking call that fills reply.
            this.mRemote.transact(1, data, reply, 0);
            // This rethrows an exception the stub wrote in place of a result. It must come before
            // the binder read, because the stub writes the no-exception marker first.
            reply.readException();
            IBinder service = reply.readStrongBinder();
            return service;
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }
}

package com.cyvolio.offlinereader.service.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of IActionService: each call packs its arguments into a Parcel and sends it through
 * mRemote. No method waits for or reads a reply.
 */
class IActionService$Stub$Proxy implements IActionService
{
    private IBinder mRemote;

    IActionService$Stub$Proxy(IBinder remote)
    {
        this.mRemote = remote;
    }

    public void addFavor(String userId, String id, String token)
        throws RemoteException
    {
        Parcel data = Parcel.obtain();
        try
        {
            // The descriptor goes first so the receiving stub's enforceInterface check accepts the
            // parcel.
            data.writeInterfaceToken("com.cyvolio.offlinereader.service.aidl.IActionService");
            data.writeString(userId);
            data.writeString(id);
            data.writeString(token);
            // Code 2 must equal TRANSACTION_addFavor in the stub. Flag 1 is FLAG_ONEWAY, so no
            // reply parcel is passed and server-side exceptions never reach this caller.
            this.mRemote.transact(2, data, null, 1);
            return;
        }
        finally
        {
            // The pooled parcel is returned in finally, so it is released even if transact throws.
            data.recycle();
        }
    }

    public IBinder asBinder()
    {
        return this.mRemote;
    }

    public void deleteFavor(String userId, String id, String token)
        throws RemoteException
    {
        Parcel data = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.cyvolio.offlinereader.service.aidl.IActionService");
            data.writeString(userId);
            data.writeString(id);
            data.writeString(token);
            this.mRemote.transact(3, data, null, 1);
            return;
        }
        finally
        {
            data.recycle();
        }
    }

    public void download(String userId, String id, String token)
        throws RemoteException
    {
        Parcel data = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.cyvolio.offlinereader.service.aidl.IActionService");
            data.writeString(userId);
            data.writeString(id);
            data.writeString(token);
            this.mRemote.transact(4, data, null, 1);
            return;
        }
        finally
        {
            data.recycle();
        }
    }

    public String getInterfaceDescriptor()
    {
        return "com.cyvolio.offlinereader.service.aidl.IActionService";
    }

    public void share(String userId, String id, String token)
        throws RemoteException
    {
        Parcel data = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.cyvolio.offlinereader.service.aidl.IActionService");
            data.writeString(userId);
            data.writeString(id);
            data.writeString(token);
            this.mRemote.transact(5, data, null, 1);
            return;
        }
        finally
        {
            data.recycle();
        }
    }

    public void viewVideo(String userId, String id, int start, int duration, String token)
        throws RemoteException
    {
        Parcel data = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.cyvolio.offlinereader.service.aidl.IActionService");
            data.writeString(userId);
            data.writeString(id);
            // The two ints sit between the strings here, and the stub's reads follow this exact
            // order.
            data.writeInt(start);
            data.writeInt(duration);
            data.writeString(token);
            this.mRemote.transact(1, data, null, 1);
            return;
        }
        finally
        {
            data.recycle();
        }
    }
}

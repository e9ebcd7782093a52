package com.cyvolio.offlinereader.service.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Sends listener callbacks to the remote object. Both use flag 1 (one-way), so the caller does not
 * wait for the listener to finish.
 */
class IAuthExpiredListener$Stub$Proxy
    implements IAuthExpiredListener
{
    private IBinder mRemote;

    IAuthExpiredListener$Stub$Proxy(IBinder remote)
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
        Parcel data = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.cyvolio.offlinereader.service.aidl.IAuthExpiredListener");
            data.writeString(message);
            // Code 1 must equal TRANSACTION_onAuthExpired. onAuthFailed uses 2.
            this.mRemote.transact(1, data, null, 1);
            return;
        }
        finally
        {
            // The parcel returns to the pool even when transact throws.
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
            this.mRemote.transact(2, data, null, 1);
            return;
        }
        finally
        {
            data.recycle();
        }
    }
}

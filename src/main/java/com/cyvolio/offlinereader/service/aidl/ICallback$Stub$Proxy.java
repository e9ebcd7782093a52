package com.cyvolio.offlinereader.service.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class ICallback$Stub$Proxy
    implements ICallback
{
    private IBinder mRemote;

    ICallback$Stub$Proxy(IBinder remote)
    {
        this.mRemote = remote;
    }

    public IBinder asBinder()
    {
        return this.mRemote;
    }

    public void done(Result result)
        throws RemoteException
    {
        Parcel data = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.cyvolio.offlinereader.service.aidl.ICallback");
            // A leading int tells the stub whether a Result follows: 1 and then its fields, or 0
            // alone for null.
            if (result != null)
            {
                data.writeInt(1);
                result.writeToParcel(data, 0);
            }
            else
            {
                data.writeInt(0);
            }
            // This is a one-way send, so the call returns without waiting for done to run
            // remotely.
            this.mRemote.transact(1, data, null, 1);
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

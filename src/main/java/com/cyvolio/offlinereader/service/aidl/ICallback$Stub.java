package com.cyvolio.offlinereader.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Receiving side of the completion callback. done is its only transaction.
 */
public abstract class ICallback$Stub extends Binder
    implements ICallback
{
    private static final String DESCRIPTOR = "com.cyvolio.offlinereader.service.aidl.ICallback";
    static final int TRANSACTION_done = 1;

    public ICallback$Stub()
    {
        attachInterface(this, "com.cyvolio.offlinereader.service.aidl.ICallback");
    }

    /**
     * Returns null for a null binder, the local callback within the same process, and a proxy
     * otherwise.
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
                callback = new ICallback$Stub$Proxy(binder);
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
            case 1:
                // The descriptor is checked before the presence flag and the Result are read.
                data.enforceInterface("com.cyvolio.offlinereader.service.aidl.ICallback");
                // a leading non-zero int marks a non-null Result
                done(data.readInt() != 0 ? Result.CREATOR.createFromParcel(data) : null);
                break;
            // IBinder.INTERFACE_TRANSACTION
            case 1598968902:
                reply.writeString("com.cyvolio.offlinereader.service.aidl.ICallback");
                break;
            default:
                // Codes other than done and the interface query go to Binder's default handling.
                result = super.onTransact(code, data, reply, flags);
                break;
        }
        return result;
    }
}

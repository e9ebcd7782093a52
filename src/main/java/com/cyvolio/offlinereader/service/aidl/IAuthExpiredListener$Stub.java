package com.cyvolio.offlinereader.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Receiving side of the listener: onTransact checks the descriptor, reads the message and calls
 * the matching method.
 */
public abstract class IAuthExpiredListener$Stub extends Binder
    implements IAuthExpiredListener
{
    private static final String DESCRIPTOR = "com.cyvolio.offlinereader.service.aidl.IAuthExpiredListener";
    static final int TRANSACTION_onAuthExpired = 1;
    /**
     * These codes must stay equal to the ones the proxy sends.
     */
    static final int TRANSACTION_onAuthFailed = 2;

    public IAuthExpiredListener$Stub()
    {
        attachInterface(this, "com.cyvolio.offlinereader.service.aidl.IAuthExpiredListener");
    }

    /**
     * Returns null for a null binder, and the local listener directly when the binder is in the
     * same process. Otherwise calls go through a proxy.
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
                listener = new IAuthExpiredListener$Stub$Proxy(binder);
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
            case 1:
                // The descriptor is checked before the message is read, so a parcel meant for
                // another interface is rejected.
                data.enforceInterface("com.cyvolio.offlinereader.service.aidl.IAuthExpiredListener");
                onAuthExpired(data.readString());
                break;
            case 2:
                data.enforceInterface("com.cyvolio.offlinereader.service.aidl.IAuthExpiredListener");
                onAuthFailed(data.readString());
                break;
            // IBinder.INTERFACE_TRANSACTION
            case 1598968902:
                reply.writeString("com.cyvolio.offlinereader.service.aidl.IAuthExpiredListener");
                break;
            default:
                result = super.onTransact(code, data, reply, flags);
                break;
        }
        return result;
    }
}

package com.cyvolio.offlinereader.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Receiving side of a name-to-binder registry. Subclasses decide how names map to services.
 */
public abstract class IServiceManager$Stub extends Binder
    implements IServiceManager
{
    private static final String DESCRIPTOR = "com.cyvolio.offlinereader.service.aidl.IServiceManager";
    static final int TRANSACTION_addService = 2;
    static final int TRANSACTION_getService = 1;

    public IServiceManager$Stub()
    {
        attachInterface(this, "com.cyvolio.offlinereader.service.aidl.IServiceManager");
    }

    /**
     * Returns null for a null binder, and same-process binders directly. Others are wrapped in a
     * proxy.
     */
    public static IServiceManager asInterface(IBinder binder)
    {
        IServiceManager manager;
        if (binder == null)
        {
            manager = null;
        }
        else
        {
            IInterface localInterface = binder.queryLocalInterface("com.cyvolio.offlinereader.service.aidl.IServiceManager");
            if ((localInterface != null) && (localInterface instanceof IServiceManager))
                manager = (IServiceManager)localInterface;
            else
                manager = new IServiceManager$Stub$Proxy(binder);
        }
        return manager;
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
            {
                data.enforceInterface("com.cyvolio.offlinereader.service.aidl.IServiceManager");
                // Only getService answers. Its reply starts with the no-exception marker, which
                // the proxy's readException consumes, and then the binder.
                IBinder service = getService(data.readString());
                reply.writeNoException();
                reply.writeStrongBinder(service);
                break;
            }
            case 2:
                data.enforceInterface("com.cyvolio.offlinereader.service.aidl.IServiceManager");
                // No reply is written, because the proxy sends this call one-way.
                addService(data.readString(), data.readStrongBinder());
                break;
            // IBinder.INTERFACE_TRANSACTION
            case 1598968902:
                reply.writeString("com.cyvolio.offlinereader.service.aidl.IServiceManager");
                break;
            default:
                result = super.onTransact(code, data, reply, flags);
                break;
        }
        return result;
    }
}

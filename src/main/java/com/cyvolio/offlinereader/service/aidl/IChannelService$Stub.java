package com.cyvolio.offlinereader.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Receiving side for channel calls. Subclasses implement setFavorChannels and updateChannels.
 */
public abstract class IChannelService$Stub extends Binder
    implements IChannelService
{
    private static final String DESCRIPTOR = "com.cyvolio.offlinereader.service.aidl.IChannelService";
    static final int TRANSACTION_setFavorChannels = 1;
    static final int TRANSACTION_updateChannels = 2;

    public IChannelService$Stub()
    {
        attachInterface(this, "com.cyvolio.offlinereader.service.aidl.IChannelService");
    }

    /**
     * Returns null for a null binder, the local service within the same process, and a proxy
     * otherwise.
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
                service = new IChannelService$Stub$Proxy(binder);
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
            case 1:
                data.enforceInterface("com.cyvolio.offlinereader.service.aidl.IChannelService");
                // createStringArray yields a new array, or null when the sender wrote a null one.
                setFavorChannels(data.createStringArray());
                break;
            case 2:
                data.enforceInterface("com.cyvolio.offlinereader.service.aidl.IChannelService");
                // Any non-zero int counts as true, which matches the proxy's 1/0 encoding.
                updateChannels(data.readInt() != 0);
                break;
            // IBinder.INTERFACE_TRANSACTION
            case 1598968902:
                reply.writeString("com.cyvolio.offlinereader.service.aidl.IChannelService");
                break;
            default:
                _result = super.onTransact(code, data, reply, flags);
                break;
        }
        return _result;
    }
}

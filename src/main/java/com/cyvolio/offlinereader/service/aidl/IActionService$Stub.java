package com.cyvolio.offlinereader.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server side of IActionService: subclasses implement the five actions, and onTransact unpacks
 * incoming parcels and dispatches them by code.
 */
public abstract class IActionService$Stub extends Binder
    implements IActionService
{
    private static final String DESCRIPTOR = "com.cyvolio.offlinereader.service.aidl.IActionService";
    static final int TRANSACTION_addFavor = 2;
    static final int TRANSACTION_deleteFavor = 3;
    static final int TRANSACTION_download = 4;
    static final int TRANSACTION_share = 5;
    /**
     * These codes are the wire contract with the proxy. Renumbering one side alone routes calls to
     * the wrong method.
     */
    static final int TRANSACTION_viewVideo = 1;

    public IActionService$Stub()
    {
        attachInterface(this, "com.cyvolio.offlinereader.service.aidl.IActionService");
    }

    /**
     * Returns null for a null binder, and the local object itself when the binder lives in this
     * process. Otherwise it returns a proxy that sends transactions.
     */
    public static IActionService asInterface(IBinder binder)
    {
        IActionService service;
        if (binder == null)
        {
            service = null;
        }
        else
        {
            IInterface localInterface = binder.queryLocalInterface("com.cyvolio.offlinereader.service.aidl.IActionService");
            if ((localInterface != null) && (localInterface instanceof IActionService))
                service = (IActionService)localInterface;
            else
                service = new IActionService$Stub$Proxy(binder);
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
        boolean result = true;
        switch (code)
        {
            case 1:
                // A parcel whose leading descriptor differs is rejected before any argument is
                // read.
                data.enforceInterface("com.cyvolio.offlinereader.service.aidl.IActionService");
                // Java evaluates arguments left to right, so these reads follow the proxy's write
                // order: two strings, two ints, one string.
                viewVideo(data.readString(), data.readString(), data.readInt(), data.readInt(), data.readString());
                break;
            case 2:
                data.enforceInterface("com.cyvolio.offlinereader.service.aidl.IActionService");
                addFavor(data.readString(), data.readString(), data.readString());
                break;
            case 3:
                data.enforceInterface("com.cyvolio.offlinereader.service.aidl.IActionService");
                deleteFavor(data.readString(), data.readString(), data.readString());
                break;
            case 4:
                data.enforceInterface("com.cyvolio.offlinereader.service.aidl.IActionService");
                download(data.readString(), data.readString(), data.readString());
                break;
            case 5:
                data.enforceInterface("com.cyvolio.offlinereader.service.aidl.IActionService");
                share(data.readString(), data.readString(), data.readString());
                break;
            // IBinder.INTERFACE_TRANSACTION
            case 1598968902:
                reply.writeString("com.cyvolio.offlinereader.service.aidl.IActionService");
                break;
            default:
                // Codes not listed here are left to Binder's default handling.
                result = super.onTransact(code, data, reply, flags);
                break;
        }
        return result;
    }
}

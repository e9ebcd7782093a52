package com.cyvolio.offlinereader.service.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public abstract interface IServiceManager extends IInterface
{
    public abstract void addService(String name, IBinder service)
        throws RemoteException;

    /**
     * Unlike addService, this call waits for a reply. It returns whatever binder the remote side
     * wrote, which can be null.
     */
    public abstract IBinder getService(String name)
        throws RemoteException;
}

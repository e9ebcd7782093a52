package com.cyvolio.offlinereader.service.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public abstract interface ICallback extends IInterface
{
    /**
     * result may be null. A presence flag is sent ahead of it.
     */
    public abstract void done(Result result)
        throws RemoteException;
}

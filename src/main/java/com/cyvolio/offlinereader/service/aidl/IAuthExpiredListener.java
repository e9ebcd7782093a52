package com.cyvolio.offlinereader.service.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Both callbacks carry a single message string.
 */
public abstract interface IAuthExpiredListener extends IInterface
{
    public abstract void onAuthExpired(String message)
        throws RemoteException;

    public abstract void onAuthFailed(String message)
        throws RemoteException;
}

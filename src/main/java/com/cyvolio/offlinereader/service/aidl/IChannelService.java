package com.cyvolio.offlinereader.service.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public abstract interface IChannelService extends IInterface
{
    public abstract void setFavorChannels(String[] channels)
        throws RemoteException;

    /**
     * force reaches the stub as an int: 1 for true, 0 for false.
     */
    public abstract void updateChannels(boolean force)
        throws RemoteException;
}

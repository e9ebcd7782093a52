package com.cyvolio.offlinereader.service.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Each action is sent one-way, so a caller gets no result or error back from the remote side.
 */
public interface IActionService extends IInterface
{
    public void addFavor(String userId, String id, String token) throws RemoteException;

    public void deleteFavor(String userId, String id, String token) throws RemoteException;

    public void download(String userId, String id, String token) throws RemoteException;

    public void share(String userId, String id, String token) throws RemoteException;

    /**
     * start and duration travel as ints between id and token, and the stub must read them in that
     * order.
     */
    public void viewVideo(String userId, String id, int start, int duration, String token) throws RemoteException;
}

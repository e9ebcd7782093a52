/*
 * Declares five actions that a client can send to an implementation across a Binder boundary, and
 * provides both ends of that channel. A client turns an IBinder into an IActionService through
 * Stub.asInterface. Across processes it gets a Proxy, which writes the interface token and the
 * arguments into a Parcel and sends them one-way under a numeric transaction code. On the
 * receiving side, Stub.onTransact checks the token, reads the arguments back in the same order,
 * and calls the matching abstract method that a concrete Stub subclass implements. Every action
 * here returns nothing, and no Proxy method waits for the receiver to finish.
 */
package com.cyvolio.offlinereader.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IActionService extends IInterface
{
    public void addFavor(String userId, String id, String token) throws RemoteException;

    public void deleteFavor(String userId, String id, String token) throws RemoteException;

    public void download(String userId, String id, String token) throws RemoteException;

    public void share(String userId, String id, String token) throws RemoteException;

    /**
     * start and duration travel as two ints between the two id strings and the token, so
     * Proxy.viewVideo and the TRANSACTION_viewVideo case must keep that exact order.
     */
    public void viewVideo(String userId, String id, int start, int duration, String token) throws RemoteException;

    public abstract class Stub extends Binder
        implements IActionService
    {
        /**
         * Interface token that both ends write and check. The same literal is also written inline
         * in every method below, so renaming the interface means changing every copy together, or
         * enforceInterface will reject incoming calls.
         */
        private static final String DESCRIPTOR = "com.cyvolio.offlinereader.service.aidl.IActionService";
        /**
         * Transaction codes are the wire identity of each method: viewVideo holds 1, and addFavor
         * through share hold 2 to 5. Proxy and Stub in different processes must agree on them, so
         * renumbering breaks any peer built with the old values.
         */
        static final int TRANSACTION_addFavor = 2;
        static final int TRANSACTION_deleteFavor = 3;
        static final int TRANSACTION_download = 4;
        static final int TRANSACTION_share = 5;
        static final int TRANSACTION_viewVideo = 1;

        /**
         * Registers this object as the local implementation for the descriptor. This lets
         * asInterface in the same process find it through queryLocalInterface and skip the Proxy.
         */
        public Stub()
        {
            attachInterface(this, "com.cyvolio.offlinereader.service.aidl.IActionService");
        }

        /**
         * Returns null for a null binder. If the binder is a Stub registered in this process, that
         * object itself is returned and calls are plain method calls. Otherwise the binder is
         * wrapped in a new Proxy on every call, so each method call becomes a transaction.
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
                    service = new Proxy(binder);
            }
            return service;
        }

        public IBinder asBinder()
        {
            return this;
        }

        /**
         * Dispatches an incoming transaction by its code and returns true for the codes handled
         * here. Any other code goes to Binder.onTransact, and that result is returned instead.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException
        {
            boolean result = true;
            switch (code)
            {
                case TRANSACTION_viewVideo:
                    // A Parcel whose interface token is not this descriptor is rejected with a
                    // SecurityException before any argument is read.
                    data.enforceInterface("com.cyvolio.offlinereader.service.aidl.IActionService");
                    // Java evaluates these read calls left to right, so the arguments come out in
                    // the order the Proxy wrote them: two strings, two ints, one string.
                    viewVideo(data.readString(), data.readString(), data.readInt(), data.readInt(), data.readString());
                    break;
                case TRANSACTION_addFavor:
                    data.enforceInterface("com.cyvolio.offlinereader.service.aidl.IActionService");
                    addFavor(data.readString(), data.readString(), data.readString());
                    break;
                case TRANSACTION_deleteFavor:
                    data.enforceInterface("com.cyvolio.offlinereader.service.aidl.IActionService");
                    deleteFavor(data.readString(), data.readString(), data.readString());
                    break;
                case TRANSACTION_download:
                    data.enforceInterface("com.cyvolio.offlinereader.service.aidl.IActionService");
                    download(data.readString(), data.readString(), data.readString());
                    break;
                case TRANSACTION_share:
                    data.enforceInterface("com.cyvolio.offlinereader.service.aidl.IActionService");
                    share(data.readString(), data.readString(), data.readString());
                    break;
                // Answers the standard descriptor query that a remote peer uses to learn which
                // interface this binder implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.cyvolio.offlinereader.service.aidl.IActionService");
                    break;
                default:
                    result = super.onTransact(code, data, reply, flags);
                    break;
            }
            return result;
        }

        static class Proxy implements IActionService
        {
            /**
             * Binder of the remote Stub; every call from this Proxy is sent through it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote)
            {
                this.mRemote = remote;
            }

            public void addFavor(String userId, String id, String token)
                throws RemoteException
            {
                // The Parcel comes from a shared pool. The finally block returns it even if
                // transact throws, so it is never touched after recycle.
                Parcel data = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.cyvolio.offlinereader.service.aidl.IActionService");
                    data.writeString(userId);
                    data.writeString(id);
                    data.writeString(token);
                    // One-way, so no reply parcel is passed and server-side exceptions never reach
                    // this caller.
                    this.mRemote.transact(Stub.TRANSACTION_addFavor, data, null, Binder.FLAG_ONEWAY);
                    return;
                }
                finally
                {
                    data.recycle();
                }
            }

            public IBinder asBinder()
            {
                // Returns the wrapped remote binder rather than the Proxy, so asInterface on it
                // builds another Proxy for the same remote object.
                return this.mRemote;
            }

            public void deleteFavor(String userId, String id, String token)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.cyvolio.offlinereader.service.aidl.IActionService");
                    data.writeString(userId);
                    data.writeString(id);
                    data.writeString(token);
                    // Same layout as addFavor: interface token, userId, id, token string, then a
                    // one-way send. The receiver may still be working when this method returns.
                    this.mRemote.transact(Stub.TRANSACTION_deleteFavor, data, null, Binder.FLAG_ONEWAY);
                    return;
                }
                finally
                {
                    data.recycle();
                }
            }

            public void download(String userId, String id, String token)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.cyvolio.offlinereader.service.aidl.IActionService");
                    data.writeString(userId);
                    data.writeString(id);
                    data.writeString(token);
                    this.mRemote.transact(Stub.TRANSACTION_download, data, null, Binder.FLAG_ONEWAY);
                    return;
                }
                finally
                {
                    data.recycle();
                }
            }

            /**
             * Reports the descriptor locally, without a transaction.
             */
            public String getInterfaceDescriptor()
            {
                return "com.cyvolio.offlinereader.service.aidl.IActionService";
            }

            public void share(String userId, String id, String token)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.cyvolio.offlinereader.service.aidl.IActionService");
                    data.writeString(userId);
                    data.writeString(id);
                    data.writeString(token);
                    this.mRemote.transact(Stub.TRANSACTION_share, data, null, Binder.FLAG_ONEWAY);
                    return;
                }
                finally
                {
                    data.recycle();
                }
            }

            public void viewVideo(String userId, String id, int start, int duration, String token)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.cyvolio.offlinereader.service.aidl.IActionService");
                    data.writeString(userId);
                    data.writeString(id);
                    // Both ints are written with writeInt, so start and duration cross as signed
                    // 32-bit values with no range check on either side.
                    data.writeInt(start);
                    data.writeInt(duration);
                    data.writeString(token);
                    this.mRemote.transact(Stub.TRANSACTION_viewVideo, data, null, Binder.FLAG_ONEWAY);
                    return;
                }
                finally
                {
                    data.recycle();
                }
            }
        }
    }
}

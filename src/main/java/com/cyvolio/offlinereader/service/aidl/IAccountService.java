/*
 * Carries the account calls across a Binder boundary. A caller wraps the service's IBinder with
 * Stub.asInterface, and the Proxy packs each call into a Parcel headed by the descriptor and sends
 * it under its transaction code. On the service side, Stub.onTransact checks that header,
 * dispatches by code to the implementing method and writes any reply. Both sides must agree on the
 * descriptor and the two codes.
 */
package com.cyvolio.offlinereader.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Account calls of the video service. login is one-way and reports through the callback;
 * isLogined waits for its reply.
 */
public interface IAccountService extends IInterface {
  /**
   * Local-side IPC implementation stub class.
   */
  public static abstract class Stub extends Binder implements IAccountService {
    /**
     * Written first in every request and checked by enforceInterface, which throws
     * SecurityException when it differs.
     */
    private static final String DESCRIPTOR = "com.cyvolio.offlinereader.service.aidl.IAccountService";

    /**
     * Proxy and onTransact must share these offsets from FIRST_CALL_TRANSACTION; renumbering
     * breaks callers built against the old numbers.
     */
    static final int TRANSACTION_isLogined = (IBinder.FIRST_CALL_TRANSACTION + 0);

    static final int TRANSACTION_login = (IBinder.FIRST_CALL_TRANSACTION + 1);

    public Stub() {
      // This lets queryLocalInterface return this object, so callers in the same process skip
      // parceling.
      attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns null for a null binder, the local service within the same process, and a proxy
     * otherwise.
     */
    public static IAccountService asInterface(IBinder obj) {
      if (obj == null) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (iin instanceof IAccountService) {
        return (IAccountService) iin;
      }
      return new Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException {
      switch (code) {
        case INTERFACE_TRANSACTION:
          reply.writeString(DESCRIPTOR);
          return true;
        case TRANSACTION_isLogined: {
          data.enforceInterface(DESCRIPTOR);
          boolean _result = this.isLogined();
          reply.writeNoException();
          // The boolean travels as 1 or 0, and the Proxy reads any nonzero value as true.
          reply.writeInt(_result ? 1 : 0);
          return true;
        }
        // No reply is written, matching the one-way flag in the Proxy; a null binder arrives as a
        // null callback.
        case TRANSACTION_login:
          data.enforceInterface(DESCRIPTOR);
          this.login(ICallback.Stub.asInterface(data.readStrongBinder()));
          return true;
      }
      return super.onTransact(code, data, reply, flags);
    }

    static class Proxy implements IAccountService {
      private IBinder mRemote;

      Proxy(IBinder remote) {
        mRemote = remote;
      }

      @Override
      public IBinder asBinder() {
        return mRemote;
      }

      @Override
      public boolean isLogined() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_isLogined, _data, _reply, 0);
          // Rethrows an exception the service wrote in place of writeNoException, before the
          // result is read.
          _reply.readException();
          return _reply.readInt() != 0;
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void login(ICallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
          // Returns without waiting for the service, so no reply parcel is passed.
          mRemote.transact(Stub.TRANSACTION_login, _data, null, Binder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }
    }
  }

  public boolean isLogined() throws RemoteException;

  public void login(ICallback callback) throws RemoteException;
}

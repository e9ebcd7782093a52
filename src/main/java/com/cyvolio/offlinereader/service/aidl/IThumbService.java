/*
 * Defines a Binder IPC contract for a thumbnail service with five calls: three config calls, a
 * blocking fetchThumb that returns a string, and a loadThumb that hands the service an ICallback.
 * Callers get an implementation from Stub.asInterface, which returns either the in-process object
 * or a Proxy over a remote binder. The Proxy writes an interface token and the arguments into a
 * Parcel and sends them with a numeric transaction code. Stub.onTransact on the receiving side
 * checks the token, reads the arguments back in the same order and calls the matching abstract
 * method. Both sides must agree on the descriptor, the codes and the argument order.
 */
package com.cyvolio.offlinereader.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IThumbService extends IInterface {
  /**
   * Local-side IPC implementation stub class.
   */
  public static abstract class Stub extends Binder implements IThumbService {
    /**
     * Identifies this interface across processes. The Proxy writes it as the token of every
     * request, and onTransact checks it with enforceInterface before reading any argument, so both
     * ends must hold the same string.
     */
    private static final String DESCRIPTOR = "com.cyvolio.offlinereader.service.aidl.IThumbService";

    /** Construct the stub at attach it to the interface. */
    public Stub() {
      // Registers this object under DESCRIPTOR so that queryLocalInterface on it returns the
      // object itself, which lets asInterface skip the Proxy for callers in the same process.
      attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an com.cyvolio.offlinereader.service.aidl.IThumbService
     * interface, generating a proxy if needed.
     */
    public static com.cyvolio.offlinereader.service.aidl.IThumbService asInterface(IBinder obj) {
      // A null binder yields null rather than a Proxy, so callers must null-check the result.
      if ((obj == null)) {
        return null;
      }
      // For a local Stub this finds the object and calls run directly without parceling; for a
      // remote binder it gives null and a Proxy is built around the binder.
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof com.cyvolio.offlinereader.service.aidl.IThumbService))) {
        return ((com.cyvolio.offlinereader.service.aidl.IThumbService) iin);
      }
      return new com.cyvolio.offlinereader.service.aidl.IThumbService.Stub.Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException {
      switch (code) {
        // INTERFACE_TRANSACTION is the framework's descriptor query; answering with DESCRIPTOR
        // lets a remote caller check which interface this binder serves.
        case INTERFACE_TRANSACTION: {
          reply.writeString(DESCRIPTOR);
          return true;
        }
      }
      switch (code) {
        case TRANSACTION_configCacheSize: {
          data.enforceInterface(DESCRIPTOR);
          boolean _arg0;
          // The boolean travels as an int and any non-zero value reads as true, matching the
          // Proxy, which writes 1 for true and 0 for false.
          _arg0 = (0 != data.readInt())
              ? true : false;
          long _arg1;
          _arg1 = data.readLong();
          int _arg2;
          _arg2 = data.readInt();
          // Nothing is written to reply because the Proxy sends this call one-way with a null
          // reply parcel; the same holds for every case here except fetchThumb.
          this.configCacheSize(_arg0, _arg1, _arg2);
          return true;
        }
        case TRANSACTION_configDefaultThumbSize: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          this.configDefaultThumbSize(_arg0, _arg1);
          return true;
        }
        case TRANSACTION_configNetwork: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          this.configNetwork(_arg0, _arg1);
          return true;
        }
        case TRANSACTION_fetchThumb: {
          data.enforceInterface(DESCRIPTOR);
          String _arg0;
          _arg0 = data.readString();
          String _result = this.fetchThumb(_arg0);
          // writeNoException must come before the result, so that the Proxy's readException finds
          // the status header first and then reads the string.
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_loadThumb: {
          data.enforceInterface(DESCRIPTOR);
          String _arg0;
          _arg0 = data.readString();
          com.cyvolio.offlinereader.service.aidl.ICallback _arg1;
          // The callback arrives as a raw binder; asInterface turns it into a Proxy back to the
          // caller's process, or into null if the caller passed none.
          _arg1 = com.cyvolio.offlinereader.service.aidl.ICallback.Stub.asInterface(data.readStrongBinder());
          this.loadThumb(_arg0, _arg1);
          return true;
        }
      }
      // Any code not handled above goes to Binder's default handling.
      return super.onTransact(code, data, reply, flags);
    }

    /**
     * Codes count up from FIRST_CALL_TRANSACTION in declaration order, and both Proxy and Stub use
     * these constants. Inserting or reordering a method therefore shifts the codes that a peer
     * built from the old order expects.
     */
    static final int TRANSACTION_configCacheSize = (IBinder.FIRST_CALL_TRANSACTION + 0);

    static final int TRANSACTION_configDefaultThumbSize = (IBinder.FIRST_CALL_TRANSACTION + 1);

    static final int TRANSACTION_configNetwork = (IBinder.FIRST_CALL_TRANSACTION + 2);

    static final int TRANSACTION_fetchThumb = (IBinder.FIRST_CALL_TRANSACTION + 3);

    static final int TRANSACTION_loadThumb = (IBinder.FIRST_CALL_TRANSACTION + 4);

    static class Proxy implements com.cyvolio.offlinereader.service.aidl.IThumbService {
      /**
       * The remote binder every call is sent through; the Proxy keeps no other state.
       */
      private IBinder mRemote;

      Proxy(IBinder remote) {
        mRemote = remote;
      }

      @Override
      public IBinder asBinder() {
        return mRemote;
      }

      public String getInterfaceDescriptor() {
        return DESCRIPTOR;
      }

      @Override
      public void configCacheSize(boolean internal, long totalSize, int totalCount)
          throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(((internal) ? (1) : (0)));
          _data.writeLong(totalSize);
          _data.writeInt(totalCount);
          // FLAG_ONEWAY makes transact return without waiting for the service, so no reply parcel
          // is passed and exceptions thrown by the implementation never reach this caller.
          mRemote.transact(Stub.TRANSACTION_configCacheSize, _data, null, Binder.FLAG_ONEWAY);
        } finally {
          // Recycling in finally returns the parcel to the pool even when transact throws.
          _data.recycle();
        }
      }

      @Override
      public void configDefaultThumbSize(int width, int height) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(width);
          _data.writeInt(height);
          mRemote.transact(Stub.TRANSACTION_configDefaultThumbSize, _data, null, Binder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      @Override
      public void configNetwork(int level, int sync) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(level);
          _data.writeInt(sync);
          mRemote.transact(Stub.TRANSACTION_configNetwork, _data, null, Binder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      @Override
      public String fetchThumb(String url) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(url);
          // Flag 0 makes this call block until the service has run fetchThumb and filled _reply.
          mRemote.transact(Stub.TRANSACTION_fetchThumb, _data, _reply, 0);
          // An exception recorded on the service side is rethrown here, before the result string
          // is read.
          _reply.readException();
          _result = _reply.readString();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public void loadThumb(String url, com.cyvolio.offlinereader.service.aidl.ICallback callback)
          throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(url);
          // A null callback is sent as a null binder, which asInterface on the Stub side turns
          // back into a null ICallback.
          _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
          mRemote.transact(Stub.TRANSACTION_loadThumb, _data, null, Binder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }
    }
  }

  public void configCacheSize(boolean internal, long totalSize, int totalCount) throws RemoteException;

  public void configDefaultThumbSize(int width, int height) throws RemoteException;

  public void configNetwork(int level, int sync) throws RemoteException;

  public String fetchThumb(String url) throws RemoteException;

  public void loadThumb(String url, com.cyvolio.offlinereader.service.aidl.ICallback callback)
      throws RemoteException;
}

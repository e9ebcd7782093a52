/*
 * Defines a Binder IPC contract with five one-way calls that carry strings, a string array and
 * ints to a service. Callers get an implementation from Stub.asInterface, which returns either the
 * local object itself or a Proxy over a remote binder. The Proxy writes the interface token and
 * the arguments into a Parcel and sends them with FLAG_ONEWAY, so no call waits for or receives a
 * reply. Stub.onTransact checks the token, reads the arguments in the same order and dispatches to
 * the abstract method. The transaction codes, the descriptor and the argument order must match on
 * both ends.
 */
package com.cyvolio.offlinereader.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IVideoService extends IInterface {
  /**
   * Local-side IPC implementation stub class.
   */
  public static abstract class Stub extends Binder implements IVideoService {
    /**
     * Token written by every Proxy call and checked by enforceInterface in onTransact; a peer
     * holding a different string has its calls rejected.
     */
    private static final String DESCRIPTOR = "com.cyvolio.offlinereader.service.aidl.IVideoService";

    /** Construct the stub at attach it to the interface. */
    public Stub() {
      // Registers this object so that queryLocalInterface returns it, letting asInterface skip the
      // Proxy inside one process.
      attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an com.cyvolio.offlinereader.service.aidl.IVideoService
     * interface, generating a proxy if needed.
     */
    public static com.cyvolio.offlinereader.service.aidl.IVideoService asInterface(IBinder obj) {
      // A null binder gives a null result, not a Proxy.
      if ((obj == null)) {
        return null;
      }
      // A local Stub is returned as is; a remote binder gives null here and is wrapped in a Proxy.
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof com.cyvolio.offlinereader.service.aidl.IVideoService))) {
        return ((com.cyvolio.offlinereader.service.aidl.IVideoService) iin);
      }
      return new com.cyvolio.offlinereader.service.aidl.IVideoService.Stub.Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException {
      switch (code) {
        // Answers the framework's descriptor query with DESCRIPTOR.
        case INTERFACE_TRANSACTION: {
          reply.writeString(DESCRIPTOR);
          return true;
        }
      }
      switch (code) {
        case TRANSACTION_changeVideo: {
          data.enforceInterface(DESCRIPTOR);
          String _arg0;
          _arg0 = data.readString();
          // This call is one-way, so nothing is written to reply, matching the null reply parcel
          // the Proxy passes.
          this.changeVideo(_arg0);
          return true;
        }
        case TRANSACTION_addFavor: {
          data.enforceInterface(DESCRIPTOR);
          String _arg0;
          _arg0 = data.readString();
          this.addFavor(_arg0);
          return true;
        }
        case TRANSACTION_deleteFavor: {
          data.enforceInterface(DESCRIPTOR);
          String[] _arg0;
          // createStringArray rebuilds the array written by writeStringArray, keeping its length
          // and turning a null array back into null.
          _arg0 = data.createStringArray();
          this.deleteFavor(_arg0);
          return true;
        }
        case TRANSACTION_viewVideo: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0;
          _arg0 = data.readInt();
          String _arg1;
          _arg1 = data.readString();
          this.viewVideo(_arg0, _arg1);
          return true;
        }
        case TRANSACTION_commitQuestion: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          String _arg2;
          _arg2 = data.readString();
          String _arg3;
          _arg3 = data.readString();
          String _arg4;
          _arg4 = data.readString();
          // The values are read as int, int, String, String, String, the order the Proxy writes
          // them; reading any field out of order would shift every field after it.
          this.commitQuestion(_arg0, _arg1, _arg2, _arg3, _arg4);
          return true;
        }
      }
      // Codes not handled above fall through to Binder's default handling.
      return super.onTransact(code, data, reply, flags);
    }

    /**
     * Codes count up from FIRST_CALL_TRANSACTION in declaration order and are shared by Proxy and
     * Stub, so reordering methods changes the codes that a peer built from the old order expects.
     */
    static final int TRANSACTION_changeVideo = (IBinder.FIRST_CALL_TRANSACTION + 0);

    static final int TRANSACTION_addFavor = (IBinder.FIRST_CALL_TRANSACTION + 1);

    static final int TRANSACTION_deleteFavor = (IBinder.FIRST_CALL_TRANSACTION + 2);

    static final int TRANSACTION_viewVideo = (IBinder.FIRST_CALL_TRANSACTION + 3);

    static final int TRANSACTION_commitQuestion = (IBinder.FIRST_CALL_TRANSACTION + 4);

    static class Proxy implements com.cyvolio.offlinereader.service.aidl.IVideoService {
      /**
       * The only state of the Proxy: the remote binder every call goes through.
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
      public void changeVideo(String gcid) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(gcid);
          // FLAG_ONEWAY returns at once without a reply, so failures inside the service's
          // changeVideo never reach this caller.
          mRemote.transact(Stub.TRANSACTION_changeVideo, _data, null, Binder.FLAG_ONEWAY);
        } finally {
          // Recycling in finally returns the parcel to the pool even when transact throws.
          _data.recycle();
        }
      }

      @Override
      public void addFavor(String gcid) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(gcid);
          mRemote.transact(Stub.TRANSACTION_addFavor, _data, null, Binder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      @Override
      public void deleteFavor(String[] gcidarr) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // A null array is written so that it arrives as null on the Stub side rather than as an
          // empty array.
          _data.writeStringArray(gcidarr);
          mRemote.transact(Stub.TRANSACTION_deleteFavor, _data, null, Binder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      @Override
      public void viewVideo(int percent, String gcid) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // percent is sent as given; nothing here limits it to 0 through 100.
          _data.writeInt(percent);
          _data.writeString(gcid);
          mRemote.transact(Stub.TRANSACTION_viewVideo, _data, null, Binder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      @Override
      public void commitQuestion(int gender, int age, String job, String channels, String qq)
          throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(gender);
          _data.writeInt(age);
          _data.writeString(job);
          _data.writeString(channels);
          _data.writeString(qq);
          mRemote.transact(Stub.TRANSACTION_commitQuestion, _data, null, Binder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }
    }
  }

  public void changeVideo(String gcid) throws RemoteException;

  public void addFavor(String gcid) throws RemoteException;

  public void deleteFavor(String gcidarr[]) throws RemoteException;

  public void viewVideo(int percent, String gcid) throws RemoteException;

  public void commitQuestion(int gender, int age, String job, String channels,
      String qq) throws RemoteException;
}

/*
 * Defines a cross-process callback with one method, onSpeakEnd, which carries a phrase id string.
 * Stub receives Binder transactions and passes them to an implementation. Proxy, which asInterface
 * returns for a remote Binder, packs each call into a parcel. The call is one-way, so the caller
 * never waits for the receiver.
 */
package com.ray.manager.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IEndSpeakCallback extends IInterface {
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends Binder implements IEndSpeakCallback {
    private static final String DESCRIPTOR = "com.ray.manager.remote.IEndSpeakCallback";

    /** Construct the stub at attach it to the interface. */
    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an com.ray.manager.remote.IEndSpeakCallback interface, generating
     * a proxy if needed.
     */
    public static IEndSpeakCallback asInterface(IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      // In the same process queryLocalInterface returns the Stub itself, so calls skip parceling;
      // for a Binder from another process it returns null, and a Proxy is built instead.
      IInterface localInterface = obj.queryLocalInterface(DESCRIPTOR);
      if (((localInterface != null) && (localInterface instanceof IEndSpeakCallback))) {
        return ((IEndSpeakCallback) localInterface);
      }
      return new IEndSpeakCallback.Stub.Proxy(obj);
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
          {
            reply.writeString(DESCRIPTOR);
            return true;
          }
        case TRANSACTION_onSpeakEnd:
          {
            // Throws if the token that the Proxy wrote with writeInterfaceToken does not match
            // DESCRIPTOR, so a parcel meant for another interface is never read as a phrase id.
            data.enforceInterface(DESCRIPTOR);
            String phraseId;
            phraseId = data.readString();
            // No reply or exception header is written, because the Proxy sends this call one-way
            // with no reply parcel.
            this.onSpeakEnd(phraseId);
            return true;
          }
      }
      return super.onTransact(code, data, reply, flags);
    }

    private static class Proxy implements IEndSpeakCallback {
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
      public void onSpeakEnd(String phraseId) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(phraseId);
          // FLAG_ONEWAY with a null reply parcel makes transact return without waiting, so
          // exceptions thrown by the receiver are not reported to this caller.
          mRemote.transact(Stub.TRANSACTION_onSpeakEnd, _data, null, FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }
    }

    static final int TRANSACTION_onSpeakEnd = (IBinder.FIRST_CALL_TRANSACTION + 0);
  }

  public void onSpeakEnd(String phraseId) throws RemoteException;
}

/*
 * Defines the cross-process text-to-speech control interface: init registers a language and an
 * end-of-speech callback, say queues a phrase, setSpeed, stop and updateLanguage adjust playback,
 * and languageAvailable asks whether a language is supported. A client calls asInterface on the
 * Binder it receives, which returns either the local Stub or a Proxy. The Proxy writes the
 * arguments into a Parcel, sends a numbered transaction, then reads back any exception and result.
 * Stub.onTransact reverses each step, reading the arguments in the same order and calling the
 * abstract method. Unlike the one-way callback, each of these six calls waits for a reply.
 */
package com.ray.manager.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface INuanceTtsService extends IInterface {
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends Binder implements INuanceTtsService {
    private static final String DESCRIPTOR = "com.ray.manager.remote.INuanceTtsService";

    /** Construct the stub at attach it to the interface. */
    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an com.ray.manager.remote.INuanceTtsService interface, generating
     * a proxy if needed.
     */
    public static INuanceTtsService asInterface(IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      // In the service's own process this returns the Stub object, so calls become direct Java
      // calls; in any other process it returns null and the Binder is wrapped in a Proxy.
      IInterface localInterface = obj.queryLocalInterface(DESCRIPTOR);
      if (((localInterface != null) && (localInterface instanceof INuanceTtsService))) {
        return ((INuanceTtsService) localInterface);
      }
      return new INuanceTtsService.Stub.Proxy(obj);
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
        case TRANSACTION_init:
          {
            // Checks the token written by the Proxy's writeInterfaceToken and throws on a
            // mismatch, before any argument is read.
            data.enforceInterface(DESCRIPTOR);
            int language;
            language = data.readInt();
            IEndSpeakCallback callback;
            // asInterface returns null for a null binder, so a client may call init without a
            // callback.
            callback = IEndSpeakCallback.Stub.asInterface(data.readStrongBinder());
            this.init(language, callback);
            // writeNoException marks success, so the Proxy's readException returns without
            // throwing.
            reply.writeNoException();
            return true;
          }
        case TRANSACTION_say:
          {
            // Fields must be read in exactly the order that the Proxy's say writes them: speech,
            // id, language, audioStream. Reordering either side silently swaps values of the same
            // type.
            data.enforceInterface(DESCRIPTOR);
            String speech;
            speech = data.readString();
            String id;
            id = data.readString();
            int language;
            language = data.readInt();
            int audioStream;
            audioStream = data.readInt();
            this.say(speech, id, language, audioStream);
            reply.writeNoException();
            return true;
          }
        case TRANSACTION_setSpeed:
          {
            data.enforceInterface(DESCRIPTOR);
            float speed;
            speed = data.readFloat();
            this.setSpeed(speed);
            reply.writeNoException();
            return true;
          }
        case TRANSACTION_stop:
          {
            data.enforceInterface(DESCRIPTOR);
            this.stop();
            reply.writeNoException();
            return true;
          }
        case TRANSACTION_updateLanguage:
          {
            data.enforceInterface(DESCRIPTOR);
            int language;
            language = data.readInt();
            this.updateLanguage(language);
            reply.writeNoException();
            return true;
          }
        case TRANSACTION_languageAvailable:
          {
            data.enforceInterface(DESCRIPTOR);
            int language;
            language = data.readInt();
            boolean _result = this.languageAvailable(language);
            reply.writeNoException();
            // The boolean travels as an int, 1 for true and 0 for false; the Proxy treats any
            // non-zero value as true.
            reply.writeInt(((_result) ? (1) : (0)));
            return true;
          }
      }
      // Codes not listed above go to Binder's default handling.
      return super.onTransact(code, data, reply, flags);
    }

    private static class Proxy implements INuanceTtsService {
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
      public void init(int language, IEndSpeakCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(language);
          // A null callback is sent as a null binder rather than failing.
          _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
          // Flag 0 makes transact block until the service's method returns, so the client thread
          // waits on every call.
          mRemote.transact(Stub.TRANSACTION_init, _data, _reply, 0);
          // Rethrows on the client thread any exception that the Stub recorded in the reply.
          _reply.readException();
        } finally {
          // Both parcels go back to the pool in finally, even when transact or readException
          // throws, and must not be used after that.
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void say(String speech, String id, int language, int audioStream)
          throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(speech);
          _data.writeString(id);
          _data.writeInt(language);
          _data.writeInt(audioStream);
          mRemote.transact(Stub.TRANSACTION_say, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void setSpeed(float speed) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeFloat(speed);
          mRemote.transact(Stub.TRANSACTION_setSpeed, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void stop() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_stop, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void updateLanguage(int language) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(language);
          mRemote.transact(Stub.TRANSACTION_updateLanguage, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public boolean languageAvailable(int language) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(language);
          mRemote.transact(Stub.TRANSACTION_languageAvailable, _data, _reply, 0);
          _reply.readException();
          // Read after readException, to match the Stub, which writes the exception header before
          // the int.
          _result = (0 != _reply.readInt());
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
    }

    /**
     * Transaction codes are offsets from FIRST_CALL_TRANSACTION in declaration order. Client and
     * service must be built with the same numbering, or calls reach the wrong method.
     */
    static final int TRANSACTION_init = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_say = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_setSpeed = (IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_stop = (IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_updateLanguage = (IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_languageAvailable = (IBinder.FIRST_CALL_TRANSACTION + 5);
  }

  public void init(int language, IEndSpeakCallback callback) throws RemoteException;

  public void say(String speech, String id, int language, int audioStream) throws RemoteException;

  public void setSpeed(float speed) throws RemoteException;

  public void stop() throws RemoteException;

  public void updateLanguage(int language) throws RemoteException;

  public boolean languageAvailable(int language) throws RemoteException;
}

/*
 * Client-side Binder proxy for IShareService that turns each interface call into a Parcel
 * transaction on a remote IBinder. Each method writes the interface token, then its arguments in a
 * fixed order, sends a numbered transaction and reads the reply in the order
 * ShareServiceStub.onTransact writes it. The transaction codes are 1 for getValues, 2 for
 * setValues, 3 for isReady and 4 for getBinder. Instances are built by
 * ShareServiceStub.asInterface when the binder is not in the caller's process.
 */
package cn.jiguang.android;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class ShareServiceProxy implements IShareService {
   /**
    * Interface token written first in every request; the stub checks it with enforceInterface
    * before reading any arguments.
    */
   private static final String descriptor;
   /**
    * Binder of the remote service; every transact goes through it, and asBinder hands it back
    * unchanged.
    */
   private IBinder remote;

   @Override
   public final IBinder getBinder(String key, String subkey) throws RemoteException {
      // Both parcels come from the shared pool and are recycled in the finally block, even when
      // transact or readException throws.
      Parcel _data = Parcel.obtain();
      Parcel _reply = Parcel.obtain();

      IBinder result;
      try {
         _data.writeInterfaceToken(descriptor);
         _data.writeString(key);
         _data.writeString(subkey);
         // Flags 0 makes this a blocking call that waits for the reply to be filled.
         this.remote.transact(4, _data, _reply, 0);
         // Rethrows any exception the remote side wrote into the reply; on success the stub wrote
         // writeNoException, so the result follows.
         _reply.readException();
         result = _reply.readStrongBinder();
      } finally {
         _reply.recycle();
         _data.recycle();
      }

      return result;
   }

   @Override
   public final ShareValues getValues(String key, ShareValues values, int flags) throws RemoteException {
      Parcel _data = Parcel.obtain();
      Parcel _reply = Parcel.obtain();

      ShareValues result;
      try {
         _data.writeInterfaceToken(descriptor);
         _data.writeString(key);
         // A presence marker precedes the optional payload, 1 followed by the values or a lone 0
         // for null, and the stub reads the same int to decide whether to unparcel.
         if(values != null) {
            _data.writeInt(1);
            values.writeToParcel(_data, 0);
         } else {
            _data.writeInt(0);
         }

         // Written after the values so the stub, which reads key, marker, values and then flags,
         // stays in step.
         _data.writeInt(flags);
         this.remote.transact(1, _data, _reply, 0);
         _reply.readException();
         ShareValues _result;
         // The reply uses the same 1/0 presence marker, so a 0 yields a null result.
         if(_reply.readInt() != 0) {
            _result = ShareValues.CREATOR.createFromParcel(_reply);
         } else {
            _result = null;
         }

         result = _result;
      } finally {
         _reply.recycle();
         _data.recycle();
      }

      return result;
   }

   @Override
   public final boolean isReady() throws RemoteException {
      Parcel _data = Parcel.obtain();
      Parcel _reply = Parcel.obtain();

      boolean result;
      try {
         _data.writeInterfaceToken(descriptor);
         this.remote.transact(3, _data, _reply, 0);
         _reply.readException();
         // The boolean travels as an int, where any nonzero value means true.
         result = _reply.readInt() != 0;
      } finally {
         _reply.recycle();
         _data.recycle();
      }

      return result;
   }

   @Override
   public final IBinder asBinder() {
      return this.remote;
   }

   @Override
   public final boolean setValues(String key, ShareValues values, boolean clear, int flags) throws RemoteException {
      Parcel _data = Parcel.obtain();
      Parcel _reply = Parcel.obtain();

      boolean result;
      try {
         _data.writeInterfaceToken(descriptor);
         _data.writeString(key);
         if(values != null) {
            _data.writeInt(1);
            values.writeToParcel(_data, 0);
         } else {
            _data.writeInt(0);
         }

         // Written as 1 or 0 and placed before flags, the same order in which the stub reads them.
         _data.writeInt(clear?1:0);
         _data.writeInt(flags);
         this.remote.transact(2, _data, _reply, 0);
         _reply.readException();
         result = _reply.readInt() != 0;
      } finally {
         _reply.recycle();
         _data.recycle();
      }

      return result;
   }

   ShareServiceProxy(IBinder remote) {
      this.remote = remote;
   }

   // Decodes the interface descriptor.
   static {
      char[] c = "".toCharArray();
      for(int i = 0; i < c.length; i++) {
         int key;
         switch(i % 5) {
         case 0:
            key = 95;
            break;
         case 1:
            key = 106;
            break;
         case 2:
            key = 55;
            break;
         case 3:
            key = 59;
            break;
         default:
            key = 48;
            break;
         }

         c[i] = (char)(c[i] ^ key);
      }

      descriptor = (new String(c)).intern();
   }
}

/*
 * Server-side Binder base for IShareService that subclasses implement to serve the four calls.
 * onTransact checks the interface token, unpacks arguments in the order ShareServiceProxy writes
 * them, calls the abstract method and packs the result with writeNoException first. asInterface
 * picks between the local object and a new proxy, which depends on the constructor having
 * registered the descriptor.
 */
package cn.jiguang.android;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ShareServiceStub extends Binder implements IShareService {
   /**
    * Used to register the local interface, to check request tokens and to answer descriptor
    * queries.
    */
   private static final String descriptor;

   @Override
   public IBinder asBinder() {
      return this;
   }

   @Override
   public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      boolean result = true;
      switch(code) {
      case 1: {
         // Rejects a parcel whose interface token differs from this descriptor by throwing
         // SecurityException before any argument is read.
         data.enforceInterface(descriptor);
         String id = data.readString();
         ShareValues values;
         if(data.readInt() != 0) {
            values = ShareValues.CREATOR.createFromParcel(data);
         } else {
            values = null;
         }

         // The flags int is read only here, after the optional values, in the order the proxy
         // wrote them.
         ShareValues found = this.getValues(id, values, data.readInt());
         reply.writeNoException();
         if(found != null) {
            reply.writeInt(1);
            // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the object as a return
            // value.
            found.writeToParcel(reply, 1);
         } else {
            reply.writeInt(0);
         }
         break;
      }
      case 2: {
         data.enforceInterface(descriptor);
         String id = data.readString();
         ShareValues values;
         if(data.readInt() != 0) {
            values = ShareValues.CREATOR.createFromParcel(data);
         } else {
            values = null;
         }

         // Java evaluates the arguments left to right, so the clear int is read before flags, in
         // the order the proxy wrote them.
         boolean stored = this.setValues(id, values, data.readInt() != 0, data.readInt());
         reply.writeNoException();
         reply.writeInt(stored?1:0);
         break;
      }
      case 3: {
         data.enforceInterface(descriptor);
         boolean ready = this.isReady();
         reply.writeNoException();
         reply.writeInt(ready?1:0);
         break;
      }
      // 1598968902 is IBinder.INTERFACE_TRANSACTION; it is answered with the descriptor and
      // without a token check.
      case 1598968902: {
         reply.writeString(descriptor);
         break;
      }
      case 4: {
         data.enforceInterface(descriptor);
         String key = data.readString();
         String subkey = data.readString();
         IBinder binder = this.getBinder(key, subkey);
         reply.writeNoException();
         reply.writeStrongBinder(binder);
         break;
      }
      default: {
         // Unknown codes go to Binder's default handling, whose result becomes the return value.
         result = super.onTransact(code, data, reply, flags);
      }
      }

      return result;
   }

   public static IShareService asInterface(IBinder obj) {
      IInterface iin;
      // A null binder gives a null service.
      if(obj == null) {
         iin = null;
      } else {
         iin = obj.queryLocalInterface(descriptor);
         // In the same process queryLocalInterface returns the object registered by the
         // constructor, so calls skip parceling; otherwise the binder is wrapped in a proxy.
         if(iin == null || !(iin instanceof IShareService)) {
            ShareServiceProxy proxy = new ShareServiceProxy(obj);
            return proxy;
         }
      }

      return (IShareService)iin;
   }

   public ShareServiceStub() {
      // Registering here lets asInterface find this object through queryLocalInterface.
      this.attachInterface(this, descriptor);
   }

   // Decodes the interface descriptor.
   static {
      char[] c = "".toCharArray();
      for(int i = 0; i < c.length; i++) {
         int key;
         switch(i % 5) {
         case 0:
            key = 66;
            break;
         case 1:
            key = 58;
            break;
         case 2:
            key = 56;
            break;
         case 3:
            key = 21;
            break;
         default:
            key = 9;
            break;
         }

         c[i] = (char)(c[i] ^ key);
      }

      descriptor = (new String(c)).intern();
   }
}

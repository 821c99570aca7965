// Stand-in for the JCore SDK (cn.jiguang.android): the shared-values service interface the in-tree stub and proxy implement.
package cn.jiguang.android;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IShareService extends IInterface {
    ShareValues getValues(String key, ShareValues values, int flags) throws RemoteException;

    boolean setValues(String key, ShareValues values, boolean clear, int flags) throws RemoteException;

    boolean isReady() throws RemoteException;

    IBinder getBinder(String key, String subkey) throws RemoteException;
}

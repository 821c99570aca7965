/*
 * Passes each result delivered to this ResultReceiver, on the given Handler's thread, to a
 * callback held through a weak reference. It drops the result if the callback has been collected
 * or reports itself destroyed.
 */
package net.torritra.wisdomtree.parent.common.mvp.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import java.lang.ref.WeakReference;

public class MyResultReceiver extends ResultReceiver {

    /**
     * The reference is weak, so this receiver does not keep the callback from being
     * garbage-collected.
     */
    private WeakReference<ReceiverCallback> callbackRef;

    public MyResultReceiver(Handler handler, ReceiverCallback callback) {
        super(handler);
        callbackRef = new WeakReference<>(callback);
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        ReceiverCallback callback = callbackRef.get();
        if (callback != null && !callback.isDestroyed()) {
            callback.onResult(resultCode, resultData);
        }
    }
}

// Stand-in for android-async-http (com.loopj.android.http, shrunk in the app as com.a.a.a): the common
// base of the response handlers b_2 and d. Callbacks run on the looper of the thread that built the
// handler (inline when that thread has none). Written from the app's calls.
package com.a.a.a;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;

public abstract class AsyncHttpResponseHandler {
    private final Handler handler;

    public AsyncHttpResponseHandler() {
        Looper looper = Looper.myLooper();
        handler = looper != null ? new Handler(looper) : null;
    }

    /** Called on the worker thread with the outcome of one request; error is null on success. */
    void sendResult(final int statusCode, final Header[] headers, final byte[] body, final Throwable error) {
        Runnable delivery = new Runnable() {
            @Override
            public void run() {
                if (error == null && statusCode < 300) {
                    onSuccess(statusCode, headers, body);
                } else {
                    onFailure(statusCode, headers, body, error != null ? error
                            : new java.io.IOException("HTTP " + statusCode));
                }
            }
        };
        if (handler != null) {
            handler.post(delivery);
        } else {
            delivery.run();
        }
    }

    abstract void onSuccess(int statusCode, Header[] headers, byte[] body);

    abstract void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error);
}

// Stand-in for android-async-http's BinaryHttpResponseHandler (com.loopj.android.http, shrunk in
// the app as com.a.a.a.d): hands the raw response bytes over. Written from the app's calls.
package com.a.a.a;

import org.apache.http.Header;

public abstract class d extends AsyncHttpResponseHandler {

    /** onSuccess */
    public abstract void a(int statusCode, Header[] headers, byte[] binaryData);

    /** onFailure */
    public abstract void b(int statusCode, Header[] headers, byte[] binaryData, Throwable error);

    @Override
    void onSuccess(int statusCode, Header[] headers, byte[] body) {
        a(statusCode, headers, body);
    }

    @Override
    void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
        b(statusCode, headers, body, error);
    }
}

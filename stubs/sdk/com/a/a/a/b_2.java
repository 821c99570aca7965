// Stand-in for android-async-http's JsonHttpResponseHandler (com.loopj.android.http, shrunk in the
// app as com.a.a.a.b_2): parses the body as a JSON object. Written from the app's calls.
package com.a.a.a;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class b_2 extends AsyncHttpResponseHandler {

    /** onSuccess with the parsed object */
    public abstract void a(int statusCode, Header[] headers, JSONObject jsonObject);

    /** onFailure with the body text */
    public abstract void a(int statusCode, Header[] headers, String responseBody, Throwable error);

    @Override
    void onSuccess(int statusCode, Header[] headers, byte[] body) {
        String text = body == null ? "" : new String(body);
        try {
            a(statusCode, headers, new JSONObject(text));
        } catch (JSONException e) {
            a(statusCode, headers, text, e);
        }
    }

    @Override
    void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
        a(statusCode, headers, body == null ? null : new String(body), error);
    }
}

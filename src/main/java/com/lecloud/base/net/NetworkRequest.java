/*
 * Base Volley request that routes results to a single Callback and decodes responses through a
 * pluggable DataParser. Subclasses set the parser, callback, headers, body, charset and timeouts.
 * On a response, parseNetworkResponse decompresses gzip bodies and parses them, and Volley then
 * passes the outcome to deliverResponse or deliverError, which both forward to mCallback.
 */
package com.lecloud.base.net;

import android.text.TextUtils;

import com.lecloud.leutils.LeLog;
import com.lecloud.leutils.ZipUtils;
import com.lecloud.volley.NetworkResponse;
import com.lecloud.volley.Request;
import com.lecloud.volley.Response;
import com.lecloud.volley.VolleyError;
import com.lecloud.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class NetworkRequest<T> extends Request<T> {

    private final static String TAG = NetworkRequest.class.getSimpleName();
    private static final String GZIP = "gzip";

    protected int mConnectTimeout;

    protected int mReadTimeout;

    protected Callback<T> mCallback;

    protected Map<String, String> mHeaders;

    protected DataParser<T> mDataParser;

    protected String mPostBody;

    protected String mCharset;

    protected boolean mUseGzip = false;

    protected NetworkRequest(int method, String url) {
        // No Volley error listener is passed because deliverError is overridden to report failures
        // through mCallback.
        super(method, url, null);
    }

    @Override
    public Response<T> parseNetworkResponse(NetworkResponse response) {
        if (mDataParser == null)
            return Response.error(new ParseDataError("The parser is not setted"));
        LeLog.d(TAG, "Request url : " + getUrl());
        // Status 400 is parsed like 200, so an error body from the server still reaches the
        // parser; any other code, e.g. 404, becomes RespStatusError(404).
        if (response.statusCode == 200 || response.statusCode == 400)
            try {
                String contentEncoding = response.headers.get("Content-Encoding");
                // The header match ignores case, so "GZIP" also triggers decompression, and the
                // data is replaced in place before parsing.
                if (GZIP.equalsIgnoreCase(contentEncoding)) {
                    LeLog.d(TAG, "Response data size : " + (response.data == null ? 0 : response.data.length));
                    response.data = ZipUtils.unCompress(response.data);
                    LeLog.d(TAG, "Uncompress data size : " + (response.data == null ? 0 : response.data.length));
                }
                T data = mDataParser.parse(response);
                return Response.<T> success(data, HttpHeaderParser.parseCacheHeaders(response));
            } catch (Exception e) {

                // Any decompression or parser exception is wrapped in ParseDataError, which keeps
                // the failure on the error path.
                return Response.error(new ParseDataError(e));
            }
        else {
            return Response.error(new RespStatusError(response.statusCode));
        }
    }

    @Override
    protected void deliverResponse(T response) {
    	// Exceptions thrown by the success callback are printed and swallowed so they do not
    	// escape delivery; deliverError has no such guard.
    	try {
    		if (mCallback != null)
                mCallback.onSuccess(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    @Override
    public void deliverError(VolleyError error) {
        if (mCallback != null)
            mCallback.onFail(error);
    }

    @Override
    public byte[] getBody() {
        // A null or empty body yields null, as does an unsupported mCharset after it is logged.
        if (!TextUtils.isEmpty(mPostBody)) {
            LeLog.d(TAG, "Request body : " + mPostBody);
            try {
                return mPostBody.getBytes(mCharset);
            } catch (UnsupportedEncodingException ex) {
                LeLog.ePrint(TAG, "getBody", ex);
            }
        }

        return null;
    }

    @Override
    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public int getConnectTimeout() {
        return mConnectTimeout;
    }

    public int getReadTimeout() {
        return mReadTimeout;
    }
}

// Stand-in for the LeCloud player SDK (com.lecloud.volley.Request): a request of its repackaged Volley, run by the served com.android.volley queue; the
// served types are translated to and from the LeCloud ones.
package com.lecloud.volley;

public abstract class Request<T> extends com.android.volley.Request<T> {
    private final Response.ErrorListener errorListener;

    public Request(int method, String url, Response.ErrorListener listener) {
        super(method, url, null);
        this.errorListener = listener;
    }

    public abstract Response<T> parseNetworkResponse(NetworkResponse response);

    @Override
    protected com.android.volley.Response<T> parseNetworkResponse(com.android.volley.NetworkResponse response) {
        Response<T> r = parseNetworkResponse(new NetworkResponse(response.statusCode, response.data, response.headers, response.notModified));
        return r.isSuccess() ? com.android.volley.Response.success(r.result, r.cacheEntry) : com.android.volley.Response.<T>error(r.error);
    }

    public void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }

    @Override
    public void deliverError(com.android.volley.VolleyError error) {
        if (error instanceof VolleyError) {
            deliverError((VolleyError) error);
        } else if (error instanceof com.android.volley.TimeoutError) {
            deliverError(new TimeoutError());
        } else if (error instanceof com.android.volley.AuthFailureError) {
            deliverError(new AuthFailureError());
        } else {
            deliverError(new VolleyError(error));
        }
    }
}

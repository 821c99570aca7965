// Stand-in for the LeCloud player SDK (com.lecloud.base.net): the result of a NetworkRequest.
package com.lecloud.base.net;

import com.lecloud.volley.VolleyError;

public interface Callback<T> {
    void onSuccess(T result);

    void onFail(VolleyError error);
}

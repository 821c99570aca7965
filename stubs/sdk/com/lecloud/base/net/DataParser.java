// Stand-in for the LeCloud player SDK (com.lecloud.base.net): turns a response body into the request's result.
package com.lecloud.base.net;

import com.lecloud.volley.NetworkResponse;

public interface DataParser<T> {
    T parse(NetworkResponse response) throws Exception;
}

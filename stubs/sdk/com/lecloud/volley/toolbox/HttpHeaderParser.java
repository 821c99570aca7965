// Stand-in for the LeCloud player SDK (com.lecloud.volley.toolbox): cache headers, read by the served Volley parser.
package com.lecloud.volley.toolbox;

import com.android.volley.Cache;
import com.lecloud.volley.NetworkResponse;

public class HttpHeaderParser extends com.android.volley.toolbox.HttpHeaderParser {
    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        return com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(
                new com.android.volley.NetworkResponse(response.statusCode, response.data, response.headers, response.notModified));
    }
}

// Stand-in for the LeCloud player SDK (com.lecloud.base.net): the response had an unexpected HTTP status.
package com.lecloud.base.net;

import com.lecloud.volley.VolleyError;

public class RespStatusError extends VolleyError {
    private final int statusCode;

    public RespStatusError(int statusCode) {
        super("HTTP status " + statusCode);
        this.statusCode = statusCode;
    }
}

// Stand-in for the LeCloud player SDK (com.lecloud.base.net): the response could not be parsed.
package com.lecloud.base.net;

import com.lecloud.volley.VolleyError;

public class ParseDataError extends VolleyError {
    public ParseDataError(String message) {
        super(message);
    }

    public ParseDataError(Throwable cause) {
        super(cause);
    }
}

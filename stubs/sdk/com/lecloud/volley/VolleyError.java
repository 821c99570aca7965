// Stand-in for the LeCloud player SDK (com.lecloud.volley): its repackaged Volley's error, over the served com.android.volley.VolleyError.
package com.lecloud.volley;

public class VolleyError extends com.android.volley.VolleyError {
    public VolleyError() {
    }

    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }
}

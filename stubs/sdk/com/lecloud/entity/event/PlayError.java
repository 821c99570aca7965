// Stand-in for the LeCloud player SDK (com.lecloud.entity.event.PlayError): why the player could not play (event, code, message, HTTP status).
package com.lecloud.entity.event;

import com.android.volley.VolleyError;

public class PlayError {
    private final Object source;
    private int event;
    private String errorCode;
    private String errorMsg;
    private int httpCode;

    public PlayError(int event, String errorMsg) {
        this.source = null;
        this.event = event;
        this.errorMsg = errorMsg;
    }

    public PlayError(Object source) {
        this.source = source;
    }

    public PlayError setEvent(int event) {
        this.event = event;
        return this;
    }

    public PlayError setErrorCode(String errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public PlayError setErrorMs(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }

    public PlayError setHttpCode(VolleyError error) {
        httpCode = error != null && error.networkResponse != null ? error.networkResponse.statusCode : 0;
        return this;
    }

    @Override
    public String toString() {
        return "PlayError{event=" + event + ", code=" + errorCode + ", msg=" + errorMsg + ", http=" + httpCode + "}";
    }
}

// Stand-in for the LeCloud player SDK (com.lecloud.volley): a raw HTTP answer; its data may be replaced (e.g. after gunzip).
package com.lecloud.volley;

import java.util.Map;

public class NetworkResponse {
    public final int statusCode;
    public byte[] data;
    public final Map<String, String> headers;
    public final boolean notModified;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers, boolean notModified) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
        this.notModified = notModified;
    }
}

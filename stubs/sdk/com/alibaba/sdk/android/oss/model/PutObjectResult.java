// Stand-in for the Aliyun OSS Android SDK (com.alibaba.sdk.android.oss.model): the answer to a put (HTTP-like status 200).
package com.alibaba.sdk.android.oss.model;

public class PutObjectResult {
    private final int statusCode;

    public PutObjectResult(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}

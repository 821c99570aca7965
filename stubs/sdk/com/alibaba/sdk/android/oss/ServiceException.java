// Stand-in for the Aliyun OSS Android SDK (com.alibaba.sdk.android.oss.ServiceException): an error answer of the storage service.
package com.alibaba.sdk.android.oss;

public class ServiceException extends Exception {
    private final int statusCode;

    public ServiceException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }
}

// Stand-in for the Aliyun OSS Android SDK (com.alibaba.sdk.android.oss.model): the answer to a finished upload in parts.
package com.alibaba.sdk.android.oss.model;

public class ResumableUploadResult {
    private final String objectKey;

    public ResumableUploadResult(String objectKey) {
        this.objectKey = objectKey;
    }
}

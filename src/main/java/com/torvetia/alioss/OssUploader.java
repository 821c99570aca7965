/*
 * Uploads local files to an OSS bucket through the OSS Android SDK, either as one blocking put or
 * as an asynchronous resumable upload. Callers fill in endpoint, key id, secret and bucket name,
 * then call configure to build the client. Uploading before configure fails because ossClient is
 * still null. Field changes made after configure reach the client only on the next configure call.
 * setServerTime gives the SDK the server clock for request signing.
 */
package com.torvetia.alioss;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.DateUtil;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;

public class OssUploader {

    public String endpoint;
    public String accessKeyId;
    public String accessKeySecret;
    public String bucketName;

    private Context context;
    private OSS ossClient;

    public OssUploader(Context context) {
        this.context = context;
    }

    public OssUploader configure() {
        // Credentials are read from the fields at this moment, not on each request.
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(this.accessKeyId, this.accessKeySecret);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(30 * 1000); // 连接超时
        conf.setSocketTimeout(30 * 1000); // socket超时
        conf.setMaxConcurrentRequest(10); // 最大并发请求数
        conf.setMaxErrorRetry(0); // 失败后最大重试次数
        this.ossClient = new OSSClient(this.context, this.endpoint, credentialProvider, conf);
        return this;
    }

    public void setServerTime(long secs) {
        // Takes seconds and passes milliseconds, so 1700 becomes 1700000.
        DateUtil.setCurrentServerTime(secs * 1000);
    }

    public String uploadObject(String key, String uploadFilePath) throws Throwable {
        PutObjectRequest putObjectRequest = new PutObjectRequest(this.bucketName, key, uploadFilePath);
        // Synchronous SDK call that returns once the service answers and throws on client or
        // service errors.
        PutObjectResult putObjectResult = this.ossClient.putObject(putObjectRequest);
        // Returns the object key only for HTTP 200, and an empty string for any other status.
        return putObjectResult.getStatusCode() == 200 ? putObjectRequest.getObjectKey() : "";
    }

    public void uploadResumable(String objectKey, String uploadFilePath, UploadListener listener) {

        // 创建断点上传请求
        ResumableUploadRequest resumableUploadRequest = new ResumableUploadRequest(this.bucketName, objectKey, uploadFilePath);
        // 设置上传过程回调
        resumableUploadRequest.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {
            @Override
            public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
                // The listener may be null. Every callback checks it, so an upload can run without
                // one.
                if (listener != null) {
                    listener.onProgress(request.getObjectKey(), currentSize, totalSize);
                }
            }
        });
        try {
            // 异步调用断点上传
            this.ossClient.asyncResumableUpload(resumableUploadRequest, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
                @Override
                public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                    if (listener != null) {
                        listener.onSuccess(request.getObjectKey());
                    }
                }

                @Override
                public void onFailure(ResumableUploadRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    if (listener != null) {
                        // Passes whichever exception is present, preferring the client-side one.
                        // If both are null, the listener receives null.
                        listener.onFailure(request.getObjectKey(), clientExcepion != null ? clientExcepion : serviceException);
                    }
                }
            });
        } catch (Throwable e) {
            // Only errors thrown while starting the upload arrive here. Later failures come
            // through onFailure.
            e.printStackTrace();
        }
    }

    public interface UploadListener {
        void onSuccess(String objectKey);

        void onProgress(String objectKey, long currentSize, long totalSize);

        void onFailure(String objectKey, Exception exception);
    }
}

// Stand-in for the Aliyun OSS Android SDK (com.alibaba.sdk.android.oss.OSSClient): objects are copied into a folder on
// this machine, <java.io.tmpdir>/oss/<bucket>/<key>; nothing is sent. Asynchronous uploads run on worker threads and
// report progress per 64 KiB, then the key.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OSSClient implements OSS {
    private final String endpoint;
    private final OSSPlainTextAKSKCredentialProvider credentialProvider;
    private final ExecutorService executor;

    public OSSClient(Context context, String endpoint, OSSPlainTextAKSKCredentialProvider credentialProvider, ClientConfiguration conf) {
        this.endpoint = endpoint;
        this.credentialProvider = credentialProvider;
        this.executor = Executors.newFixedThreadPool(Math.max(1, conf.getMaxConcurrentRequest()));
    }

    static File objectFile(String bucket, String key) {
        return new File(new File(new File(System.getProperty("java.io.tmpdir"), "oss"), bucket), key);
    }

    private static <T> void copy(String from, File to, T request, OSSProgressCallback<T> progress) throws ClientException {
        File src = new File(from);
        long total = src.length();
        long done = 0;
        to.getParentFile().mkdirs();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(to);
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                done += n;
                if (progress != null) {
                    progress.onProgress(request, done, total);
                }
            }
        } catch (IOException e) {
            throw new ClientException("cannot store " + from, e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                // closed
            }
        }
    }

    @Override
    public PutObjectResult putObject(PutObjectRequest request) throws ClientException, ServiceException {
        copy(request.getUploadFilePath(), objectFile(request.getBucketName(), request.getObjectKey()), request, null);
        return new PutObjectResult(200);
    }

    @Override
    public void asyncResumableUpload(final ResumableUploadRequest request,
                                     final OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    copy(request.getUploadFilePath(), objectFile(request.getBucketName(), request.getObjectKey()),
                            request, request.getProgressCallback());
                } catch (ClientException e) {
                    callback.onFailure(request, e, null);
                    return;
                }
                callback.onSuccess(request, new ResumableUploadResult(request.getObjectKey()));
            }
        });
    }
}

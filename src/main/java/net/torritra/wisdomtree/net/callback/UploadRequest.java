package net.torritra.wisdomtree.net.callback;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 上传请求：请求体包成 ProgressRequestBody，在主线程回调上传进度。
 */
public class UploadRequest extends PostRequest {

    protected UploadRequest(String url, Object tag, Map<String, String> headers, Map<String, String> params,
                            MediaType mediaType, String contentName, byte[] content, File file) {
        this(url, tag, headers, params, mediaType, contentName, content, file, null);
    }

    protected UploadRequest(String url, Object tag, Map<String, String> headers, Map<String, String> params,
                            MediaType mediaType, String contentName, byte[] content, File file, Map<String, File> files) {
        super(url, tag, headers, params, mediaType, contentName, content, file, files);
    }

    @Override
    protected RequestBody wrapBody(RequestBody requestBody, final ResultCallback callback) {
        if (callback == null) {
            return requestBody;
        }
        return new ProgressRequestBody(requestBody, new ProgressRequestBody.ProgressListener() {
            @Override
            public void onProgress(final long current, final long total) {
                httpManager.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onTransferred(current, total);
                        if (total > 0) {
                            callback.onProgress(current * 1.0F / total);
                        }
                    }
                });
            }
        });
    }
}

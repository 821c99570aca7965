package net.torritra.wisdomtree.net.callback;

import android.text.TextUtils;

import java.io.File;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 带请求体的请求：有文件时发 multipart（参数作表单字段），有 content 时直接发 content，
 * 否则把参数作为表单发送。
 */
public class PostRequest extends BaseRequest2 {
    protected MediaType mediaType;
    protected String contentName;
    protected byte[] content;
    protected File file;
    protected Map<String, File> files;
    /**
     * "POST" 或 "PUT"
     */
    protected String method = "POST";

    protected PostRequest(String url, Object tag, Map<String, String> headers, Map<String, String> params,
                          MediaType mediaType, String contentName, byte[] content, File file, Map<String, File> files) {
        super(url, tag, params, headers);
        init(mediaType, contentName, content, file, files);
    }

    protected PostRequest(String url, Object tag, Map<String, String> headers, Map<String, String> params,
                          MediaType mediaType, String contentName, byte[] content, File file, Map<String, File> files,
                          int timeout) {
        super(url, tag, params, headers, timeout);
        init(mediaType, contentName, content, file, files);
    }

    private void init(MediaType mediaType, String contentName, byte[] content, File file, Map<String, File> files) {
        this.mediaType = mediaType;
        this.contentName = contentName;
        this.content = content;
        this.file = file;
        this.files = files;
    }

    @Override
    protected RequestBody createBody() {
        boolean hasFiles = file != null || (files != null && !files.isEmpty());
        if (hasFiles) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (params != null) {
                for (String key : params.keySet()) {
                    builder.addFormDataPart(key, params.get(key));
                }
            }
            if (file != null) {
                String name = TextUtils.isEmpty(contentName) ? "file" : contentName;
                builder.addFormDataPart(name, file.getName(), RequestBody.create(mediaType, file));
            }
            if (files != null) {
                for (String key : files.keySet()) {
                    File f = files.get(key);
                    builder.addFormDataPart(key, f.getName(), RequestBody.create(mediaType, f));
                }
            }
            return builder.build();
        }
        if (content != null) {
            return RequestBody.create(mediaType, content);
        }
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (String key : params.keySet()) {
                builder.add(key, params.get(key));
            }
        }
        return builder.build();
    }

    @Override
    protected Request buildRequest() {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url can not be empty!");
        }
        Request.Builder builder = new Request.Builder();
        addHeaders(builder, headers);
        builder.url(url).tag(tag).method(method, requestBody);
        return builder.build();
    }
}

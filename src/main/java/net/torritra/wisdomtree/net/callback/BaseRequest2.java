package net.torritra.wisdomtree.net.callback;

import b.aa;
import b.r;
import b.u;
import b.w;
import b.z;

import java.io.File;
import java.io.IOException;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * One request: keeps url, tag, params and headers, picks a client by method, and builds the
 * request in prepareRequest.
 */
public abstract class BaseRequest2 {
    protected w client;
    protected w readClient;
    protected z request;
    /**
     * Read at construction, so requests share the singleton's clients unless their timeout
     * differs.
     */
    protected HttpManager httpManager = HttpManager.getInstance();
    protected String url;
    protected Object tag;
    protected Map<String, String> params;
    protected Map<String, String> headers;
    protected aa requestBody;

    protected BaseRequest2(String url, Object tag, Map<String, String> params, Map<String, String> headers) {
        // 30 seconds equals HttpManager's client setting, so no extra client is built.
        this(url, tag, params, headers, 30);
    }

    public static class RequestBuilder {
        private String url;
        private Object tag = null;
        private Map<String, String> params;
        private Map<String, String> headers;
        private u mediaType;
        private String contentName;
        private byte[] content;
        private File file;
        private Map<String, File> files;
        private int timeout = -1;
        private String fileName;
        private String dirPath;

        public RequestBuilder() {
        }

        public RequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public RequestBuilder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public RequestBuilder addHeader(String key, String value) {
            if (headers == null) {
                // IdentityHashMap compares keys by reference. Two distinct String objects with the
                // same text give two entries, while the same literal added twice replaces the
                // first.
                headers = new IdentityHashMap<>();
            }
            headers.put(key, value);
            return this;
        }

        public RequestBuilder addParam(String key, String value) {
            if (params == null) {
                // Same identity rule as headers, so a parameter name can repeat.
                params = new IdentityHashMap<>();
            }
            params.put(key, value);
            return this;
        }

        public RequestBuilder setFiles(Map<String, File> files) {
            this.files = files;
            return this;
        }

        public RequestBuilder setDirPath(String dirPath) {
            this.dirPath = dirPath;
            return this;
        }

        public RequestBuilder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public RequestBuilder setContentName(String contentName) {
            this.contentName = contentName;
            return this;
        }

        public RequestBuilder setMediaType(u mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public BaseRequest2 getAsync(ResultCallback callback) {
            BaseRequest2 request = new GetRequest(url, tag, headers, params);
            request.enqueue(callback);
            return request;
        }

        public BaseRequest2 uploadAsync(ResultCallback callback) {
            BaseRequest2 request = new UploadRequest(url, tag, headers, params, mediaType, contentName, content, file);
            request.enqueue(callback);
            return request;
        }

        public BaseRequest2 downloadAsync(ResultCallback callback) {
            BaseRequest2 request = new Call(url, tag, headers, params, dirPath, fileName);
            request.enqueue(callback);
            return request;
        }

        public <T> T executeSync(Class<T> clazz) throws IOException {
            BaseRequest2 request = new PostRequest(url, tag, headers, params, mediaType, contentName, content, file, files);
            return request.executeSync(clazz);
        }

        public BaseRequest2 postAsync(ResultCallback callback) {
            BaseRequest2 request = new PostRequest(url, tag, headers, params, mediaType, contentName, content, file, files);
            request.enqueue(callback);
            return request;
        }

        public BaseRequest2 getAsyncWithTimeout(ResultCallback callback, int timeout) {
            BaseRequest2 request = new PostRequest(url, tag, headers, params, mediaType, contentName, content, file, files, timeout);
            request.enqueue(callback);
            return request;
        }

    }


    protected BaseRequest2(String url, Object tag, Map<String, String> params, Map<String, String> headers, int timeout) {
        client = httpManager.getClient();
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;

        // If b() differs from timeout, a client built from x() is used, with all three values set
        // to timeout. Otherwise the shared client is kept.
        if (client.b() != timeout) {
            client = client.x()
                    .b(timeout, TimeUnit.SECONDS)
                    .a(timeout, TimeUnit.SECONDS)
                    .c(timeout, TimeUnit.SECONDS)
                    .c();
        }
    }

    /**
     * GET 请求使用 readClient，其余使用 client
     */
    protected BaseRequest2(String url, Object tag, Map<String, String> params, Map<String, String> headers, int timeout, String requestMode) {
        // requestMode must be exactly "GET" to use readClient, and then client stays null. Any
        // other mode uses client, and readClient stays null.
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
        if ("GET".equals(requestMode)) {
            readClient = httpManager.getDownloadClient();
            if (readClient.b() != timeout) {
                readClient = readClient.x()
                        .b(timeout, TimeUnit.SECONDS)
                        .a(timeout, TimeUnit.SECONDS)
                        .c(timeout, TimeUnit.SECONDS)
                        .c();
            }
        } else {
            client = httpManager.getClient();
            if (client.b() != timeout) {
                client = client.x()
                        .b(timeout, TimeUnit.SECONDS)
                        .a(timeout, TimeUnit.SECONDS)
                        .c(timeout, TimeUnit.SECONDS)
                        .c();
            }
        }
    }

    protected BaseRequest2(String url, Object tag, Map<String, String> params, Map<String, String> headers, String requestMode) {
        this(url, tag, params, headers, 30, requestMode);
    }

    protected abstract z buildRequest();

    protected abstract aa createBody();

    protected void prepareRequest(ResultCallback callback) {
        // Order matters: the body is created and wrapped before buildRequest runs.
        requestBody = createBody();
        requestBody = wrapBody(requestBody, callback);
        request = buildRequest();
    }

    public void enqueue(ResultCallback callback) {
        prepareRequest(callback);
        httpManager.enqueue(request, callback);
    }

    protected aa wrapBody(aa requestBody, ResultCallback callback) {
        return requestBody;
    }

    public <T> T executeSync(Class<T> clazz) throws IOException {
        // This path skips wrapBody, so the body is never wrapped here.
        requestBody = createBody();
        z syncRequest = buildRequest();
        return httpManager.executeSync(syncRequest, clazz);
    }

    protected void addHeaders(z.a_2 builder, Map<String, String> headers) {
        // builder must not be null. Headers are added only when the map has entries.
        if (builder == null) {
            throw new IllegalArgumentException("builder can not be empty!");
        }
        r.a_2 headBuilder = new r.a_2();
        if (headers != null && !headers.isEmpty()) {
            for (String key : headers.keySet()) {
                headBuilder.a(key, headers.get(key));
            }
            builder.a(headBuilder.a());
        }
    }

    public void cancel() {
        // Cancels every call in both clients whose tag matches, not only this request. A null tag
        // cancels nothing.
        if (tag != null) {
            httpManager.cancelByTag(tag);
        }
    }
}

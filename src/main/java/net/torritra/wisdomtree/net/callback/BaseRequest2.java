/*
 * Base class for the request types here: a subclass supplies createBody and buildRequest, and
 * enqueue runs prepareRequest (body, optional wrapping, then the okhttp Request) before handing
 * the request to the shared HttpManager, which reports the result through the callback. The nested
 * RequestBuilder collects URL, tag, params, headers and body settings. Each of its terminal
 * methods picks a concrete request class, starts it at once and returns it so the caller can
 * cancel it by tag. Constructors take an OkHttpClient from HttpManager; when the requested timeout
 * differs, they derive a copy with that timeout and leave the shared client unchanged. executeSync
 * follows the same build steps but blocks and parses the response into the given class.
 */
package net.torritra.wisdomtree.net.callback;

import okhttp3.RequestBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public abstract class BaseRequest2 {
    /**
     * Set by the constructors that use the general client; GET-mode construction leaves it null
     * and fills readClient instead.
     */
    protected OkHttpClient client;
    /**
     * Derived from HttpManager's download client; set only when the request mode is "GET".
     */
    protected OkHttpClient readClient;
    /**
     * Built by prepareRequest and sent by enqueue; executeSync builds its own local Request and
     * doesn't store it here.
     */
    protected Request request;
    protected HttpManager httpManager = HttpManager.getInstance();
    protected String url;
    protected Object tag;
    protected Map<String, String> params;
    protected Map<String, String> headers;
    /**
     * Produced by createBody and, on the enqueue path, passed through wrapBody before buildRequest
     * runs; null for bodiless requests such as GET.
     */
    protected RequestBody requestBody;

    /**
     * Defaults the timeout to 30 seconds and takes the general client whatever the HTTP method is.
     */
    protected BaseRequest2(String url, Object tag, Map<String, String> params, Map<String, String> headers) {
        this(url, tag, params, headers, 30);
    }

    /**
     * Setters and their short aliases (url, tag, files, mediaType, destFileDir, destFileName)
     * write the same fields. Each terminal method constructs and starts a request from whatever
     * has been set, and unset values stay null.
     */
    public static class RequestBuilder {
        private String url;
        private Object tag = null;
        private Map<String, String> params;
        private Map<String, String> headers;
        private MediaType mediaType;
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

        /**
         * Keeps the caller's map object itself, so a later addHeader call puts into that same map.
         */
        public RequestBuilder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        /**
         * Creates an IdentityHashMap on first use, where keys match by reference. Equal names held
         * in distinct String objects stay as separate entries and each one is sent, while reusing
         * the same String instance replaces the earlier value.
         */
        public RequestBuilder addHeader(String key, String value) {
            if (headers == null) {
                headers = new IdentityHashMap<>();
            }
            headers.put(key, value);
            return this;
        }

        /**
         * Uses the same identity-keyed map as addHeader; GetRequest appends every entry to the
         * query string.
         */
        public RequestBuilder addParam(String key, String value) {
            if (params == null) {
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

        public RequestBuilder setMediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        /**
         * The request is already queued when it is returned; keep it to call cancel, which does
         * nothing without a non-null tag.
         */
        public BaseRequest2 getAsync(ResultCallback callback) {
            BaseRequest2 request = new GetRequest(url, tag, params, headers);
            request.enqueue(callback);
            return request;
        }

        /**
         * Unlike upload, this passes no files map to UploadRequest.
         */
        public BaseRequest2 uploadAsync(ResultCallback callback) {
            BaseRequest2 request = new UploadRequest(url, tag, headers, params, mediaType, contentName, content, file);
            request.enqueue(callback);
            return request;
        }

        /**
         * Downloads to dirPath plus fileName through Call; on success the callback receives the
         * saved file's absolute path.
         */
        public BaseRequest2 downloadAsync(ResultCallback callback) {
            BaseRequest2 request = new Call(url, tag, params, headers, fileName, dirPath);
            request.enqueue(callback);
            return request;
        }

        /**
         * Builds a PostRequest from the current fields and returns the result of its executeSync
         * on the calling thread.
         */
        public <T> T executeSync(Class<T> clazz) throws IOException {
            BaseRequest2 request = new PostRequest(url, tag, headers, params, mediaType, contentName, content, file, files);
            return request.executeSync(clazz);
        }

        public BaseRequest2 postAsync(ResultCallback callback) {
            BaseRequest2 request = new PostRequest(url, tag, headers, params, mediaType, contentName, content, file, files);
            request.enqueue(callback);
            return request;
        }

        public RequestBuilder url(String url) {
            return setUrl(url);
        }

        public RequestBuilder tag(Object tag) {
            return setTag(tag);
        }

        public RequestBuilder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public RequestBuilder files(Map<String, File> files) {
            return setFiles(files);
        }

        public RequestBuilder mediaType(MediaType mediaType) {
            return setMediaType(mediaType);
        }

        /**
         * Encodes the string as UTF-8 bytes at call time; null clears any earlier content.
         */
        public RequestBuilder content(String content) {
            this.content = content == null ? null : content.getBytes(Charset.forName("UTF-8"));
            return this;
        }

        public RequestBuilder destFileDir(String dirPath) {
            return setDirPath(dirPath);
        }

        public RequestBuilder destFileName(String fileName) {
            return setFileName(fileName);
        }

        public BaseRequest2 get(ResultCallback callback) {
            return getAsync(callback);
        }

        public BaseRequest2 post(ResultCallback callback) {
            return postAsync(callback);
        }

        /**
         * Delegates to getAsyncWithTimeout, which passes timeout to the PostRequest constructor.
         */
        public BaseRequest2 post(ResultCallback callback, int timeout) {
            return getAsyncWithTimeout(callback, timeout);
        }

        /**
         * The method field is switched to "PUT" before enqueue because enqueue builds the okhttp
         * Request immediately.
         */
        public BaseRequest2 put(ResultCallback callback) {
            PostRequest request = new PostRequest(url, tag, headers, params, mediaType, contentName, content, file, files);
            request.method = "PUT";
            request.enqueue(callback);
            return request;
        }

        public BaseRequest2 upload(ResultCallback callback) {
            BaseRequest2 request = new UploadRequest(url, tag, headers, params, mediaType, contentName, content, file, files);
            request.enqueue(callback);
            return request;
        }

        public BaseRequest2 download(ResultCallback callback) {
            return downloadAsync(callback);
        }

        /**
         * Builds and starts a PostRequest, passing timeout as its last constructor argument.
         */
        public BaseRequest2 getAsyncWithTimeout(ResultCallback callback, int timeout) {
            BaseRequest2 request = new PostRequest(url, tag, headers, params, mediaType, contentName, content, file, files, timeout);
            request.enqueue(callback);
            return request;
        }

    }


    /**
     * Takes the shared general client. If its read timeout differs from timeout, a client derived
     * with timeout seconds for read, connect and write replaces it for this request only.
     */
    protected BaseRequest2(String url, Object tag, Map<String, String> params, Map<String, String> headers, int timeout) {
        client = httpManager.getClient();
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;

        if (client.readTimeoutMillis() != timeout) {
            client = client.newBuilder()
                    .readTimeout(timeout, TimeUnit.SECONDS)
                    .connectTimeout(timeout, TimeUnit.SECONDS)
                    .writeTimeout(timeout, TimeUnit.SECONDS)
                    .build();
        }
    }

    /**
     * GET 请求使用 readClient，其余使用 client
     */
    protected BaseRequest2(String url, Object tag, Map<String, String> params, Map<String, String> headers, int timeout, String requestMode) {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
        // Each branch derives a per-request copy only when the shared client's read timeout
        // differs from timeout; the clients held by HttpManager are never modified.
        if ("GET".equals(requestMode)) {
            readClient = httpManager.getDownloadClient();
            if (readClient.readTimeoutMillis() != timeout) {
                readClient = readClient.newBuilder()
                        .readTimeout(timeout, TimeUnit.SECONDS)
                        .connectTimeout(timeout, TimeUnit.SECONDS)
                        .writeTimeout(timeout, TimeUnit.SECONDS)
                        .build();
            }
        } else {
            client = httpManager.getClient();
            if (client.readTimeoutMillis() != timeout) {
                client = client.newBuilder()
                        .readTimeout(timeout, TimeUnit.SECONDS)
                        .connectTimeout(timeout, TimeUnit.SECONDS)
                        .writeTimeout(timeout, TimeUnit.SECONDS)
                        .build();
            }
        }
    }

    /**
     * Variant with a 30-second default, used by GetRequest with mode "GET".
     */
    protected BaseRequest2(String url, Object tag, Map<String, String> params, Map<String, String> headers, String requestMode) {
        this(url, tag, params, headers, 30, requestMode);
    }

    /**
     * Called after createBody and wrapBody, so implementations can read the requestBody field.
     */
    protected abstract Request buildRequest();

    /**
     * May return null for requests that carry no body.
     */
    protected abstract RequestBody createBody();

    /**
     * The body must exist before wrapBody can wrap it, and buildRequest runs last so the
     * requestBody field already holds the wrapped body.
     */
    protected void prepareRequest(ResultCallback callback) {
        requestBody = createBody();
        requestBody = wrapBody(requestBody, callback);
        request = buildRequest();
    }

    /**
     * HttpManager.enqueue sends GET requests on its download client and other methods on its
     * general client, then posts the outcome to callback on the main thread.
     */
    public void enqueue(ResultCallback callback) {
        prepareRequest(callback);
        httpManager.enqueue(request, callback);
    }

    /**
     * Hook for subclasses; the default returns the body unchanged, and executeSync never calls it.
     */
    protected RequestBody wrapBody(RequestBody requestBody, ResultCallback callback) {
        return requestBody;
    }

    /**
     * Skips wrapBody and any callback; HttpManager's Gson parses the response body into clazz.
     */
    public <T> T executeSync(Class<T> clazz) throws IOException {
        requestBody = createBody();
        Request syncRequest = buildRequest();
        return httpManager.executeSync(syncRequest, clazz);
    }

    /**
     * A null or empty map leaves the builder's headers untouched; otherwise builder.headers
     * replaces any headers already on the builder with the map's entries.
     */
    protected void addHeaders(Request.Builder builder, Map<String, String> headers) {
        if (builder == null) {
            throw new IllegalArgumentException("builder can not be empty!");
        }
        Headers.Builder headBuilder = new Headers.Builder();
        if (headers != null && !headers.isEmpty()) {
            for (String key : headers.keySet()) {
                headBuilder.add(key, headers.get(key));
            }
            builder.headers(headBuilder.build());
        }
    }

    /**
     * Untagged requests can't be cancelled. Every queued or running call whose tag equals this one
     * is cancelled, including other requests that share the tag.
     */
    public void cancel() {
        if (tag != null) {
            httpManager.cancelByTag(tag);
        }
    }
}

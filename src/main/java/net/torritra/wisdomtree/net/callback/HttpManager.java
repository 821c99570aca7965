/*
 * Lazily created singleton that owns the two shared OkHttpClients, the Gson used to parse
 * responses, and a Handler on the main looper. Asynchronous and synchronous sends are routed by
 * HTTP method. GET goes to the download client, which retries on connection failure, and other
 * methods go to the general client, which doesn't; both use HostResolver and 30-second timeouts.
 * Results and failures are posted through the Handler, so ResultCallback methods run on the main
 * thread, and cancelByTag searches the dispatchers of both clients.
 */
package net.torritra.wisdomtree.net.callback;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import okhttp3.internal.Util;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.concurrent.TimeUnit;

public class HttpManager {
    private static HttpManager instance;
    private OkHttpClient okHttpClient;
    private OkHttpClient downloadClient;
    private Gson gson;
    /**
     * Every callback delivery goes through this handler, and Call also uses it for progress
     * polling.
     */
    private Handler mainHandler;

    private HttpManager() {
        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
        okBuilder
                .retryOnConnectionFailure(false)
                .dns(new HostResolver())
                .readTimeout(30L, TimeUnit.SECONDS)
                .connectTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS);
        mainHandler = new Handler(Looper.getMainLooper());
        okHttpClient = okBuilder.build();

        OkHttpClient.Builder downloadOkBuilder = new OkHttpClient.Builder();
        downloadOkBuilder
                .retryOnConnectionFailure(true)
                .dns(new HostResolver())
                .readTimeout(30L, TimeUnit.SECONDS)
                .connectTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS);
        downloadClient = downloadOkBuilder.build();
        // On API 23 and up, Gson also skips final fields, in addition to the transient and static
        // fields that default Gson already skips.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).create();
        } else {
            gson = new Gson();
        }
    }

    /**
     * Creates the instance on the first call under the class lock; that call also builds both
     * clients.
     */
    public static HttpManager getInstance() {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public OkHttpClient getClient() {
        return okHttpClient;
    }

    public OkHttpClient getDownloadClient() {
        return downloadClient;
    }

    public void enqueue(final Request request, ResultCallback callback) {
        // A null callback becomes ResultCallback.EMPTY_CALLBACK, so the handlers below never see
        // null.
        if (callback == null) {
            callback = ResultCallback.EMPTY_CALLBACK;
        }
        final ResultCallback callbackCopy = callback;
        // The GET and non-GET branches differ only in the client used and in the error message,
        // which for non-GET requests starts with the request URL and a newline.
        if ("GET".equals(request.method())) {
            downloadClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    postFailure(call.request(), e, callbackCopy);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // 4xx and 5xx statuses become failures carrying the body text as a
                    // RuntimeException message; any other status is parsed as success.
                    if (response.code() >= 400 && response.code() <= 599) {
                        try {
                            postFailure(request, new RuntimeException(response.body().string()), callbackCopy);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            String string = response.body().string();
                            // A String entityType receives the raw body; any other type is parsed
                            // by Gson, and parse errors become failures.
                            if (callbackCopy.entityType == String.class) {
                                postSuccess(string, callbackCopy);
                            } else {
                                Object o = gson.fromJson(string, callbackCopy.entityType);
                                postSuccess(o, callbackCopy);
                            }
                        } catch (Exception e) {
                            postFailure(response.request(), e, callbackCopy);
                        } catch (OutOfMemoryError error) {
                            postSuccess("", callbackCopy);
                        }
                    }
                }
            });
        } else {
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    postFailure(call.request(), e, callbackCopy);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    if (response.code() >= 400 && response.code() <= 599) {
                        try {
                            postFailure(request, new RuntimeException(call.request().url().toString() + "\n" + response.body().string()), callbackCopy);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            String string = response.body().string();
                            if (callbackCopy.entityType == String.class) {
                                postSuccess(string, callbackCopy);
                            } else {
                                Object o = gson.fromJson(string, callbackCopy.entityType);
                                postSuccess(o, callbackCopy);
                            }
                        } catch (Exception e) {
                            postFailure(response.request(), e, callbackCopy);
                        } catch (OutOfMemoryError error) {
                            postSuccess("", callbackCopy);
                        }
                    }
                }
            });
        }
    }

    /**
     * Chooses the client the same way as enqueue, reads the body as text whatever the status, and
     * parses it into clazz; an empty body gives null from Gson.
     */
    public <T> T executeSync(Request request, Class<T> clazz) throws IOException {
        Response response;
        if ("GET".equals(request.method())) {
            response = downloadClient.newCall(request).execute();
        } else {
            response = okHttpClient.newCall(request).execute();
        }
        String content = response.body().string();
        return gson.fromJson(content, clazz);
    }

    /**
     * A null callback posts nothing; otherwise onFailure runs later on the main thread with the
     * request and the exception.
     */
    public void postFailure(final Request request, final Exception e, final ResultCallback callback) {
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(request, e);
                }
            });
        }
    }

    /**
     * Works like postFailure but delivers result to onSuccess; result can be a String, a parsed
     * object or a saved file path, depending on the caller.
     */
    public void postSuccess(final Object result, final ResultCallback callback) {
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            });
        }
    }

    /**
     * Walks the queued and then the running calls of both clients. Clients derived with newBuilder
     * share their parent's dispatcher, so calls sent on per-request copies are found too.
     */
    public synchronized void cancelByTag(Object tag) {
        try {
            for (Call call : okHttpClient.dispatcher().queuedCalls()) {
                if (Util.equal(tag, call.request().tag())) {
                    call.cancel();
                }
            }
            for (Call call : okHttpClient.dispatcher().runningCalls()) {
                if (Util.equal(tag, call.request().tag())) {
                    call.cancel();
                }
            }
            for (Call call : downloadClient.dispatcher().queuedCalls()) {
                if (Util.equal(tag, call.request().tag())) {
                    call.cancel();
                }
            }
            for (Call call : downloadClient.dispatcher().runningCalls()) {
                if (Util.equal(tag, call.request().tag())) {
                    call.cancel();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

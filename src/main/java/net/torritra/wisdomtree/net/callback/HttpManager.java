package net.torritra.wisdomtree.net.callback;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import b.a.c_2;
import b.ab;
import b.e;
import b.f;
import b.w;
import b.z;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

/**
 * Singleton with two clients: downloadClient for "GET", okHttpClient for every other method.
 */
public class HttpManager {
    private static HttpManager instance;
    private w okHttpClient;
    private w downloadClient;
    private Gson gson;
    private Handler mainHandler;

    private HttpManager() {
        // Both builders set the same three 30-second values and HostResolver. They differ only in
        // c(false) versus c(true).
        w.a_2 okBuilder = new w.a_2();
        okBuilder
                .c(false)
                .a(new HostResolver())
                .b(30L, TimeUnit.SECONDS)
                .a(30L, TimeUnit.SECONDS)
                .c(30L, TimeUnit.SECONDS);
        mainHandler = new Handler(Looper.getMainLooper());
        okHttpClient = okBuilder.c();

        w.a_2 downloadOkBuilder = new w.a_2();
        downloadOkBuilder
                .c(true)
                .a(new HostResolver())
                .b(30L, TimeUnit.SECONDS)
                .a(30L, TimeUnit.SECONDS)
                .c(30L, TimeUnit.SECONDS);
        downloadClient = downloadOkBuilder.c();
        // From API 23 (M) up, Gson also skips final fields. Below that the default Gson is used,
        // which already skips transient and static fields.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).create();
        } else {
            gson = new Gson();
        }
    }

    /**
     * The lock is taken only while instance is still null.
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

    public w getClient() {
        return okHttpClient;
    }

    public w getDownloadClient() {
        return downloadClient;
    }

    public void enqueue(final z request, ResultCallback callback) {
        // A null callback becomes ResultCallback.emptyCallback, so the handlers below never see
        // null.
        if (callback == null) {
            callback = ResultCallback.emptyCallback;
        }
        final ResultCallback callbackCopy = callback;
        // Only an exact "GET" goes to downloadClient. Any other string, including "get", goes to
        // okHttpClient.
        if ("GET".equals(request.b())) {
            downloadClient.a(request).a(new f() {
                @Override
                public void onFailure(e call, IOException e) {
                    postFailure(call.a(), e, callbackCopy);
                }

                @Override
                public void onResponse(e call, ab response) {
                    // b() values from 400 to 599 inclusive are posted as failure, with the body
                    // text as the message. Every other value is read as a body to parse.
                    if (response.b() >= 400 && response.b() <= 599) {
                        try {
                            postFailure(request, new RuntimeException(response.g().f()), callbackCopy);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            String string = response.g().f();
                            // mType == String.class delivers the raw text. Any other type is
                            // parsed with gson.
                            if (callbackCopy.mType == String.class) {
                                postSuccess(string, callbackCopy);
                            } else {
                                Object o = gson.fromJson(string, (Type) callbackCopy.mType);
                                postSuccess(o, callbackCopy);
                            }
                        } catch (Exception e) {
                            // Read or parse errors become failures. An OutOfMemoryError is
                            // delivered as success with an empty string.
                            postFailure(response.a(), e, callbackCopy);
                        } catch (OutOfMemoryError error) {
                            postSuccess("", callbackCopy);
                        }
                    }
                }
            });
        } else {
            okHttpClient.a(request).a(new f() {
                @Override
                public void onFailure(e call, IOException e) {
                    postFailure(call.a(), e, callbackCopy);
                }

                @Override
                public void onResponse(e call, ab response) {
                    if (response.b() >= 400 && response.b() <= 599) {
                        try {
                            // Here the message is call.a().a() as text, a newline, then the body.
                            postFailure(request, new RuntimeException(call.a().a().toString() + "\n" + response.g().f()), callbackCopy);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            String string = response.g().f();
                            if (callbackCopy.mType == String.class) {
                                postSuccess(string, callbackCopy);
                            } else {
                                Object o = gson.fromJson(string, (Type) callbackCopy.mType);
                                postSuccess(o, callbackCopy);
                            }
                        } catch (Exception e) {
                            postFailure(response.a(), e, callbackCopy);
                        } catch (OutOfMemoryError error) {
                            postSuccess("", callbackCopy);
                        }
                    }
                }
            });
        }
    }

    /**
     * Blocks the calling thread. The body is parsed for every b() value, including 400 to 599.
     */
    public <T> T executeSync(z request, Class<T> clazz) throws IOException {
        ab response;
        if ("GET".equals(request.b())) {
            response = downloadClient.a(request).b();
        } else {
            response = okHttpClient.a(request).b();
        }
        String content = response.g().f();
        return gson.fromJson(content, clazz);
    }

    /**
     * Both post methods hand the result to the main looper, so callbacks run on the UI thread in
     * posting order. A null callback drops the result.
     */
    public void postFailure(final z request, final Exception e, final ResultCallback callback) {
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(request, e);
                }
            });
        }
    }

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
     * Checks b() and c() of both clients and cancels each call whose a().e() matches tag under
     * c_2.a. Exceptions are only printed.
     */
    public synchronized void cancelByTag(Object tag) {
        try {
            for (e call : okHttpClient.s().b()) {
                if (c_2.a(tag, call.a().e())) {
                    call.cancel();
                }
            }
            for (e call : okHttpClient.s().c()) {
                if (c_2.a(tag, call.a().e())) {
                    call.cancel();
                }
            }
            for (e call : downloadClient.s().b()) {
                if (c_2.a(tag, call.a().e())) {
                    call.cancel();
                }
            }
            for (e call : downloadClient.s().c()) {
                if (c_2.a(tag, call.a().e())) {
                    call.cancel();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

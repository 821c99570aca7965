/*
 * Base for response callbacks. Each subclass reports success with a typed object, or failure with
 * the request and the exception. At construction the instance records the declared type argument
 * in entityType, which a parser can use to decode the body.
 */
package net.torritra.wisdomtree.net.callback;

import okhttp3.Request;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class ResultCallback<T> {
    // Callback that ignores both the result and the failure.
    public static final ResultCallback<String> EMPTY_CALLBACK = new ResultCallback<String>() {
        @Override
        public void onFailure(Request body, Exception e) {
        }

        @Override
        public void onSuccess(String obj) {
        }
    };

    public Type entityType;

    public abstract void onFailure(Request body, Exception e);

    public abstract void onSuccess(T obj);

    public ResultCallback() {
        this.entityType = resolveTypeArgument(getClass());
    }

    /**
     * Reads the type argument from the immediate superclass, so new
     * ResultCallback<ChildrenResult>(){} yields ChildrenResult. A raw anonymous subclass, or a
     * subclass of a non-generic subclass, sees a plain Class and throws.
     */
    static Type resolveTypeArgument(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        return $Gson$Types.canonicalize(((ParameterizedType) superclass).getActualTypeArguments()[0]);
    }

    /**
     * Transfer and progress hooks do nothing by default; override them to receive updates.
     */
    public void onTransferred(long offset, long totalSize) {
    }

    public void onProgress(float progress) {
    }
}

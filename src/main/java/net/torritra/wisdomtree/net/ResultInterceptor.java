/*
 * Hook for HttpRequester: interceptResult returning false stops result handling, and onError
 * receives failure messages.
 */
package net.torritra.wisdomtree.net;

import android.content.Context;

public interface ResultInterceptor {

    boolean interceptResult(final Context context, final Object result, final boolean showFailMsg);

    void onError(final Context context, final String url, final String jsdata, Object object, final String message);
}

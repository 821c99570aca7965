/*
 * Callback pair through which a request hands back either its parsed result or a Volley error.
 */
package net.torritra.wisdomtree.parent.common.mvp.network;

import com.android.volley.VolleyError;

public interface NetworkListener<T> {

    void onSuccess(T t);

    void onError(VolleyError error);
}

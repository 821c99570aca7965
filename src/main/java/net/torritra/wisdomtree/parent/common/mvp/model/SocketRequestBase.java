/*
 * Base for request classes that queue SocketRequests on the app-wide Volley queue. Each request is
 * tagged with its sender so stopLocating can cancel them together.
 */
package net.torritra.wisdomtree.parent.common.mvp.model;

import com.android.volley.RequestQueue;
import com.android.volley.NoConnectionError;

import net.torritra.wisdomtree.parent.common.GeApp;
import net.torritra.wisdomtree.parent.common.mvp.network.SocketRequest;
import net.torritra.utils.NetworkUtils;

public class SocketRequestBase {

    private RequestQueue pushQueue;

    private RequestQueue queue;

    public void send(SocketRequest request) {

        // When offline, the request never reaches a queue; its error listener runs at once with a
        // NoConnectionError.
        if (NetworkUtils.isNetworkAvailable(GeApp.getInstance())) {

            if (pushQueue == null) {
                pushQueue = GeApp.getInstance().getRequestQueue();
            }

            // Tagging with this instance lets cancelAll(this) drop only this object's requests.
            request.setTag(this);
            pushQueue.add(request);
        } else {
            request.deliverError(new NoConnectionError());
        }

    }

    public void stopLocating() {
        if (queue != null) {
            queue.cancelAll(this);
        }

        if (pushQueue != null) {
            pushQueue.cancelAll(this);
        }
    }

}

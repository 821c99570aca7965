/*
 * Keeps an in-memory cache of per-circle posting limits for articles and comments, and refreshes
 * it from the server on each load. Both load methods first hand any cached limit to the callback.
 * They then request fresh limits through sendJsonWithAes and, when the result has data, store it
 * and pass it to the callback again, so a callback can fire twice per call. Article and comment
 * limits share the one limits map and are kept apart only by their key prefix.
 */
package net.torritra.wisdomtree.core.circle_common.actions;

import android.content.Context;

import java.util.HashMap;

import net.torritra.wisdomtree.core.circle_common.listener.CircleLimitCallback;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7LimitsRequest;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7LimitsResult;
import net.torritra.wisdomtree.core.upload.CircleUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;

public class CircleLimitCache {
    private CircleLimitCache() {
    }

    private static CircleLimitCache instance = new CircleLimitCache();

    public static CircleLimitCache getInstance() {
        return instance;
    }

    /**
     * This map is shared by both limit kinds and by every caller of the singleton, and it lives
     * only as long as the process. The first load of a circle after start therefore finds nothing
     * cached, and the callback fires only after the server replies.
     */
    public HashMap<String, CircleV7LimitsResult.Limit> limits = new HashMap<>();

    // Delivers the cached limit first (if any), then refreshes it from the server
    public void loadArticleLimit(Context context, final String circle_id, final CircleLimitCallback callback) {
        // A cache hit is delivered synchronously before the request is sent, so the callback must
        // cope with a possibly stale value followed by a fresh one.
        CircleV7LimitsResult.Limit cachedLimit = getCachedArticleLimit(circle_id);
        if (cachedLimit != null) {
            if (callback != null) {
                callback.onGetLimit(cachedLimit);
            }
        }
        CircleV7LimitsRequest request = new CircleV7LimitsRequest();
        request.circle_id = circle_id;
        HttpRequester.getInstance().sendJsonWithAes(context, CircleUrls.articleAddLimit, request, CircleV7LimitsResult.class, new ResponseCallback<CircleV7LimitsResult>() {
            @Override
            public void onSuccess(CircleV7LimitsResult circleV7LimitsResult) throws Exception {
                // A response with null data leaves the cache and the callback untouched, and the
                // error callback is empty. On failure the caller keeps whatever cached value it
                // received above, or nothing.
                if (circleV7LimitsResult != null && circleV7LimitsResult.data != null) {
                    if (limits == null) {
                        limits = new HashMap<>();
                    } else {
                        limits.put(articleLimitKey(circle_id), circleV7LimitsResult.data);
                    }

                    if (callback != null) {
                        callback.onGetLimit(circleV7LimitsResult.data);
                    }
                }
            }

            @Override
            public void onError(int i, Object o) {

            }
        }, false);
    }

    // Delivers the cached limit first (if any), then refreshes it from the server
    public void loadCommentLimit(Context context, final String circle_id, final CircleLimitCallback callback) {
        CircleV7LimitsResult.Limit cachedLimit = getCachedCommentLimit(circle_id);
        if (cachedLimit != null) {
            if (callback != null) {
                callback.onGetLimit(cachedLimit);
            }
        }
        CircleV7LimitsRequest request = new CircleV7LimitsRequest();
        request.circle_id = circle_id;
        HttpRequester.getInstance().sendJsonWithAes(context, CircleUrls.commentAddLimit, request, CircleV7LimitsResult.class, new ResponseCallback<CircleV7LimitsResult>() {
            @Override
            public void onSuccess(CircleV7LimitsResult circleV7LimitsResult) throws Exception {
                if (circleV7LimitsResult != null && circleV7LimitsResult.data != null) {
                    if (limits == null) {
                        limits = new HashMap<>();
                    } else {
                        limits.put(commentLimitKey(circle_id), circleV7LimitsResult.data);
                    }

                    if (callback != null) {
                        callback.onGetLimit(circleV7LimitsResult.data);
                    }
                }
            }

            @Override
            public void onError(int i, Object o) {

            }
        }, false);
    }

    private CircleV7LimitsResult.Limit getCachedArticleLimit(String circle_id) {
        if (limits != null) {
            return limits.get(articleLimitKey(circle_id));
        }
        return null;
    }

    private CircleV7LimitsResult.Limit getCachedCommentLimit(String circle_id) {
        if (limits != null) {
            return limits.get(commentLimitKey(circle_id));
        }
        return null;
    }

    /**
     * Keys are the prefix plus the raw id: circle_id "42" gives "circle_v7_article_limit_42". A
     * null id becomes the text "null" by string concatenation, so it still forms a key.
     */
    private String articleLimitKey(String circle_id) {
        return "circle_v7_article_limit_" + circle_id;
    }

    private String commentLimitKey(String circle_id) {
        return "circle_v7_comment_limit_" + circle_id;
    }

}

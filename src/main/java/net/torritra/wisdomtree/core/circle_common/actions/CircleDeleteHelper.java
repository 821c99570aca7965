/*
 * Sends delete and shield requests for circle articles and comments through the shared
 * HttpRequester, and reports success back through a DeleteListener. Each method builds a request
 * bean and posts it as JSON to one CircleUrls endpoint. On success it calls the listener method
 * that matches what was removed. The error callbacks are empty, so the listener hears only of
 * successes. deleteArticle and deleteComment return before sending anything when
 * UserSessionManager's login check fails, while deleteTarget sends its request without that check.
 */
package net.torritra.wisdomtree.core.circle_common.actions;

import android.content.Context;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.bean.CircleV7Article;
import net.torritra.wisdomtree.core.circle_common.listener.DeleteListener;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7ArticleDeleteRequest;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7ArticleDeleteResult;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7CommentDeleteRequest;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7CommentDeleteResult;
import net.torritra.wisdomtree.core.upload.CircleUrls;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;

/**
 * A singleton with no per-call state: the private constructor and the eagerly created instance
 * mean every caller shares one helper, and each call carries its own data in its arguments.
 */
public class CircleDeleteHelper {

    private CircleDeleteHelper() {
    }

    private static CircleDeleteHelper instance = new CircleDeleteHelper();

    public static CircleDeleteHelper getInstance() {
        return instance;
    }

    public void deleteArticle(final Context context, String circle_id, final CircleV7Article circleItem, final DeleteListener listener) {
        // The login check runs first, so a logged-out user gets no request and no callback. A null
        // circleItem is also dropped without a callback, because its article_id and create_time
        // are needed for the request.
        if (!UserSessionManager.getInstance().checkLogin(context)) return;
        if (circleItem == null) return;
        CircleV7ArticleDeleteRequest request = new CircleV7ArticleDeleteRequest();
        request.user_id = App.getUserInfo().user_id;
        request.circle_id = circle_id;
        request.target_id = circleItem.article_id;
        // target_type 0 marks the target as an article; the same value in deleteTarget makes its
        // success callback report an article deletion.
        request.target_type = 0;
        request.create_time = circleItem.create_time;
        HttpRequester.getInstance().sendJson(context, CircleUrls.deleteArticleComment, request, CircleV7ArticleDeleteResult.class, new ResponseCallback<CircleV7ArticleDeleteResult>() {
            @Override
            public void onSuccess(CircleV7ArticleDeleteResult circleV7ArticleDeleteResult) throws Exception {
                if (listener != null) {
                    listener.onArticleDeleteSuccess();
                }
            }

            @Override
            public void onError(int i, Object o) {

            }
        });
    }


    // Shields an article (type 0) or a comment (any other type) instead of deleting it
    public void deleteTarget(final Context context, String circle_id, String target_id, final int type, String create_time, final DeleteListener listener) {
        CircleV7ArticleDeleteRequest request = new CircleV7ArticleDeleteRequest();
        request.user_id = App.getUserInfo().user_id;
        request.circle_id = circle_id;
        request.target_id = target_id;
        request.target_type = type;
        request.create_time = create_time;
        // shield = 1, together with the shieldComment endpoint, makes this request hide the target
        // instead of using the delete endpoints of the other two methods.
        request.shield = 1;
        HttpRequester.getInstance().sendJson(context, CircleUrls.shieldComment, request, CircleV7ArticleDeleteResult.class, new ResponseCallback<CircleV7ArticleDeleteResult>() {
            @Override
            public void onSuccess(CircleV7ArticleDeleteResult circleV7ArticleDeleteResult) throws Exception {
                if (listener != null) {
                    // The branch uses the type captured from the call, not anything in the
                    // response, so a caller passing 0 for a comment would get
                    // onArticleDeleteSuccess.
                    if (type == 0) {
                        listener.onArticleDeleteSuccess();
                    } else {
                        listener.onCommentDeleteSuccess();
                    }
                }

            }

            @Override
            public void onError(int i, Object o) {

            }
        });
    }

    public void deleteComment(final Context context, String circle_id, String commentId, final DeleteListener listener) {
        if (!UserSessionManager.getInstance().checkLogin(context)) return;
        // Unlike the article request, this bean carries no user_id or create_time; only circle_id
        // and commentId are sent.
        CircleV7CommentDeleteRequest request = new CircleV7CommentDeleteRequest();
        request.circle_id = circle_id;
        request.commentId = commentId;
        HttpRequester.getInstance().sendJson(context, CircleUrls.deleteComment, request, CircleV7CommentDeleteResult.class, new ResponseCallback<CircleV7CommentDeleteResult>() {
            @Override
            public void onSuccess(CircleV7CommentDeleteResult circleV7CommentDeleteResult) throws Exception {
                if (listener != null) {
                    listener.onCommentDeleteSuccess();
                }
            }

            @Override
            public void onError(int i, Object o) {

            }
        });
    }

}

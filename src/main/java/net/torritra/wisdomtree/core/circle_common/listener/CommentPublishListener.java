/*
 * Hooks around publishing a comment: the publish call with its request and action type, then start
 * and finish notices.
 */
package net.torritra.wisdomtree.core.circle_common.listener;

import net.torritra.wisdomtree.core.circle_common.bean.CircleV7CommentPublishRequest;

public interface CommentPublishListener {
    void publishComment(CircleV7CommentPublishRequest request, int actionType);

    void onPublishStart();

    void onPublishFinish();
}

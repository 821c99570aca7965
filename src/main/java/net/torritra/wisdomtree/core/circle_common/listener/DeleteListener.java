/*
 * Callbacks fired after an article or a comment is deleted.
 */
package net.torritra.wisdomtree.core.circle_common.listener;

public interface DeleteListener {
    void onArticleDeleteSuccess();

    void onCommentDeleteSuccess();
}

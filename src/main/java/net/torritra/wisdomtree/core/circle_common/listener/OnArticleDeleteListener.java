/*
 * Callback given a list index for a local praise refresh.
 */
package net.torritra.wisdomtree.core.circle_common.listener;

public interface OnArticleDeleteListener {
    void onPraiseLocalRefresh(int index);
}

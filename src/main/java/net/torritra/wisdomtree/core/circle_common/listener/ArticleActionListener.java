/*
 * Callbacks for an action on an article or on a comment, each given the view plus the circle and
 * article ids.
 */
package net.torritra.wisdomtree.core.circle_common.listener;

import android.view.View;

/**
 * 文章与评论的动作回调
 */
public interface ArticleActionListener {
	void onActionArticle(View v, int circle_id, int article_id);

	void onActionComment(View v, int circle_id, int article_id);
}

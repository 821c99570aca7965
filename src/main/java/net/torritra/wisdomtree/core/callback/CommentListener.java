/*
 * Reports which timeline comment was selected, plus a separate action that takes no arguments.
 */
package net.torritra.wisdomtree.core.callback;

import net.torritra.wisdomtree.core.bean.TimeLineResult;

public interface CommentListener {

    public void onCommentSelect(TimeLineResult.Comment comment);

    public void onAction();

}

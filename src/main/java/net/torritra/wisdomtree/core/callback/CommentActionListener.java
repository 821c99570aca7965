/*
 * Handles actions on single-comment items: choosing an item by position, acting on its view,
 * picking a reply inside a comment, deleting by id, and copying text.
 */
package net.torritra.wisdomtree.core.callback;

import android.view.View;

import net.torritra.wisdomtree.net.bean.MsgSingleCommentResult;

public interface CommentActionListener {
    public void onItemPosition(MsgSingleCommentResult.MsgSingleItem item, int position);

    public void onItemView(View view, MsgSingleCommentResult.MsgSingleItem item);

    public void onReplyPosition(int position, int replyPosition);

    public void delete(int id, int position, boolean isCopy);

    public void copy(String content);
}

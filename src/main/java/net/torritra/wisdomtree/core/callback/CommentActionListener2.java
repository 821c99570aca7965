/*
 * Callback for actions on a comment: deleting by position and index with a reply flag, copying its
 * text, replying, opening its menu and praising it.
 */
package net.torritra.wisdomtree.core.callback;

import android.view.View;

import net.torritra.wisdomtree.net.bean.MyCommentResult;

/**
 * 点击评论弹出操作框：复制、删除、回复评论的回调
 */
public interface CommentActionListener2 {
    void delete(int position, int index, boolean isReply);

    void copy(String comment);

    void onReplyAction(int postion, int index);

    void onCommentMenuClick(View v, MyCommentResult.MyCommentBean bean);

    void onCommentPraise(MyCommentResult.MyCommentBean bean, int position);
}

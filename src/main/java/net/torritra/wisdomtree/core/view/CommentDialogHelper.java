/*
 * Builds and shows comment dialogs in the comment_dialog style: either a CommentDialog for a
 * timeline condition and comment, or a NoticeCommentDialog for a notice and its comment. Each
 * instance holds one of two callback kinds, set by whichever constructor was used, and the other
 * field stays null. showCommentDialog and showCommentDialogAt pass the ActionCallback, and every
 * other show method passes the CommentListener. A helper must therefore be built with the
 * constructor that matches the methods it will call.
 */
package net.torritra.wisdomtree.core.view;

import android.content.Context;
import android.view.View;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.TimeLineResult;
import net.torritra.wisdomtree.core.bean.gardennotice.GardenNoticeListPullResult;
import net.torritra.wisdomtree.core.bean.gardennotice.NoticeDetailCommenLikeResult;
import net.torritra.wisdomtree.core.callback.ActionCallback;
import net.torritra.wisdomtree.core.callback.CommentListener;
import net.torritra.wisdomtree.core.dialog.CommentDialog;
import net.torritra.wisdomtree.core.dialog.NoticeCommentDialog;

public class CommentDialogHelper {
    private Context context;
    private ActionCallback commentCallback;
    private CommentListener noticeCallback;

    /**
     * Sets only the ActionCallback, so the show methods that pass the CommentListener hand their
     * dialogs null.
     */
    public CommentDialogHelper(ActionCallback commentCallback, Context context) {
        this.commentCallback = commentCallback;
        this.context = context;
    }

    /**
     * Sets only the CommentListener, which the editable, options, refresh and notice variants use.
     */
    public CommentDialogHelper(CommentListener commentCallback, Context context) {
        this.noticeCallback = commentCallback;
        this.context = context;
    }

    public void showCommentDialog(View anchorView, TimeLineResult.Comment comment,
            TimeLineResult.Condition condition) {

        CommentDialog commentDialog = new CommentDialog(context,
                R.style.comment_dialog, commentCallback, condition, comment);
        commentDialog.show();
    }

    public void showCommentDialogEditable(View anchorView, TimeLineResult.Comment comment,
            TimeLineResult.Condition condition, boolean editable) {

        CommentDialog commentDialog = new CommentDialog(context,
                R.style.comment_dialog, noticeCallback, condition, comment, editable);
        commentDialog.show();
    }

    public void showCommentDialogOptions(View anchorView, TimeLineResult.Comment comment,
            TimeLineResult.Condition condition, boolean editable, boolean comment_options) {

        // Argument order differs from the other constructors: the options flag comes before the
        // comment and the editable flag after it, so the overloads are told apart by position.
        CommentDialog commentDialog = new CommentDialog(context,
                R.style.comment_dialog, noticeCallback, condition, comment_options, comment,
                editable);
        commentDialog.show();
    }

    public void showCommentDialogAndRefresh(View anchorView, TimeLineResult.Comment comment,
            TimeLineResult.Condition condition, boolean pro, boolean refresh) {

        CommentDialog commentDialog = new CommentDialog(context,
                R.style.comment_dialog, noticeCallback, condition, comment, pro, refresh);
        commentDialog.show();
        // afterShow is called after show(), once the dialog window exists, and the notice options
        // variant follows the same order.
        commentDialog.afterShow();
    }

    public void showCommentDialogAt(TimeLineResult.Comment comment, TimeLineResult.Condition condition,
            int mode) {
        // The int mode selects a separate CommentDialog constructor from the boolean variants.
        CommentDialog commentDialog = new CommentDialog(context,
                R.style.comment_dialog, commentCallback, condition, comment, mode);
        commentDialog.show();
    }

    public void showNoticeCommentDialog(View anchorView,
            NoticeDetailCommenLikeResult.DetailCommentLike comment,
            GardenNoticeListPullResult.NoticeMsgDetail noticeMsgDetail, boolean editable) {

        NoticeCommentDialog commentDialog = new NoticeCommentDialog(context,
                R.style.comment_dialog, noticeCallback, noticeMsgDetail, comment, editable);
        commentDialog.show();
    }

    public void showNoticeCommentDialogOptions(View anchorView,
            NoticeDetailCommenLikeResult.DetailCommentLike comment,
            GardenNoticeListPullResult.NoticeMsgDetail noticeMsgDetail, boolean editable,
            boolean comment_options) {

        NoticeCommentDialog commentDialog = new NoticeCommentDialog(context,
                R.style.comment_dialog, noticeCallback, noticeMsgDetail, comment, editable,
                comment_options);
        commentDialog.show();
        commentDialog.afterShow();
    }

}

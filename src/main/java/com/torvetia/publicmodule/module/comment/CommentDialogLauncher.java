/*
 * Keeps a callback host and a context so callers can open a circle comment dialog with a single
 * call.
 */
package com.torvetia.publicmodule.module.comment;

import android.content.Context;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.module.bean.request.CircleCommentReq;
import com.torvetia.publicmodule.module.dialog.CircleCommentDialog;

import net.torritra.wisdomtree.core.callback.ActionCallback;

public class CommentDialogLauncher {

    private ActionCallback host;
    private Context context;

    public CommentDialogLauncher(ActionCallback host, Context context) {
        this.host = host;
        this.context = context;
    }

    /**
     * Builds a new dialog on every call with the comment_dialog style, passes the host and all
     * arguments straight through, then shows it.
     */
    public void showCommentDialog(String sessionId, String scope, CircleCommentReq req,int action){
        CircleCommentDialog dialog = new CircleCommentDialog(context,R.style.comment_dialog,
                host,sessionId,scope,req,action);
        dialog.show();
    }
}

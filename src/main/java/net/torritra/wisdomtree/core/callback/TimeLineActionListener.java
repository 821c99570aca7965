/*
 * Dispatches taps in a timeline: on a user inside a condition entry, optionally with a position;
 * on the condition entry itself; and on a comment, identified by group and child position. Each
 * call passes the view that was tapped.
 */
package net.torritra.wisdomtree.core.callback;

import android.view.View;

import net.torritra.wisdomtree.core.bean.TimeLineResult;
import net.torritra.wisdomtree.net.bean.UserInfo;

public interface TimeLineActionListener {

    public void onUserAction(View v, UserInfo user, TimeLineResult.Condition condition);

    public void onUserActionAt(View v, UserInfo user, TimeLineResult.Condition condition, int position);

    public void onConditionAction(View v, TimeLineResult.Condition condition);

    public void onCommentAction(View v, int groupPosition, int childPosition, TimeLineResult.Comment comment, TimeLineResult.Condition condition);
}

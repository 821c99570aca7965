/*
 * Shows a comment box with an emoticon pager in a popup over an anchor view and posts the typed
 * text as a comment on a timeline condition. showCommentInputFor must run first, because it stores
 * the target user and condition and creates the popup, the input and the panels that the publish
 * path reads. Text still in the box when the popup closes is cached per user and condition, and it
 * is restored the next time the box opens for them. A successful post appends the comment to the
 * condition in memory and calls the ActionCallback.
 */
package net.torritra.wisdomtree.core.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;

import net.torritra.widget.viewflow.CircleFlowIndicator;
import net.torritra.widget.viewflow.ViewFlow;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.EmoticonAdapter;
import net.torritra.wisdomtree.core.bean.TimeLineResult;
import net.torritra.wisdomtree.core.callback.ActionCallback;
import net.torritra.wisdomtree.core.utils.EmoticonCodeUtils;
import net.torritra.wisdomtree.core.utils.EmoticonSpanUtils;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.CommentPostRequest;
import net.torritra.wisdomtree.net.bean.CommentPostResult;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.cache.CacheUtils;

public class CommentInputPopup implements EmoticonAdapter.ExpressionSelectListener {

    /**
     * A new popup is made on every showCommentInputFor call, and dismissPopup closes the one made
     * last.
     */
    private PopupWindow popupWindow;
    private RelativeLayout expressionLayout;
    private ViewFlow viewFlow;
    private Button publishButton, expressionButton;
    /**
     * Null until showCommentInputFor has run, yet the dismiss listener, sendComment and the
     * emoticon handler read it.
     */
    public EditText commentInput;

    private boolean keepOpen = false;
    /**
     * toUser and condition are kept as fields so the dismiss listener, sendComment and its
     * callbacks see the values from the latest opening.
     */
    private UserInfo toUser;
    private EmoticonAdapter expressionAdapter;
    private ActionCallback listener;
    private TimeLineResult.Condition condition;
    private Context context;

    public CommentInputPopup(ActionCallback listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    /**
     * Same as showCommentInputFor with no URL, so the publish button posts to the default comment
     * address.
     */
    public void showCommentInput(View anchorView, UserInfo toUser,
            TimeLineResult.Condition condition, int outMode) {
        showCommentInputFor(null, anchorView, toUser, condition, outMode);
    }


    /**
     * A null publishUrl sends through publishComment to ApiUrls.COMMENT_PUBLISH, and any other
     * value is posted to directly; outMode only changes the hint format.
     */
    public void showCommentInputFor(final String publishUrl, View anchorView, final UserInfo toUser,
            final TimeLineResult.Condition condition, int outMode) {
        this.toUser = toUser;
        this.condition = condition;
        View popupView = View.inflate(context, R.layout.common_comment_layout_expression, null);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 点击空白部分消失
        popupWindow.setOutsideTouchable(true);
        // Resize mode together with INPUT_METHOD_NEEDED lets the keyboard open with the popup and
        // resize its layout instead of covering it.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setFocusable(true);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Closing the popup keeps unsent text as a draft; sendComment clears the box
                // before dismissing, so a sent comment is not saved here.
                if (CommentInputPopup.this.condition != null) {
                    String comment;
                    if (commentInput.getText() == null) {
                        comment = "";
                    } else {
                        comment = commentInput.getText().toString();
                    }
                    if (TextUtils.isEmpty(comment)) {
                        return;
                    }
                    // The key joins the user id and condition id as text, e.g. user 12 and
                    // condition 345 give "12345", and the restore and failure paths build the same
                    // string.
                    String key = App.getUserInfo().user_id + "" + CommentInputPopup.this.condition.id;
                    CacheUtils.saveString(context, key, comment);
                }
            }
        });

        publishButton = (Button) popupView.findViewById(R.id.comment_content_publish);
        publishButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String comment;
                if (commentInput.getText() == null) {
                    comment = null;
                } else {
                    comment = commentInput.getText().toString();
                }

                // An empty box only shows a toast and leaves the popup open.
                if (TextUtils.isEmpty(comment)) {
                    Toast.makeText(context, R.string.weibo_content_cant_be_null, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    if (publishUrl == null) {
                        publishComment();
                    } else {
                        sendComment(publishUrl);
                    }
                }
            }
        });
        commentInput = (EditText) popupView.findViewById(R.id.comment_content_input);
        // call is appended after the name in the hint, and it stays empty when toUser is missing
        // or has no call value.
        String call = "";
        if (toUser != null && !TextUtils.isEmpty(toUser.call)) {
            call = toUser.call;
        }

        // No hint is set when toUser is null. The hint is set only when replying to someone other
        // than the current user.
        if (toUser != null && App.getUserInfo().user_id != toUser.user_id) {
            // outMode 0 puts a reply prefix and a space before the untrimmed name; any other value
            // puts @ before the trimmed name.
            if (outMode == 0) {
                commentInput.setHint("回复 " + toUser.name + call);
            } else {
                commentInput.setHint("@" + toUser.name.trim() + call);
            }
        }

        // condition is dereferenced here without a check, so callers must pass a non-null
        // condition.
        String key = App.getUserInfo().user_id + "" + condition.id;
        String strText = CacheUtils.getString(context,
                "" + App.getUserInfo().user_id + condition.id);
        // A cached draft is turned back into emoticon spans at the box's text size and then
        // removed, so it is used once; closing with text still in the box writes it again.
        if (!TextUtils.isEmpty(strText)) {
            commentInput.setText(EmoticonSpanUtils.toEmoticonText(context, strText,
                    commentInput.getTextSize()));
            CacheUtils.remove(context, key);
        }
        expressionLayout = (RelativeLayout) popupView.findViewById(R.id.rl_expression);
        CircleFlowIndicator defaultIndicator = (CircleFlowIndicator) popupView
                .findViewById(R.id.viewflowindic);
        viewFlow = (ViewFlow) popupView.findViewById(R.id.viewflow);
        expressionAdapter = new EmoticonAdapter(context);
        // Emoticon taps come back to onExpressionSelected on this instance.
        expressionAdapter.setExpressionSelectListener(this);
        viewFlow.setAdapter(expressionAdapter, 0);
        viewFlow.setFlowIndicator(defaultIndicator);

        expressionButton = (Button) popupView.findViewById(R.id.btn_expression);
        expressionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the keyboard to make room for the emoticon panel; any exception from the
                // input manager is ignored, so the panel still opens.
                try {
                    InputMethodManager imm = (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
                } catch (Exception e) {

                }
                if (expressionLayout.getVisibility() == View.GONE) {
                    expressionLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        commentInput.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the text box hides the emoticon panel again, undoing the emoticon
                // button.
                if (expressionLayout.getVisibility() == View.VISIBLE) {
                    expressionLayout.setVisibility(View.GONE);
                }

            }
        });

        // The popup's top-left corner is placed at the anchor's top-left in window coordinates.
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0], location[1]);

    }

    @Override
    public void onExpressionSelected(int index, int show) {
        // The same index and show pair gives both the drawable resource and the emoticon's text
        // code.
        int emotionIndex = EmoticonCodeUtils.getEmoticonResId(index, show);

        Drawable drawable = context.getResources().getDrawable(emotionIndex);
        // The image is drawn 10 pixels smaller than its intrinsic size on each axis, e.g. 48 by 48
        // becomes 38 by 38.
        int wI = drawable.getIntrinsicWidth() - 10;
        int hI = drawable.getIntrinsicHeight() - 10;
        drawable.setBounds(0, 0, wI, hI);
        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);

        // The span covers the whole code, so the box shows the image while getText still returns
        // the code, and that code is what gets posted and cached.
        SpannableString spannableString = new SpannableString(
                EmoticonCodeUtils.getEmoticonCode(index, show));
        spannableString.setSpan(span, 0, spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Message msg = messageHandler.obtainMessage();
        msg.obj = spannableString;
        msg.what = 1;
        messageHandler.sendMessage(msg);
    }

    /**
     * Made with the no-argument constructor, so it is bound to the looper of the thread that
     * creates this object; what 1 carries a SpannableString to append to the box.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    commentInput.append((SpannableString) msg.obj);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 网络请求评论
     */
    public void publishComment() {
        sendComment(ApiUrls.COMMENT_PUBLISH);
    }

    /**
     * The login check runs before the empty check, so a logged-out user gets no toast and no
     * change to the box.
     */
    public void sendComment(String url) {
        String commentText;
        if (commentInput.getText() == null) {
            commentText = "";
        } else {
            commentText = commentInput.getText().toString();
        }
        if (!UserSessionManager.getInstance().checkLogin(context)) {
            return;
        }
        int userId = App.getUserInfo().user_id;
        if (commentText == null || commentText.length() < 1) {
            Toast.makeText(context, R.string.comment_cant_be_null, Toast.LENGTH_SHORT).show();
        } else {
            // Clearing the box before dismissPopup stops the dismiss listener from caching the
            // text being sent.
            commentInput.setText("");
            dismissPopup();
            CommentPostRequest commentParam = new CommentPostRequest();
            commentParam.comment = commentText;
            commentParam.status_id = condition.id;
            // With no target user, both reply fields go out as 0.
            commentParam.to_user_id = toUser == null ? 0 : toUser.user_id;        //评论对象
            commentParam.user_id = userId;                    //发评论的人
            commentParam.type = condition.type;
            commentParam.mongo_timeline_id = condition.mongo_timeline_id;
            commentParam.timeline_school_id = condition.timeline_school_id;
            commentParam.to_child_id = toUser == null ? 0 : toUser.child_id;
            // A final copy of the text for the callbacks, since the box is already empty by the
            // time they run.
            final String commentTxt = commentText;
            HttpRequester.getInstance().sendJson(context, url, commentParam,
                    CommentPostResult.class,
                    new ResponseCallback<CommentPostResult>() {
                        @Override
                        public void onSuccess(CommentPostResult response) {
                            // On success the new comment is added to the in-memory condition and
                            // the count goes up by one, so the list can redraw without reloading.
                            // On failure the typed text is cached as a draft for the next opening.
                            TimeLineResult timeLineResult = new TimeLineResult();
                            TimeLineResult.Comment comment = timeLineResult.new Comment();
                            comment.comment_content = commentTxt;
                            comment.from_user = App.getUserInfo();
                            comment.to_user = toUser;
                            comment.comment_id = response.id;

                            // A null comment_list is replaced with a new one-item list.
                            if (condition.comment_list != null) {
                                condition.comment_list.add(comment);
                            } else {
                                ArrayList<TimeLineResult.Comment> commentList = new ArrayList<TimeLineResult.Comment>();
                                commentList.add(comment);
                                condition.comment_list = commentList;
                            }
                            condition.comment_count = condition.comment_count + 1;

                            // listener may be null; it is called only after the condition has been
                            // updated.
                            if (listener != null) {
                                listener.onAction();
                            }
                            Toast.makeText(context, R.string.comment_publish_success,
                                    Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailure(int statusCode, Object error) {
                            CacheUtils.saveString(context,
                                    App.getUserInfo().user_id + "" + condition.id, commentTxt);
                            Toast.makeText(context, R.string.comment_publish_retry, Toast.LENGTH_SHORT).show();
                        }
                    });

        }
    }

    /**
     * 去掉评论框
     */
    private void dismissPopup() {
        // Does nothing if no popup has been made yet or it is already closed.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}

package net.torritra.wisdomtree.core.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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
import net.torritra.wisdomtree.core.callback.AddCommentCallback;
import net.torritra.wisdomtree.core.callback.CommentListener;
import net.torritra.wisdomtree.core.utils.EmoticonCodeUtils;
import net.torritra.wisdomtree.core.utils.EmoticonSpanUtils;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.AddCommentRequest;
import net.torritra.wisdomtree.net.bean.CommentPostRequest;
import net.torritra.wisdomtree.net.bean.CommentPostResult;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 底部评论输入框（文字 + 表情）。评论动态时直接发到服务器，成功后把评论加到动态里并回调；
 * 评论文章时只把填好的 AddCommentRequest 交给 AddCommentCallback，由调用方发送。
 */
public class CommentDialog extends Dialog implements EmoticonAdapter.ExpressionSelectListener {
    private Context context;
    private ActionCallback actionCallback;
    private CommentListener commentListener;
    private AddCommentCallback addCommentCallback;
    private AddCommentRequest addCommentRequest;
    private TimeLineResult.Condition condition;
    private TimeLineResult.Comment replyComment;
    private UserInfo atUser;
    private String toUserName;
    private String publishUrl = ApiUrls.COMMENT_PUBLISH;
    private int position = -1;
    private int mode;
    private boolean showKeyboard = true;
    private boolean showExpression;
    private boolean refresh;

    private EditText commentInput;
    private RelativeLayout expressionLayout;

    public CommentDialog(Context context, int theme, ActionCallback callback, TimeLineResult.Condition condition,
                         TimeLineResult.Comment comment) {
        super(context, theme);
        this.context = context;
        this.actionCallback = callback;
        this.condition = condition;
        this.replyComment = comment;
    }

    public CommentDialog(Context context, int theme, CommentListener listener, TimeLineResult.Condition condition,
                         TimeLineResult.Comment comment, boolean editable) {
        super(context, theme);
        this.context = context;
        this.commentListener = listener;
        this.condition = condition;
        this.replyComment = comment;
        this.showKeyboard = editable;
    }

    public CommentDialog(Context context, int theme, CommentListener listener, TimeLineResult.Condition condition,
                         boolean showExpression, TimeLineResult.Comment comment, boolean editable) {
        this(context, theme, listener, condition, comment, editable);
        this.showExpression = showExpression;
    }

    public CommentDialog(Context context, int theme, CommentListener listener, TimeLineResult.Condition condition,
                         TimeLineResult.Comment comment, boolean showExpression, boolean refresh) {
        this(context, theme, listener, condition, comment, !showExpression);
        this.showExpression = showExpression;
        this.refresh = refresh;
    }

    /**
     * @param mode 0 回复某人，其它为 @某人
     */
    public CommentDialog(Context context, int theme, ActionCallback callback, TimeLineResult.Condition condition,
                         TimeLineResult.Comment comment, int mode) {
        this(context, theme, callback, condition, comment);
        this.mode = mode;
    }

    /**
     * 文章评论：内容填进 request 后交给 callback
     */
    public CommentDialog(Context context, String toUserName, AddCommentRequest request, AddCommentCallback callback) {
        super(context, R.style.comment_dialog);
        this.context = context;
        this.toUserName = toUserName;
        this.addCommentRequest = request;
        this.addCommentCallback = callback;
    }

    /**
     * 点评：发到 url，成功后回调 onActionAt(position)
     */
    public CommentDialog(Context context, ActionCallback callback, String url, UserInfo at,
                         TimeLineResult.Condition condition, int position) {
        super(context, R.style.comment_dialog);
        this.context = context;
        this.actionCallback = callback;
        this.publishUrl = url;
        this.atUser = at;
        this.condition = condition;
        this.position = position;
        this.mode = 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_comment_layout_expression);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        setCanceledOnTouchOutside(true);

        commentInput = (EditText) findViewById(R.id.comment_content_input);
        expressionLayout = (RelativeLayout) findViewById(R.id.rl_expression);
        ViewFlow viewFlow = (ViewFlow) findViewById(R.id.viewflow);
        CircleFlowIndicator indicator = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
        EmoticonAdapter adapter = new EmoticonAdapter(context);
        adapter.setExpressionSelectListener(this);
        viewFlow.setAdapter(adapter, 0);
        viewFlow.setFlowIndicator(indicator);

        String hint = getHint();
        if (!TextUtils.isEmpty(hint)) {
            commentInput.setHint(hint);
        }
        commentInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expressionLayout.setVisibility(View.GONE);
            }
        });
        ((Button) findViewById(R.id.btn_expression)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                expressionLayout.setVisibility(expressionLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        ((Button) findViewById(R.id.comment_content_publish)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        if (showExpression) {
            expressionLayout.setVisibility(View.VISIBLE);
        }
    }

    private String getHint() {
        String name = null;
        if (!TextUtils.isEmpty(toUserName)) {
            name = toUserName;
        } else if (replyComment != null && replyComment.from_user != null) {
            name = replyComment.from_user.name;
        } else if (replyComment != null) {
            name = replyComment.user_name;
        } else if (atUser != null) {
            name = atUser.name;
        }
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        return mode == 0 ? "回复 " + name : "@" + name;
    }

    /**
     * 显示后调用：弹出键盘或表情面板
     */
    public void afterShow() {
        if (showExpression) {
            expressionLayout.setVisibility(View.VISIBLE);
        } else if (showKeyboard) {
            commentInput.requestFocus();
            Window window = getWindow();
            if (window != null) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
        }
    }

    @Override
    public void onExpressionSelected(int group, int index) {
        String code = EmoticonCodeUtils.getCode(group, index);
        int start = Math.max(commentInput.getSelectionStart(), 0);
        commentInput.getText().insert(start, EmoticonSpanUtils.toEmoticonText(context, code, commentInput.getTextSize()));
    }

    private void submit() {
        final String text = commentInput.getText() == null ? "" : commentInput.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(context, R.string.comment_cant_be_null, Toast.LENGTH_SHORT).show();
            return;
        }
        if (addCommentCallback != null) {
            addCommentRequest.commentContent = text;
            dismiss();
            addCommentCallback.onCommentAdded(addCommentRequest);
            return;
        }
        if (!UserSessionManager.getInstance().checkLogin(context) || condition == null) {
            return;
        }
        final UserInfo toUser = getToUser();
        CommentPostRequest request = new CommentPostRequest();
        request.comment = text;
        request.status_id = condition.id;
        request.user_id = App.getUserInfo().user_id;
        request.to_user_id = toUser == null ? 0 : toUser.user_id;
        request.to_child_id = toUser == null ? 0 : toUser.child_id;
        request.type = condition.type;
        request.mongo_timeline_id = condition.mongo_timeline_id;
        request.timeline_school_id = condition.timeline_school_id;
        dismiss();
        HttpRequester.getInstance().sendJson(context, publishUrl, request, CommentPostResult.class,
                new ResponseCallback<CommentPostResult>() {
                    @Override
                    public void onSuccess(CommentPostResult result) {
                        TimeLineResult.Comment comment = new TimeLineResult().new Comment();
                        comment.comment_id = result.id;
                        comment.comment_content = text;
                        comment.from_user = App.getUserInfo();
                        comment.user_id = App.getUserInfo().user_id;
                        comment.user_name = App.getUserInfo().name;
                        comment.to_user = toUser;
                        if (toUser != null) {
                            comment.to_user_name = toUser.name;
                        }
                        if (condition.comment_list == null) {
                            condition.comment_list = new ArrayList<TimeLineResult.Comment>();
                        }
                        condition.comment_list.add(comment);
                        condition.comment_count = condition.comment_count + 1;
                        Toast.makeText(context, R.string.comment_publish_success, Toast.LENGTH_SHORT).show();
                        if (actionCallback != null) {
                            if (position >= 0) {
                                actionCallback.onActionAt(position);
                            } else {
                                actionCallback.onAction();
                            }
                        }
                        if (commentListener != null) {
                            commentListener.onCommentSelect(comment);
                            if (refresh) {
                                commentListener.onAction();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, Object error) {
                        Toast.makeText(context, R.string.comment_publish_retry, Toast.LENGTH_SHORT).show();
                        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
                            show();
                        }
                    }
                });
    }

    /**
     * 回复评论时是评论人，@ 时是被 @ 的人，直接评论时是动态的发布人
     */
    private UserInfo getToUser() {
        if (replyComment != null) {
            return replyComment.from_user;
        }
        if (atUser != null) {
            return atUser;
        }
        return condition.from_user;
    }
}

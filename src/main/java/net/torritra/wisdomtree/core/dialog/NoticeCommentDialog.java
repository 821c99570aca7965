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
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import net.torritra.widget.viewflow.CircleFlowIndicator;
import net.torritra.widget.viewflow.ViewFlow;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.EmoticonAdapter;
import net.torritra.wisdomtree.core.bean.TimeLineResult;
import net.torritra.wisdomtree.core.bean.gardennotice.GardenNoticeListPullResult;
import net.torritra.wisdomtree.core.bean.gardennotice.NoticeDetailCommenLikeResult;
import net.torritra.wisdomtree.core.callback.CommentListener;
import net.torritra.wisdomtree.core.utils.EmoticonCodeUtils;
import net.torritra.wisdomtree.core.utils.EmoticonSpanUtils;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseRequest;
import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 园所通知的评论输入框：评论通知或回复某条评论，发送成功后回调 onCommentSelect 刷新评论列表。
 */
public class NoticeCommentDialog extends Dialog implements EmoticonAdapter.ExpressionSelectListener {
    /** 发表通知评论 */
    public static final String NOTICE_ADD_COMMENT = ApiUrls.baseUrl + "service/v3/notice/comment_add";

    private Context context;
    private CommentListener listener;
    private GardenNoticeListPullResult.NoticeMsgDetail notice;
    private NoticeDetailCommenLikeResult.DetailCommentLike replyComment;
    private boolean showKeyboard;
    private boolean showExpression;

    private EditText commentInput;
    private RelativeLayout expressionLayout;

    public NoticeCommentDialog(Context context, int theme, CommentListener listener,
                               GardenNoticeListPullResult.NoticeMsgDetail notice,
                               NoticeDetailCommenLikeResult.DetailCommentLike comment, boolean editable) {
        super(context, theme);
        this.context = context;
        this.listener = listener;
        this.notice = notice;
        this.replyComment = comment;
        this.showKeyboard = editable;
    }

    public NoticeCommentDialog(Context context, int theme, CommentListener listener,
                               GardenNoticeListPullResult.NoticeMsgDetail notice,
                               NoticeDetailCommenLikeResult.DetailCommentLike comment, boolean editable,
                               boolean showExpression) {
        this(context, theme, listener, notice, comment, editable);
        this.showExpression = showExpression;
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

        if (replyComment != null && !TextUtils.isEmpty(replyComment.userName)) {
            commentInput.setHint("回复 " + replyComment.userName);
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

    /**
     * 显示后调用：打开表情面板或弹出键盘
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
        if (!UserSessionManager.getInstance().checkLogin(context) || notice == null) {
            return;
        }
        NoticeCommentRequest request = new NoticeCommentRequest();
        request.noticeId = notice.noticeId;
        request.userId = App.getUserInfo().user_id;
        request.context = text;
        if (replyComment != null) {
            request.repUserId = replyComment.userId;
            request.repName = replyComment.userName;
        }
        dismiss();
        HttpRequester.getInstance().sendJson(context, NOTICE_ADD_COMMENT, request, BaseResultV2.class,
                new ResponseCallback<BaseResultV2>() {
                    @Override
                    public void onSuccess(BaseResultV2 result) {
                        notice.comments_num = notice.comments_num + 1;
                        TimeLineResult.Comment comment = new TimeLineResult().new Comment();
                        comment.comment_content = text;
                        comment.user_id = App.getUserInfo().user_id;
                        comment.user_name = App.getUserInfo().name;
                        comment.from_user = App.getUserInfo();
                        if (replyComment != null) {
                            comment.to_user_name = replyComment.userName;
                        }
                        Toast.makeText(context, R.string.comment_publish_success, Toast.LENGTH_SHORT).show();
                        if (listener != null) {
                            listener.onCommentSelect(comment);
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
     * 通知评论的请求
     */
    public static class NoticeCommentRequest extends BaseRequest {
        public int noticeId;
        public int userId;
        public String context;      // 评论内容
        public int repUserId;       // 被回复人
        public String repName;
    }
}

package net.torritra.wisdomtree.core.generalparent.circle;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.media.album.PictureBean;
import net.torritra.widget.DensityUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.TimeLineResult;
import net.torritra.wisdomtree.core.callback.ActionCallback;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.core.view.CommentDialogHelper;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseRequest;
import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.bean.CommentDeleteRequest;
import net.torritra.wisdomtree.net.bean.LikeRequest;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.bean.WeiboCookDeleteRequest;
import net.torritra.wisdomtree.net.bean.WeiboDeleteResult;

/**
 * 动态详情：动态内容、点赞的人、评论列表，可评论、回复、点赞，自己的动态可删除。
 * 删除后以 RESULT_OK 返回，列表页据此移除该条。
 */
public class GeBaseCircleDetailFrg extends BaseFrg implements ActionCallback, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    // 按 id 读取一条动态
    private static final String WEIBO_DETAIL = ApiUrls.baseUrl + "service/v3/timeline/detail";
    // 点赞 / 取消点赞（type 1 赞，0 取消）
    private static final String WEIBO_PRAISE = ApiUrls.baseUrl + "service/v3/timeline/praise";

    protected TimeLineResult.Condition condition;
    protected int classId;
    protected String extra;

    private ListView listView;
    private View headView;
    private TextView praiseUsersText, commentCountText, praiseButton;
    private CircleDetailCommentAdapter commentAdapter;
    private CommentDialogHelper commentHelper;

    public static class WeiboDetailRequest extends BaseRequest {
        public int user_id;
        public String weibo_id;
        public int circle_type;
        public int class_id;
        public int is_essence;
    }

    public static BundleParamsBean createParams(int userId, TimeLineResult.Condition condition, int classId, String extra) {
        BundleParamsBean paramsBean = new BundleParamsBean();
        paramsBean.addParam("user_id", userId);
        paramsBean.addParam("weibo", condition);
        paramsBean.addParam("class_id", classId);
        paramsBean.addParam("extra", extra);
        return paramsBean;
    }

    @Override
    public int contentView() {
        return R.layout.frg_ge_circle_detail;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    /**
     * 从参数中取出动态，子页面的入口参数名不同时覆写
     */
    protected TimeLineResult.Condition readCondition(BundleParamsBean params) {
        return (TimeLineResult.Condition) params.getObjectParam("weibo", TimeLineResult.Condition.class);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar("详情", true);
        listView = (ListView) findViewById(R.id.lv_circle_detail);
        headView = LayoutInflater.from(mContext).inflate(R.layout.head_ge_circle_detail, null);
        praiseUsersText = (TextView) headView.findViewById(R.id.tv_detail_praise_users);
        commentCountText = (TextView) headView.findViewById(R.id.tv_detail_comment_count);
        praiseButton = (TextView) findViewById(R.id.tv_detail_praise);
        listView.addHeaderView(headView);
        commentAdapter = new CircleDetailCommentAdapter(mContext);
        listView.setAdapter(commentAdapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        findViewById(R.id.tv_detail_comment).setOnClickListener(this);
        praiseButton.setOnClickListener(this);
        findViewById(R.id.tv_detail_delete).setOnClickListener(this);
        commentHelper = new CommentDialogHelper(this, getActivity());

        BundleParamsBean params = BundleParamsBean.getParamsBean(getArguments());
        if (params == null) {
            return;
        }
        classId = params.getIntParam("class_id");
        extra = params.getStrParam("extra");
        condition = readCondition(params);
        if (condition != null) {
            bindCondition();
        } else if (!TextUtils.isEmpty(params.getStrParam("weibo_id"))) {
            loadDetail(params);
        }
    }

    private void loadDetail(BundleParamsBean params) {
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }
        WeiboDetailRequest request = new WeiboDetailRequest();
        request.user_id = App.getUserInfo().user_id;
        request.weibo_id = params.getStrParam("weibo_id");
        request.circle_type = params.getIntParam("circle_type");
        request.class_id = classId;
        request.is_essence = params.getIntParam("is_essence");
        showLoadingFrame(LOADING_FRAME_LOADING);
        HttpRequester.getInstance().sendJson(mContext, WEIBO_DETAIL, request, TimeLineResult.class,
                new ResponseCallback<TimeLineResult>() {
                    @Override
                    public void onSuccess(TimeLineResult result) {
                        dismissLoadingFrame();
                        if (result != null && ListUtils.size(result.statuses) > 0) {
                            condition = result.statuses.get(0);
                            bindCondition();
                        } else {
                            Toast.makeText(mContext, "该动态已被删除", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, Object msg) {
                        dismissLoadingFrame();
                    }
                });
    }

    private boolean isMine() {
        return condition != null && condition.from_user != null && App.getUserInfo() != null
                && condition.from_user.user_id == App.getUserInfo().user_id;
    }

    protected void bindCondition() {
        UserInfo author = condition.from_user;
        ImageView avatar = (ImageView) headView.findViewById(R.id.iv_detail_author_avatar);
        if (author != null) {
            AvatarLoader.displayAvatar(author.avatar, avatar,
                    author.sex == 2 ? R.drawable.icon_default_feman_head : R.drawable.icon_default_man_head);
            String name = TextUtils.isEmpty(author.call) ? author.name : author.name + author.call;
            ((TextView) headView.findViewById(R.id.tv_detail_author_name)).setText(name);
        }
        ((TextView) headView.findViewById(R.id.tv_detail_date)).setText(condition.date);
        TextView textView = (TextView) headView.findViewById(R.id.tv_detail_text);
        textView.setText(condition.content);
        textView.setVisibility(TextUtils.isEmpty(condition.content) ? View.GONE : View.VISIBLE);
        bindPictures((LinearLayout) headView.findViewById(R.id.ll_detail_pics), condition.pics);
        findViewById(R.id.tv_detail_delete).setVisibility(isMine() ? View.VISIBLE : View.GONE);
        refreshActions();
    }

    private void bindPictures(LinearLayout layout, ArrayList<PictureBean> pics) {
        layout.removeAllViews();
        int size = ListUtils.size(pics);
        int margin = DensityUtils.dip2px(mContext, 6);
        for (int i = 0; i < size; i++) {
            PictureBean pic = pics.get(i);
            ImageView image = new ImageView(mContext);
            image.setAdjustViewBounds(true);
            image.setScaleType(ImageView.ScaleType.FIT_START);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = margin;
            layout.addView(image, params);
            ImageLoaderHelper.displayImage(image, TextUtils.isEmpty(pic.original_pic) ? pic.thumb_pic : pic.original_pic);
        }
        layout.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 点赞人、评论数、评论列表
     */
    private void refreshActions() {
        StringBuilder names = new StringBuilder();
        boolean praised = false;
        if (condition.praise_user != null) {
            for (UserInfo user : condition.praise_user) {
                if (names.length() > 0) {
                    names.append("、");
                }
                names.append(user.name);
                if (App.getUserInfo() != null && user.user_id == App.getUserInfo().user_id) {
                    praised = true;
                }
            }
        }
        praiseUsersText.setText("♥ " + names);
        praiseUsersText.setVisibility(names.length() > 0 ? View.VISIBLE : View.GONE);
        praiseButton.setText(praised ? "取消赞" : "赞");
        praiseButton.setTag(praised);
        commentCountText.setText("评论 " + Math.max(condition.comment_count, ListUtils.size(condition.comment_list)));
        commentAdapter.setData(condition.comment_list);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (condition == null) {
            super.onClick(v);
        } else if (id == R.id.tv_detail_comment) {
            commentHelper.showCommentDialog(v, null, condition);
        } else if (id == R.id.tv_detail_praise) {
            praise(!Boolean.TRUE.equals(v.getTag()));
        } else if (id == R.id.tv_detail_delete) {
            confirmDeleteWeibo();
        } else {
            super.onClick(v);
        }
    }

    private void praise(final boolean add) {
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }
        final UserInfo me = App.getUserInfo();
        LikeRequest request = new LikeRequest();
        request.user_id = me.user_id;
        request.status_id = condition.id;
        request.mongo_timeline_id = condition.mongo_timeline_id;
        request.timeline_school_id = condition.timeline_school_id;
        request.type = add ? 1 : 0;
        HttpRequester.getInstance().sendJson(mContext, WEIBO_PRAISE, request, BaseResult.class,
                new ResponseCallback<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        if (condition.praise_user == null) {
                            condition.praise_user = new ArrayList<UserInfo>();
                        }
                        if (add) {
                            condition.praise_user.add(me);
                            condition.praise_count++;
                        } else {
                            for (int i = condition.praise_user.size() - 1; i >= 0; i--) {
                                if (condition.praise_user.get(i).user_id == me.user_id) {
                                    condition.praise_user.remove(i);
                                }
                            }
                            condition.praise_count = Math.max(0, condition.praise_count - 1);
                        }
                        refreshActions();
                    }
                });
    }

    private void confirmDeleteWeibo() {
        YesNoDialogV2.newInstance(null, "确定删除这条动态吗？", new OkCancelListener() {
            @Override
            public void ok() {
                deleteWeibo();
            }

            @Override
            public void cancel() {
            }
        }).show(getFragmentManager(), "delete_weibo");
    }

    private void deleteWeibo() {
        WeiboCookDeleteRequest request = new WeiboCookDeleteRequest();
        request.mongo_timeline_id = condition.mongo_timeline_id;
        request.timeline_school_id = condition.timeline_school_id;
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.WEIBO_COOK_DELETE, request, WeiboDeleteResult.class,
                new ResponseCallback<WeiboDeleteResult>() {
                    @Override
                    public void onSuccess(WeiboDeleteResult result) {
                        Toast.makeText(mContext, R.string.delete_suc, Toast.LENGTH_SHORT).show();
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int index = position - listView.getHeaderViewsCount();
        if (condition != null && index >= 0 && index < commentAdapter.getCount()) {
            commentHelper.showCommentDialog(view, commentAdapter.getItem(index), condition);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        int index = position - listView.getHeaderViewsCount();
        if (condition == null || index < 0 || index >= commentAdapter.getCount()) {
            return false;
        }
        final TimeLineResult.Comment comment = commentAdapter.getItem(index);
        // 自己的评论，或自己动态下的评论可以删除
        if (App.getUserInfo() == null || (comment.user_id != App.getUserInfo().user_id && !isMine())) {
            return false;
        }
        YesNoDialogV2.newInstance(null, "确定删除这条评论吗？", new OkCancelListener() {
            @Override
            public void ok() {
                deleteComment(comment);
            }

            @Override
            public void cancel() {
            }
        }).show(getFragmentManager(), "delete_comment");
        return true;
    }

    private void deleteComment(final TimeLineResult.Comment comment) {
        if (comment.comment_id == 0) {
            Toast.makeText(mContext, R.string.unpost_comment, Toast.LENGTH_SHORT).show();
            return;
        }
        CommentDeleteRequest request = new CommentDeleteRequest();
        request.comment_id = comment.comment_id;
        request.status_id = condition.id;
        request.user_id = App.getUserInfo().user_id;
        request.type = condition.type;
        request.mongo_timeline_id = condition.mongo_timeline_id;
        request.timeline_school_id = condition.timeline_school_id;
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.COMMENT_DELETE, request, BaseResult.class,
                new ResponseCallback<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        if (condition.comment_list != null && condition.comment_list.remove(comment)) {
                            condition.comment_count = Math.max(0, condition.comment_count - 1);
                        }
                        refreshActions();
                    }
                });
    }

    /**
     * 评论发出后刷新
     */
    @Override
    public void onAction() {
        if (condition != null) {
            refreshActions();
        }
    }

    @Override
    public void onActionAt(int position) {
        onAction();
    }
}

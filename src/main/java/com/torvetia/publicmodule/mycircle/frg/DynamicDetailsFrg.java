/*
 * Shows one circle post with its author, text, pictures or video, praise and comment counts, a
 * hot-comment list and a paged list of all comments, and lets the user comment, reply, praise,
 * copy, collect, pin, share, report and delete. initView reads the circle id, post id and item
 * type from the arguments, builds a header row that becomes row 0 of the all-comments list, wires
 * the bottom comment bar and calls loadData. A successful first-page load stores the post in
 * subjectDetail and binds it through bindSubjectDetail; the menu, praise, publish and delete
 * actions all read subjectDetail afterwards, so they rely on at least one successful load.
 * commentFlag and commentMixId hold the current comment target: the post by default, a tapped
 * comment after onItemClick, and the post again after a successful publish. Praise toggles on the
 * post and on comments change the screen first and flip the state back if the request fails.
 */
package com.torvetia.publicmodule.mycircle.frg;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvetia.plugin.sharelibrary.ShareHelper;
import com.torvetia.plugin.sharelibrary.bean.ShareBean;
import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.diary.act.ParentHomePageAct;
import com.torvetia.publicmodule.module.CircleUrls;
import com.torvetia.publicmodule.module.bean.req.CircleCommentAddReq;
import com.torvetia.publicmodule.module.bean.req.CircleSubjectDetailReq;
import com.torvetia.publicmodule.module.bean.req.DynamicCollectReq;
import com.torvetia.publicmodule.module.bean.req.DynamicCommentDeleteReq;
import com.torvetia.publicmodule.module.bean.req.DynamicDeleteReq;
import com.torvetia.publicmodule.module.bean.req.DynamicPraiseReq;
import com.torvetia.publicmodule.module.bean.req.DynamicReportReq;
import com.torvetia.publicmodule.module.bean.req.DynamicTopReq;
import com.torvetia.publicmodule.module.bean.req.SubjectDetailShareReq;
import com.torvetia.publicmodule.module.bean.req.rep.CircleSubjectDetailRep;
import com.torvetia.publicmodule.module.bean.req.rep.DynamicCollectRep;
import com.torvetia.publicmodule.module.bean.req.rep.DynamicCommentDeleteRep;
import com.torvetia.publicmodule.module.bean.req.rep.DynamicDeleteRep;
import com.torvetia.publicmodule.module.bean.req.rep.DynamicPraiseRep;
import com.torvetia.publicmodule.module.bean.req.rep.DynamicReportRep;
import com.torvetia.publicmodule.module.bean.req.rep.DynamicTopRep;
import com.torvetia.publicmodule.module.bean.req.rep.SubjectDetailShareRep;
import com.torvetia.publicmodule.module.dialog.NoticeTwoButtonDialog;
import com.torvetia.publicmodule.mycircle.adapter.DynamicCommentAdapter;
import com.torvetia.publicmodule.mycircle.util.NumberFormatter;
import com.torvetia.publicmodule.mycircle.util.SoftInputUtil;
import com.torvetia.publicmodule.mycircle.dialog.DynamicOperationDialog;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.torritra.utils.DateUtils2;
import net.torritra.utils.NetworkUtils;
import net.torritra.utils.SensitiveWordChecker;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.utils.image.ImageOptions;
import net.torritra.widget.InternalGridView;
import net.torritra.widget.InternalListView;
import net.torritra.widget.MTextView;
import net.torritra.widget.viewflow.CircleFlowIndicator;
import net.torritra.widget.viewflow.ViewFlow;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.adapter.EmoticonAdapter;
import net.torritra.wisdomtree.core.adapter.ImageGridAdapter2;
import net.torritra.wisdomtree.core.act.PhotoBrowserAct;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.ShareTetradDialog;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.frg.CircleVideoPreviewFrg;
import net.torritra.wisdomtree.core.net.manager.DirectFlowManager;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.EmojiHelper;
import net.torritra.wisdomtree.core.utils.EmoticonCodeUtils;
import net.torritra.wisdomtree.core.utils.EmoticonSpanUtils;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 动态详情
 */

public class DynamicDetailsFrg extends BaseFrg implements View.OnFocusChangeListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, DynamicCommentAdapter.PraiseClickListener,
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, EmoticonAdapter.ExpressionSelectListener {

    /**
     * The pull-to-refresh view, the all-comments list and the bottom comment bar are found in this
     * layout; the header row comes from a separate layout inflated in initHeadView.
     */
    @Override
    public int contentView() {
        return R.layout.frg_dynamic_details;
    }

    /**
     * The title bar is shown because initView sets the title and a more icon on it, and onClick
     * treats btn_right as the request to open the more menu.
     */
    @Override
    public boolean titleBarVisible() {
        return true;
    }

    /**
     * 圈子id
     */
    private int circleId;
    /**
     * 动态id
     */
    private int subjectId;
    /**
     * 动态类型
     * 1 图片
     * 2 视频
     */
    private int itemType;
    /**
     * 点赞动画
     */
    private Animation praiseAnimation;
    /**
     * Author avatar; bindSubjectDetail picks its image and makes a tap open the author's home
     * page, and a failed detail request hides it.
     */
    ImageView avatarImage;
    /**
     * Author nickname, filled by bindSubjectDetail; an empty nickname shows as empty text.
     */
    TextView nameText;
    /**
     * 发布时间
     */
    TextView releaseTimeText;
    /**
     * 点赞数
     */
    TextView praiseCountText;
    /**
     * 评论数
     */
    TextView commentCountText;
    /**
     * 显示全部内容
     */
    TextView showAllContentText;
    /**
     * Post body; it starts hidden in initHeadView and becomes visible only when the loaded content
     * is non-empty, and a long press offers to copy its text.
     */
    MTextView contentText;
    /**
     * 置顶标志
     */
    ImageView masterMarkImage;
    /**
     * 图片网格列表
     */
    private InternalGridView picGridView;
    /**
     * 点赞图标
     */
    ImageView praiseImage;
    /**
     * 视频缩略图
     */
    ImageView videoThumbnailImage;
    /**
     * 视频缩略图布局
     */
    View videoThumbnailLayout;

    /**
     * 下拉刷新
     */
    private PullToRefreshView pullRefreshView;
    /**
     * 热门评论列表
     */
    private InternalListView hotCommentListView;
    /**
     * 所有评论列表
     */
    private ListView allCommentListView;
    /**
     * 热门评论适配器
     */
    private DynamicCommentAdapter hotCommentAdapter;
    /**
     * 所有评论适配器
     */
    private DynamicCommentAdapter allCommentAdapter;
    /**
     * 动态详情对象
     */
    CircleSubjectDetailRep.Condition subjectDetail;
    /**
     * 页码
     */
    private int pageStart = 1;
    /**
     * 底部布局
     */
    private LinearLayout bottomLayout;
    /**
     * 表情布局
     */
    private RelativeLayout expressionLayout;
    /**
     * 发布按钮
     */
    private RelativeLayout publishLayout;
    /**
     * 发布评论输入框
     */
    private EditText commentInput;
    /**
     * 表情按钮
     */
    private ImageView expressionButton;
    /**
     * 表情适配器
     */
    private EmoticonAdapter expressionAdapter;
    /**
     * 表情选择器
     */
    private ViewFlow expressionViewFlow;
    /**
     * 表情指示器
     */
    private CircleFlowIndicator expressionIndicator;
    /**
     * 分享弹窗
     */
    private ShareTetradDialog shareDialog;
    /**
     * 调出软键盘标记
     */
    private int keyboardFlag = 0;
    /**
     * 评论填写标记
     * 1 评论动态
     * 2 回复评论
     */
    private int commentFlag = 0;
    /**
     * 评论对象ID
     */
    private int commentMixId = 0;
    /**
     * 输入法工具
     */
    private InputMethodManager inputMethodManager;

    @Override
    public void initView(Bundle savedInstanceState) {
        // The title bar gets the screen title, a back control and the more icon whose click
        // reaches showMoreMenu through onClick.
        initTitleBar(getString(R.string.dynamic_details), true, R.drawable.icon_more);
        // All wiring and the first load run only when the arguments hold a params bean; without
        // one no views are set up and no request is sent.
        if (getArguments() != null) {
            BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(getArguments());
            if (paramsBean != null) {
                // keyboardFlag is copied only when the parameter is nonzero, so it otherwise stays
                // 0; a value of 1 makes the first successful load open the keyboard, and loadData
                // then sets it to 2.
                if (paramsBean.getIntParam("isKeyboard") != 0) {
                    keyboardFlag = paramsBean.getIntParam("isKeyboard");
                }
                circleId = paramsBean.getIntParam("iCircle_id");
                subjectId = paramsBean.getIntParam("iSubject_id");
                // itemType must be known before initHeadView, which uses it to choose between the
                // picture stub (1) and the video stub (2).
                itemType = paramsBean.getIntParam("itemType");

                // The default target of a new comment is the post itself: flag 1 with the post id
                // as the target id. onItemClick switches this to a reply, and publishComment
                // restores it after a successful send.
                commentFlag = 1;
                commentMixId = subjectId;

                SoftInputUtil.adjustResize(getActivity());

                // The praise animation is played in praiseSubject only when the post turns to
                // praised.
                praiseAnimation = AnimationUtils.loadAnimation(mContext, R.anim.btn_paraise);

                pullRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
                pullRefreshView.setOnHeaderRefreshListener(this);
                pullRefreshView.setOnFooterRefreshListener(this);

                // The list must be found before initHeadView, which adds the header to it;
                // hotCommentListView is assigned only inside initHeadView, so the listener calls
                // below depend on this order.
                allCommentListView = (ListView) findViewById(R.id.lv_all_comment);
                initHeadView();
                // Dragging the comment list hides the keyboard and the emoticon panel and clears
                // the input's focus; returning false leaves the event to the list so it still
                // scrolls.
                allCommentListView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_MOVE) {
                            // Errors from hiding the keyboard are swallowed so the drag handling
                            // always reaches the panel and focus steps.
                            try {
                                inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
                            } catch (Exception e) {
                            }
                            if (expressionLayout.getVisibility() == View.VISIBLE) {
                                expressionLayout.setVisibility(View.GONE);
                            }
                            commentInput.clearFocus();
                        }
                        return false;
                    }
                });
                // Both lists share one click handler and one long-click handler, which tell the
                // lists apart by the parent view id.
                hotCommentListView.setOnItemClickListener(this);
                allCommentListView.setOnItemClickListener(this);
                hotCommentListView.setOnItemLongClickListener(this);
                allCommentListView.setOnItemLongClickListener(this);
                // The hot adapter gets type 1 and the all adapter type 2, the same values
                // onPraiseClick maps back to the hot and the all adapter.
                hotCommentAdapter = new DynamicCommentAdapter(mContext);
                hotCommentAdapter.setType(1);
                allCommentAdapter = new DynamicCommentAdapter(mContext);
                allCommentAdapter.setType(2);
                hotCommentAdapter.setPraiseListener(this);
                allCommentAdapter.setPraiseListener(this);
                hotCommentListView.setAdapter(hotCommentAdapter);
                allCommentListView.setAdapter(allCommentAdapter);

                // The bottom bar must exist before loadData, because the load callback writes the
                // reply hint into the comment input.
                initBottomView();
                // The first request asks for page 1 and shows the loading frame because no detail
                // has been bound yet.
                loadData(true);
            }
        }
    }

    private void initHeadView() {
        // The header is inflated without a parent so it can be handed to addHeaderView at the end
        // of this method.
        View headerView = View.inflate(mContext, R.layout.dynamic_details_headview_layout, null);
        View moreLayout = headerView.findViewById(R.id.ll_more);
        // The more area inside the header is hidden on this screen; post actions come from the
        // title bar menu instead.
        moreLayout.setVisibility(View.GONE);
        avatarImage = (ImageView) headerView.findViewById(R.id.v_avatar);
        nameText = (TextView) headerView.findViewById(R.id.tv_name);
        masterMarkImage = (ImageView) headerView.findViewById(R.id.iv_master_mark);
        releaseTimeText = (TextView) headerView.findViewById(R.id.tv_release_time);

        contentText = (MTextView) headerView.findViewById(R.id.tv_content);
        // Body text stays hidden until bindSubjectDetail sees non-empty content.
        contentText.setVisibility(View.GONE);

        showAllContentText = (TextView) headerView.findViewById(R.id.tv_show_all_content);
        // Only the stub that matches itemType is inflated, so picGridView exists only for type 1
        // and the video thumbnail views only for type 2; bindSubjectDetail uses the same test
        // before touching them.
        if (itemType == 1) {
            ViewStub viewStub = (ViewStub) headerView.findViewById(R.id.vs_pic_thumb);
            viewStub.inflate();
            picGridView = (InternalGridView) headerView.findViewById(R.id.gv_image);
        } else if (itemType == 2) {
            ViewStub viewStub = (ViewStub) headerView.findViewById(R.id.vs_video);
            viewStub.inflate();
            videoThumbnailImage = (ImageView) headerView.findViewById(R.id.video_thumbnail_iv);
            videoThumbnailLayout = headerView.findViewById(R.id.video_thumbnail_layout);
        }
        praiseImage = (ImageView) headerView.findViewById(R.id.iv_praise);
        praiseCountText = (TextView) headerView.findViewById(R.id.tv_praise_count);
        commentCountText = (TextView) headerView.findViewById(R.id.tv_comment_count);
        // The hot list sits inside the header, so it scrolls together with the post above the
        // all-comments rows.
        hotCommentListView = (InternalListView) headerView.findViewById(R.id.lv_hot_comment);

        View praiseLayout = headerView.findViewById(R.id.ll_like);
        View commentLayout = headerView.findViewById(R.id.ll_popup_comment);

        // Clicks on the praise and comment areas go to this fragment's onClick, which tells them
        // apart by the ids ll_like and ll_popup_comment.
        praiseLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);

        // As a header this view is row 0 of the all-comments list, which is why the click,
        // long-click and delete code subtract 1 from positions in that list.
        allCommentListView.addHeaderView(headerView);
    }

    private void initBottomView() {
        // The emoticon indicator, button, publish area, panel, pager and input all live inside the
        // bottom bar and are looked up from it.
        bottomLayout = (LinearLayout) findViewById(R.id.bottom);
        expressionIndicator = (CircleFlowIndicator) bottomLayout.findViewById(R.id.viewflowindic);
        expressionButton = (ImageView) bottomLayout.findViewById(R.id.btn_expression);
        expressionButton.setOnClickListener(this);
        publishLayout = (RelativeLayout) bottomLayout.findViewById(R.id.comment_content_publish);
        publishLayout.setOnClickListener(this);
        expressionLayout = (RelativeLayout) bottomLayout.findViewById(R.id.rl_expression);
        expressionViewFlow = (ViewFlow) bottomLayout.findViewById(R.id.viewflow);
        commentInput = (EditText) bottomLayout.findViewById(R.id.comment_content_input);
        commentInput.setOnClickListener(this);
        // Focus changes on the input swap its hint through onFocusChange.
        commentInput.setOnFocusChangeListener(this);
        expressionAdapter = new EmoticonAdapter(mContext);
        // Picks from the emoticon pager come back through onExpressionSelected, which inserts them
        // into the input.
        expressionAdapter.setExpressionSelectListener(this);
        expressionViewFlow.setAdapter(expressionAdapter, 0);
        // The indicator follows the pager's page so the user sees which emoticon page is shown.
        expressionViewFlow.setFlowIndicator(expressionIndicator);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The view is cast to EditText because this listener is only registered on the comment
        // input.
        EditText editText = (EditText) v;
        View view = v;
        if (view != null) {
            // Any exception while swapping hints is caught and printed, for example when focus is
            // lost before a hint was stashed or the post has not loaded yet; the hint is then left
            // unchanged.
            try {
                if (!hasFocus) {
                    // On focus loss the hint stashed in the tag on focus gain is put back.
                    editText.setHint(editText.getTag().toString());
                } else {
                    // On focus gain the current hint is stashed in the view's tag and replaced by
                    // a reply-to-author hint taken from the loaded post.
                    editText.setTag(editText.getHint().toString());
                    editText.setHint("回复\t" + subjectDetail.from_user.nickname);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void loadData(boolean isRefresh) {
        // Without a logged-in session nothing is requested and the page number is left as it was.
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }
        // A refresh restarts at page 1; a footer pull moves on one page, so after two footer pulls
        // pageStart is 3 and the third page of 20 comments is requested.
        if (isRefresh) {
            pageStart = 1;
        } else {
            pageStart++;
        }
        // The full-screen loading frame appears only for the very first load; pull refreshes after
        // a successful load keep the current content visible.
        if (pageStart == 1 && subjectDetail == null) {
            showLoadingFrame(LOADING_FRAME_LOADING);
        }
        CircleSubjectDetailReq mCircleSubjectDetailRep = new CircleSubjectDetailReq();
        mCircleSubjectDetailRep.iUser_id = App.getUserInfo().user_id;
        mCircleSubjectDetailRep.iCircle_id = circleId;
        mCircleSubjectDetailRep.iSubject_id = subjectId;
        mCircleSubjectDetailRep.iPageStart = pageStart;
        // Each page asks for 20 comments.
        mCircleSubjectDetailRep.iOffset = 20;
        mCircleSubjectDetailRep.iStyle = App.getUserInfo().style;
        HttpRequester.getInstance().sendJson(mContext, CircleUrls.circleSubjectDetailUrl, mCircleSubjectDetailRep, CircleSubjectDetailRep.class, new ResponseCallback<CircleSubjectDetailRep>() {

            @Override
            public void onSuccess(CircleSubjectDetailRep cond) {
                // Both the loading frame and the pull indicators are closed before the response is
                // looked at, so they close even when the response holds no post.
                dismissLoadingFrame();
                finishRefresh();
                // Only the first entry of statuses is used; it carries the post and this page's
                // comments.
                if (cond.statuses.get(0) != null) {
                    // On page 1 the post is stored and bound again, so a header refresh updates
                    // counts, praise state and the reply hint.
                    if (pageStart == 1) {
                        subjectDetail = cond.statuses.get(0);
                        bindSubjectDetail(subjectDetail);
                        commentInput.setHint("回复\t" + cond.statuses.get(0).from_user.nickname);
                        // Hot comments are replaced only when the response has some; an empty hot
                        // list leaves the earlier hot comments on screen.
                        if (cond.statuses.get(0).hot_comment_list.size() > 0) {
                            hotCommentAdapter.setComments(cond.statuses.get(0).hot_comment_list);
                            hotCommentAdapter.notifyDataSetChanged();
                        }
                    }
                    if (pageStart == 1) {

                        // On page 1 the comment list and count are replaced only when comments
                        // came back; the notify call below runs either way.
                        if (cond.statuses.get(0).comment_list.size() > 0) {
                            allCommentAdapter.setCommentCount(subjectDetail.comment_count);
                            allCommentAdapter.setComments(cond.statuses.get(0).comment_list);
                        }
                        allCommentAdapter.notifyDataSetChanged();
                    } else {
                        // Later pages append to the adapter's own list in place, so rows keep
                        // their positions and only new rows appear at the end.
                        if (cond.statuses.get(0).comment_list.size() > 0) {
                            allCommentAdapter.getComments().addAll(cond.statuses.get(0).comment_list);
                            allCommentAdapter.notifyDataSetChanged();
                        }
                    }
                }
                // The keyboard is opened once, 100 ms after the first successful load; setting the
                // flag to 2 stops later refreshes from opening it again, and the comment target is
                // reset to the post.
                if (keyboardFlag == 1) {
                    showKeyboardHandler.sendEmptyMessageDelayed(0, 100);
                    keyboardFlag = 2;
                    commentFlag = 1;
                    commentMixId = subjectId;
                }
            }

            @Override
            public void onFailure(int requestCode, Object wisdomTreeRequest) {
                dismissLoadingFrame();
                finishRefresh();
                avatarImage.setVisibility(View.GONE);
                commentCountText.setVisibility(View.GONE);
                praiseImage.setVisibility(View.GONE);
                publishLayout.setOnClickListener(null);
                pullRefreshView.setRefreshHeaderState(false);
                pullRefreshView.setRefreshFooterState(false);
            }
        });
    }

    private void bindSubjectDetail(final CircleSubjectDetailRep.Condition condition) {
        // A non-empty avatar address is loaded from the network; otherwise a default head is
        // chosen by sex, where 1 gives the male image and any other value the female one.
        if (!TextUtils.equals(condition.from_user.avatar, "")) {
            AvatarLoader.displayAvatar(condition.from_user.avatar, avatarImage);
        } else if (condition.from_user.sex == 1) {
            avatarImage.setImageResource(R.drawable.icon_default_man_head);
        } else {
            avatarImage.setImageResource(R.drawable.icon_default_feman_head);
        }

        // Tapping the avatar opens the author's home page with a UserInfo holding the author's id,
        // avatar and nickname.
        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ParentHomePageAct.class);
                UserInfo auninfo = new UserInfo();
                auninfo.user_id = condition.from_user.user_id;
                auninfo.avatar = condition.from_user.avatar;
                auninfo.name = condition.from_user.nickname;
                intent.putExtra("userInfo", auninfo);
                mContext.startActivity(intent);
            }
        });
        // The pinned mark shows only when is_Top is 1.
        if (condition.is_Top == 1) {
            masterMarkImage.setVisibility(View.VISIBLE);
        } else {
            masterMarkImage.setVisibility(View.GONE);
        }
        nameText.setText(!TextUtils.equals(condition.from_user.nickname, "") ? condition.from_user.nickname : "");
        // A non-empty date is formatted as year, month and day without leading zeros; an empty
        // date shows empty text.
        releaseTimeText.setText(!TextUtils.equals(condition.date, "") ? DateUtils2.formatDate(condition.date, "yyyy年M月d日") : "");

        // is_praise 1 shows the filled icon and 2 the outline; any other value leaves the icon as
        // it was.
        if (condition.is_praise == 1) {
            praiseImage.setImageResource(R.drawable.icon_like_on);
        } else if (condition.is_praise == 2) {
            praiseImage.setImageResource(R.drawable.icon_like);
        }
        praiseCountText.setText(condition.praise_count > 0 ? "" + condition.praise_count : "");
        // The praise and comment counts are shown through NumberFormatter.formatWanYi.
        praiseCountText.setText(NumberFormatter.formatWanYi(condition.praise_count));
        commentCountText.setText(condition.comment_count > 0 ? "" + condition.comment_count : "");
        commentCountText.setText(NumberFormatter.formatWanYi(condition.comment_count));

        // The text size is read before conversion so that emoticon images are drawn at the size of
        // the surrounding text.
        float textSize = contentText.getTextSize();
        if (!TextUtils.equals(condition.content, "")) {
            contentText.setVisibility(View.VISIBLE);
        }

        // Emoji are replaced first and emoticon codes turned into images second; empty content is
        // set as empty text without any conversion.
        Spanned spannableString = new SpannableString(condition.content);
        contentText.setLineSpacingDP(6);
        if (EmojiHelper.getInstance().containsEmoji(spannableString)) {
            spannableString = EmojiHelper.getInstance().replaceEmoji(mContext, contentText, spannableString);
        }
        contentText.setMText(!TextUtils.equals(condition.content, "") ? EmoticonSpanUtils.convertEmoticons(mContext, spannableString, textSize) : "");
        // A long press on the body opens a one-entry dialog, and choosing it copies the shown text
        // of the body to the clipboard.
        contentText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ArrayList<String> list = new ArrayList<String>();
                list.add(getString(R.string.copy_dynamic_conent));
                new DynamicOperationDialog(mContext, list, new DynamicOperationDialog.OnOperationSelectedListener() {
                    @Override
                    public void onOperationSelected(String action) {
                        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(contentText.getText().toString());
                    }
                }).show(((FragmentActivity) mContext).getFragmentManager(), "dynamic operation dialog");
                return true;
            }
        });

        if (itemType == 1) {
            // Posts with one to four pictures use two columns and all others three; for example
            // four pictures form a 2 by 2 grid and five pictures fill rows of three.
            if (condition.pics.size() > 0 && condition.pics.size() <= 4) {
                picGridView.setNumColumns(2);
            } else {
                picGridView.setNumColumns(3);
            }
            picGridView.setAdapter(new ImageGridAdapter2(mContext, condition.pics));
            // Tapping a picture opens the photo browser with the whole picture list and the tapped
            // index; child_id is -1 when no user info is present.
            picGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(mContext, PhotoBrowserAct.class);
                    intent.putExtra("pic_list", condition.pics);
                    intent.putExtra("mPosition", position);
                    intent.putExtra("child_id", App.getUserInfo() == null ? -1 : App.getUserInfo().child_id);
                    mContext.startActivity(intent);
                }
            });
        } else if (itemType == 2) {
            // The thumbnail is the video address with .mp4 replaced by .jpg, used only when the
            // video name has a dot after its first character; otherwise the thumbnail is cleared.
            final String videoPath = buildVideoUrl(condition.bucket, condition.domain, condition.video_name);
            if (condition.video_name.lastIndexOf(".") > 0) {
                String thumbnailUrl = videoPath.replace(".mp4", ".jpg");
                // While the thumbnail loads the image view shows the black color resource, and the
                // bitmap is displayed with the plain displayer.
                ImageLoader.getInstance().displayImage(thumbnailUrl, videoThumbnailImage, ImageOptions.getInstance().getOptionsWithResourceAndDisplayer(R.color.black, new SimpleBitmapDisplayer()));
            } else {
                videoThumbnailImage.setImageBitmap(null);
            }
            videoThumbnailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On wifi, or when the network type is reported as none, the video opens at
                    // once; on any other network the user is asked first.
                    if (NetworkUtils.getNetworkType(mContext) == NetworkUtils.NetworkType.wifi ||
                            NetworkUtils.getNetworkType(mContext) == NetworkUtils.NetworkType.noneNet) {
                        // The preview screen gets the video address, the post text, the other
                        // flag, the thumbnail address and the user's child id.
                        BundleParamsBean paramsBundleBean = new BundleParamsBean();
                        paramsBundleBean.addParam("path", videoPath);
                        paramsBundleBean.addParam("content", condition.content);
                        paramsBundleBean.addParam("other", true);
                        paramsBundleBean.addParam("video_thumbnail_path", videoPath.replace(".mp4", ".jpg"));
                        paramsBundleBean.addParam("child_id", App.getUserInfo().child_id);
                        ActivityLauncher.startActivityWithParams(mContext, CircleVideoPreviewFrg.class, paramsBundleBean);
                    } else {
                        FragmentManager fragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
                        // The warning text differs for users that DirectFlowManager reports as
                        // direct-flow users; cancel does nothing and ok opens the preview with the
                        // same parameters as the direct path.
                        YesNoDialogV2.newInstance(""
                                , DirectFlowManager.isDirectFlowUser(mContext)
                                        ? mContext.getString(R.string.direct_play_video_warning)
                                        : mContext.getString(R.string.play_video_warning),
                                mContext.getString(R.string.no_play), mContext.getString(R.string.go_play), new OkCancelListener() {
                                    @Override
                                    public void cancel() {
                                    }

                                    @Override
                                    public void ok() {
                                        BundleParamsBean paramsBundleBean = new BundleParamsBean();
                                        paramsBundleBean.addParam("path", videoPath);
                                        paramsBundleBean.addParam("content", condition.content);
                                        paramsBundleBean.addParam("other", true);
                                        paramsBundleBean.addParam("video_thumbnail_path", videoPath.replace(".mp4", ".jpg"));
                                        paramsBundleBean.addParam("child_id", App.getUserInfo().child_id);
                                        ActivityLauncher.startActivityWithParams(mContext, CircleVideoPreviewFrg.class, paramsBundleBean);
                                    }
                                }).showDialog(fragmentManager, "warning_dialog");
                    }

                }
            });
        }
    }

    private String buildVideoUrl(String bucket, String domain, String video_name) {
        // The address is plain http and the domain and video name are joined with nothing between
        // them, so any path separator has to come from the video name.
        return "http://" + bucket + "." + domain + video_name;
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // A footer pull loads the next page, which loadData appends to the all-comments list.
        loadData(false);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A header pull reloads page 1, replacing the post, hot comments and the comment list.
        loadData(true);
    }

    private void finishRefresh() {
        // Both pull directions are completed after every response, whichever one started the
        // request.
        pullRefreshView.onHeaderRefreshComplete();
        pullRefreshView.onFooterRefreshComplete("");
    }

    /**
     * Used by loadData with a 100 ms delay: it focuses the comment input and then toggles the soft
     * keyboard through the application's input service.
     */
    Handler showKeyboardHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            commentInput.requestFocus();
            InputMethodManager m = (InputMethodManager) App.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
            m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            return false;
        }
    });

    /**
     * position is the raw row from the long click; for the all list it includes the header row,
     * which is why that branch removes position - 1.
     */
    private void showCommentMenu(final CircleSubjectDetailRep.CommentInfo comment, final int position, ArrayList<String> list, final int viewId) {
        new DynamicOperationDialog(mContext, list, new DynamicOperationDialog.OnOperationSelectedListener() {
            @Override
            public void onOperationSelected(String action) {
                // The tapped entry is matched by comparing its text with the resource strings, so
                // entry text and these checks must stay in step.
                if (TextUtils.equals(action, getString(R.string.copy_comment_conent))) {
                    ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(comment.comment_content);
                } else if (TextUtils.equals(action, getString(R.string.remove_comment))) {
                    // The server expects the circle, reply and post ids as strings in this
                    // request.
                    DynamicCommentDeleteReq mDynamicCommentDeleteReq = new DynamicCommentDeleteReq();
                    mDynamicCommentDeleteReq.iUser_id = App.getUserInfo().user_id;
                    mDynamicCommentDeleteReq.iCircle_id = comment.circle_id + "";
                    mDynamicCommentDeleteReq.iReply_id = comment.reply_id + "";
                    mDynamicCommentDeleteReq.iSubject_id = comment.subject_id + "";
                    mDynamicCommentDeleteReq.iStyle = App.getUserInfo().style;
                    HttpRequester.getInstance().sendJson(mContext, CircleUrls.circleCommentDeleteUrl, mDynamicCommentDeleteReq, DynamicCommentDeleteRep.class, new ResponseCallback<DynamicCommentDeleteRep>() {
                        @Override
                        public void onSuccess(DynamicCommentDeleteRep result) {
                            // The comment count is lowered and both count views are updated only
                            // after the server confirms; on failure nothing changes.
                            subjectDetail.comment_count--;
                            commentCountText.setText(NumberFormatter.formatWan(subjectDetail.comment_count));
                            allCommentAdapter.setCommentCount(subjectDetail.comment_count);
                            // A comment may appear in both lists, so after removing it by position
                            // from the list it was pressed in, the other list is searched by
                            // reply_id and the first match is removed.
                            if (viewId == R.id.lv_hot_comment) {
                                hotCommentAdapter.getComments().remove(position);
                                hotCommentAdapter.notifyDataSetChanged();
                                ArrayList<CircleSubjectDetailRep.CommentInfo> allComment = allCommentAdapter.getComments();
                                if (allComment != null) {
                                    for (int i = 0; i < allComment.size(); i++) {
                                        if (allComment.get(i).reply_id == comment.reply_id) {
                                            allComment.remove(i);
                                            allCommentAdapter.notifyDataSetChanged();
                                            break;
                                        }
                                    }
                                }
                            } else if (viewId == R.id.lv_all_comment) {
                                allCommentAdapter.getComments().remove(position - 1);
                                allCommentAdapter.notifyDataSetChanged();
                                ArrayList<CircleSubjectDetailRep.CommentInfo> hotComment = hotCommentAdapter.getComments();
                                if (hotComment != null) {
                                    for (int i = 0; i < hotComment.size(); i++) {
                                        if (hotComment.get(i).reply_id == comment.reply_id) {
                                            hotComment.remove(i);
                                            hotCommentAdapter.notifyDataSetChanged();
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(int requestCode, Object error) {

                        }
                    });
                }
            }
        }).show(((FragmentActivity) mContext).getFragmentManager(), "dynamic operation dialog");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // A parent with any other id leaves the hint as "@" and the target id as 0.
        int mixId = 0;
        String hint = "@";
        if (parent.getId() == R.id.lv_hot_comment) {
            hint = "@" + hotCommentAdapter.getComment(position).from_user.nickname;
            mixId = hotCommentAdapter.getComment(position).reply_id;
        } else if (parent.getId() == R.id.lv_all_comment) {
            // Row 0 of the all list is the post header, so tapping it does nothing; for other rows
            // the comment index is position - 1, so tapping row 3 picks comment 2.
            if (position == 0) {
                return;
            }
            hint = "@" + allCommentAdapter.getComment(position - 1).from_user.nickname;
            mixId = allCommentAdapter.getComment(position - 1).reply_id;
        }
        // The input gets focus, the keyboard is opened, and the hint names the comment's author.
        commentInput.requestFocus();
        inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        commentInput.setHint(hint);
        // The next publish becomes a reply: flag 2 with the tapped comment's reply_id as the
        // target.
        commentFlag = 2;
        commentMixId = mixId;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The menu always starts with copy; the delete entry is added only when the comment's
        // author is the current user.
        CircleSubjectDetailRep.CommentInfo comment = null;
        ArrayList<String> list = new ArrayList<String>();
        if (parent.getId() == R.id.lv_hot_comment) {
            // The hot list has no header row, so its position is used as the comment index
            // directly.
            comment = hotCommentAdapter.getComment(position);
            if (comment.from_user.user_id == App.getUserInfo().user_id) {
                list.add(getString(R.string.copy_comment_conent));
                list.add(getString(R.string.remove_comment));
            } else {
                list.add(getString(R.string.copy_comment_conent));
            }
        } else if (parent.getId() == R.id.lv_all_comment) {
            // A long press on the header row is consumed without showing a menu.
            if (position == 0) {
                return true;
            }
            comment = allCommentAdapter.getComment(position - 1);
            if (comment.from_user.user_id == App.getUserInfo().user_id) {
                list.add(getString(R.string.copy_comment_conent));
                list.add(getString(R.string.remove_comment));
            } else {
                list.add(getString(R.string.copy_comment_conent));
            }
        }
        // Entries exist only when the parent is one of the two comment lists, so other parents
        // show nothing.
        if (list.size() > 0) {
            showCommentMenu(comment, position, list, parent.getId());
        }
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    @Override
    public void onExpressionSelected(int group, int id) {
        // The emoticon image is shrunk by 10 pixels in each direction, so a 60 by 60 drawable is
        // drawn at 50 by 50.
        Drawable drawble = mContext.getResources().getDrawable(EmoticonCodeUtils.getDrawableId(group, id));
        drawble.setBounds(0, 0, drawble.getIntrinsicWidth() - 10, drawble.getIntrinsicHeight() - 10);
        ImageSpan span = new ImageSpan(drawble, ImageSpan.ALIGN_BOTTOM);
        // The span covers the emoticon's text code, so the input's text still holds the code that
        // is sent to the server while the image is shown.
        SpannableString spannableString = new SpannableString(EmoticonCodeUtils.getCode(group, id));
        spannableString.setSpan(span, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Insertion goes through imageHandler as message 1 instead of editing the input directly
        // here.
        Message msg = imageHandler.obtainMessage();
        msg.obj = spannableString;
        msg.what = 1;
        imageHandler.sendMessage(msg);
    }

    private Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The emoticon is inserted at the cursor; messages with any other what value
                    // are ignored.
                    commentInput.getText().insert(commentInput.getSelectionStart(), (SpannableString) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // The base class gets the click first, then the id decides the action.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_right) {
            // The title bar more icon opens the post menu.
            showMoreMenu();
        } else if (id == R.id.btn_expression) {
            // The emoticon button hides the keyboard and shows the emoticon panel; errors from
            // hiding the keyboard are swallowed.
            try {
                inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
            } catch (Exception e) {
            }
            if (expressionLayout.getVisibility() == View.GONE) {
                expressionLayout.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.comment_content_input) {
            // Tapping the input hides the emoticon panel so the keyboard and the panel are not
            // shown together.
            if (expressionLayout.getVisibility() == View.VISIBLE) {
                expressionLayout.setVisibility(View.GONE);
            }
        } else if (id == R.id.comment_content_publish) {
            // Empty text and text with sensitive words are stopped here with a toast;
            // publishComment also rejects text that is empty after trimming.
            if (TextUtils.isEmpty(commentInput.getText() == null ? null : commentInput.getText().toString())) {
                Toast.makeText(mContext, R.string.weibo_content_cant_be_null, Toast.LENGTH_SHORT).show();
            } else if (SensitiveWordChecker.getInstance().containsSensitiveWord(commentInput.getText().toString())) {
                Toast.makeText(mContext, R.string.publish_sensitive_content, Toast.LENGTH_SHORT).show();
            } else {
                publishComment();
            }

        } else if (id == R.id.ll_like) {
            // The praise area toggles praise on the post.
            praiseSubject();
        } else if (id == R.id.ll_popup_comment) {
            // The comment area only focuses the input and opens the keyboard; the current comment
            // target is left unchanged.
            commentInput.requestFocus();
            inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);

        }
    }

    private void showMoreMenu() {
        ArrayList<String> list = new ArrayList<String>();
        // The entries depend on is_circle_lord: value 1 also gets the pin toggle and, on other
        // users' posts, both report and delete; values 2 and 3 get delete on one's own post and
        // report on others'. When no detail is loaded or the value is something else, the list
        // stays empty.
        if (subjectDetail != null && subjectDetail.is_circle_lord == 1) {
            if (subjectDetail.is_Top == 1) {
                list.add(getString(R.string.cancel_top));
            } else if (subjectDetail.is_Top == 2) {
                list.add(getString(R.string.set_top));
            }
            // The collect entry shows cancel when is_collect is 1 and collect when it is 2; other
            // values add neither.
            if (subjectDetail.is_collect == 1) {
                list.add(getString(R.string.cancel_collect));
            } else if (subjectDetail.is_collect == 2) {
                list.add(getString(R.string.collect));
            }
            // Share is offered only when issecret is 1.
            if (subjectDetail.issecret == 1) {
                list.add(getString(R.string.share));
            }

            if (subjectDetail.from_user.user_id == App.getUserInfo().user_id) {
                list.add(getString(R.string.delete));
            } else {
                list.add(getString(R.string.report));
                list.add(getString(R.string.delete));
            }
        } else if (subjectDetail != null && subjectDetail.is_circle_lord == 2) {
            if (subjectDetail.is_collect == 1) {
                list.add(getString(R.string.cancel_collect));
            } else if (subjectDetail.is_collect == 2) {
                list.add(getString(R.string.collect));
            }
            if (subjectDetail.issecret == 1) {
                list.add(getString(R.string.share));
            }

            if (subjectDetail.from_user.user_id == App.getUserInfo().user_id) {
                list.add(getString(R.string.delete));
            } else {
                list.add(getString(R.string.report));
            }
        } else if (subjectDetail != null && subjectDetail.is_circle_lord == 3) {
            if (subjectDetail.is_collect == 1) {
                list.add(getString(R.string.cancel_collect));
            } else if (subjectDetail.is_collect == 2) {
                list.add(getString(R.string.collect));
            }
            if (subjectDetail.issecret == 1) {
                list.add(getString(R.string.share));
            }

            if (subjectDetail.from_user.user_id == App.getUserInfo().user_id) {
                list.add(getString(R.string.delete));
            } else {
                list.add(getString(R.string.report));
            }
        }
        // The chosen entry is matched with contains against the resource strings in the order top,
        // collect, share, report, delete, and the first match wins.
        new DynamicOperationDialog(mContext, list, new DynamicOperationDialog.OnOperationSelectedListener() {
            @Override
            public void onOperationSelected(String action) {
                if (action.contains(mContext.getString(R.string.set_top))) {
                    toggleTop();
                } else if (action.contains(mContext.getString(R.string.collect))) {
                    toggleCollect();
                } else if (action.contains(mContext.getString(R.string.share))) {
                    shareDynamic();
                } else if (action.contains(mContext.getString(R.string.report))) {
                    reportDynamic();
                } else if (action.contains(mContext.getString(R.string.delete))) {
                    //删除弹框提示
                    NoticeTwoButtonDialog.show(mContext,
                            getString(R.string.dialog_hint_title),
                            getString(R.string.confirm_delete_dynamic),
                            getString(R.string.dialog_btn_cancel),
                            getString(R.string.dialog_btn_confirm),
                            new NoticeTwoButtonDialog.CancelOkCallback() {
                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onOk() {
                                    delete();
                                }
                            }).show(((FragmentActivity) mContext).getFragmentManager(), "");
                }
            }
        }).show(((FragmentActivity) mContext).getFragmentManager(), "dynamic operation dialog");
    }

    private void toggleTop() {
        // Pinning needs a loaded post because the circle and post ids are read from subjectDetail.
        DynamicTopReq mDynamicTopReq = new DynamicTopReq();
        mDynamicTopReq.iUser_id = App.getUserInfo().user_id;
        mDynamicTopReq.iCircle_id = subjectDetail.circle_id;
        mDynamicTopReq.iSubject_id = subjectDetail.subject_id;
        mDynamicTopReq.iStyle = App.getUserInfo().style;
        // The request asks for the opposite of the current pin state: 1 becomes 2 and 2 becomes 1.
        if (subjectDetail.is_Top == 1) {
            mDynamicTopReq.isTop = 2;
        } else if (subjectDetail.is_Top == 2) {
            mDynamicTopReq.isTop = 1;
        }
        HttpRequester.getInstance().sendJson(mContext, CircleUrls.circleTopUrl, mDynamicTopReq, DynamicTopRep.class, new ResponseCallback<DynamicTopRep>() {
            @Override
            public void onSuccess(DynamicTopRep cond) {
                // The pin state and mark follow the status in the response, not the value
                // requested; other statuses and failures change nothing.
                if (cond.status == 1) {
                    subjectDetail.is_Top = 1;
                    masterMarkImage.setVisibility(View.VISIBLE);
                } else if (cond.status == 2) {
                    subjectDetail.is_Top = 2;
                    masterMarkImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int requestCode, Object wisdomTreeRequest) {

            }
        });
    }

    private void toggleCollect() {
        // The collect request is built from the current user and the loaded post and sends no
        // wanted state.
        DynamicCollectReq mDynamicCollectReq = new DynamicCollectReq();
        mDynamicCollectReq.user_id = App.getUserInfo().user_id;
        mDynamicCollectReq.circle_id = subjectDetail.circle_id;
        mDynamicCollectReq.subject_id = subjectDetail.subject_id;
        mDynamicCollectReq.style = 2;
        HttpRequester.getInstance().sendJson(mContext, CircleUrls.circleCollectUrl, mDynamicCollectReq, DynamicCollectRep.class, new ResponseCallback<DynamicCollectRep>() {
            @Override
            public void onSuccess(DynamicCollectRep result) {
                // A toast appears only for status 1, but is_collect takes whatever status the
                // server returns, which the next menu build reads.
                if (result.status == 1) {
                    Toast.makeText(mContext, getString(R.string.collect_success), Toast.LENGTH_SHORT).show();
                }
                subjectDetail.is_collect = result.status;
            }

            @Override
            public void onFailure(int requestCode, Object error) {

            }
        });
    }

    /**
     * 删除
     */
    public void delete() {
        // Deleting needs a loaded post for its circle and post ids.
        DynamicDeleteReq mDynamicDeleteReq = new DynamicDeleteReq();
        mDynamicDeleteReq.iUser_id = App.getUserInfo().user_id;
        mDynamicDeleteReq.iCircle_id = subjectDetail.circle_id;
        mDynamicDeleteReq.iSubject_id = subjectDetail.subject_id;
        mDynamicDeleteReq.iStyle = App.getUserInfo().style;
        HttpRequester.getInstance().sendJson(mContext, CircleUrls.circleDeleteUrl, mDynamicDeleteReq, DynamicDeleteRep.class, new ResponseCallback<DynamicDeleteRep>() {
            @Override
            public void onSuccess(DynamicDeleteRep result) {
                // Only status 1 ends the screen: the praise and comment counts plus an is_delete
                // flag go back to the caller as an OK result before the activity finishes.
                if (result.status == 1) {

                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("praise_count", subjectDetail.praise_count);
                    bundle.putInt("comment_count", subjectDetail.comment_count);
                    bundle.putBoolean("is_delete", true);
                    intent.putExtras(bundle);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            }

            @Override
            public void onFailure(int requestCode, Object error) {

            }
        });
    }

    private void reportDynamic() {
        // The report targets the loaded post, with the circle id as type_id and the post id as
        // target_id.
        DynamicReportReq mDynamicReportReq = new DynamicReportReq();
        mDynamicReportReq.user_id = App.getUserInfo().user_id;
        mDynamicReportReq.type_id = subjectDetail.circle_id;
        mDynamicReportReq.target_id = subjectDetail.subject_id;
        mDynamicReportReq.type = 3;
        mDynamicReportReq.style = 2;
        HttpRequester.getInstance().sendJson(mContext, CircleUrls.circleReportUrl, mDynamicReportReq, DynamicReportRep.class, new ResponseCallback<DynamicReportRep>() {

            @Override
            public void onSuccess(DynamicReportRep result) {
                // The server's message is shown as is, whatever the outcome it describes.
                Toast.makeText(mContext, result.msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int requestCode, Object error) {

            }
        });
    }

    private void shareDynamic() {
        // The share content is fetched from the server first; the share dialog opens only after
        // that request succeeds.
        SubjectDetailShareReq mSubjectDetailShareReq = new SubjectDetailShareReq();
        mSubjectDetailShareReq.iUser_id = App.getUserInfo().user_id;
        mSubjectDetailShareReq.iCircle_id = subjectDetail.circle_id;
        mSubjectDetailShareReq.iSubject_id = subjectDetail.subject_id;
        mSubjectDetailShareReq.iStyle = App.getUserInfo().style;
        HttpRequester.getInstance().sendJson(mContext, CircleUrls.circleSubjectDetailShareUrl, mSubjectDetailShareReq, SubjectDetailShareRep.class, new ResponseCallback<SubjectDetailShareRep>() {
            @Override
            public void onSuccess(final SubjectDetailShareRep shareRep) {
                // The platform chosen in the dialog is put into a ShareBean together with the
                // title, content, image and address returned by the server.
                shareDialog = new ShareTetradDialog(mContext, new ShareTetradDialog.OnShareListener() {
                    @Override
                    public void onShare(String shareType) {

                        ShareBean shareBean = new ShareBean();
                        shareBean.platform = shareType;
                        shareBean.title = shareRep.title;
                        shareBean.content = shareRep.content;
                        shareBean.thumb_pic = shareRep.image;
                        shareBean.share_url = shareRep.url;
                        ShareHelper.getInstance(mContext).share(mContext, shareBean);
                    }
                });
                shareDialog.showDialog(getFragmentManager(), "share dynamic dialog");
            }

            @Override
            public void onFailure(int requestCode, Object error) {

            }
        }, false);
    }

    /**
     * The comment and list type of the latest praise tap; the failure callback in onPraiseClick
     * reads these fields, so it acts on the most recently tapped comment.
     */
    CircleSubjectDetailRep.CommentInfo selectedComment = null;
    int praiseListType = 0;

    /**
     * 发布评论
     */
    boolean isPublishing = false;

    public void publishComment() {
        // isPublishing blocks a second send while one is in flight and is reset on every exit
        // path, including failures.
        if (isPublishing) {
            return;
        }

        isPublishing = true;
        // The text is trimmed here, so input made only of spaces is rejected below even though
        // onClick let it through.
        String content = commentInput.getText() == null ? null : commentInput.getText().toString().trim();
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            isPublishing = false;
            return;
        }
        int userId = App.getUserInfo().user_id;
        if (content == null || content.length() < 1) {
            Toast.makeText(mContext, R.string.comment_cant_be_null, Toast.LENGTH_SHORT).show();
            isPublishing = false;
            return;
        }
        CircleCommentAddReq mCircleCommentAddReq = new CircleCommentAddReq();
        mCircleCommentAddReq.iUser_id = userId;
        // The request uses the comment target held in commentFlag and commentMixId: the post when
        // the flag is 1, a tapped comment when it is 2.
        mCircleCommentAddReq.iCircle_id = subjectDetail.circle_id;
        mCircleCommentAddReq.iMix_id = commentMixId;
        mCircleCommentAddReq.iFlag = commentFlag;
        mCircleCommentAddReq.sContent = content;
        mCircleCommentAddReq.iStyle = App.getUserInfo().style;
        HttpRequester.getInstance().sendJson(mContext, CircleUrls.circleCommentAddUrl, mCircleCommentAddReq, CircleSubjectDetailRep.CommentInfo.class, new ResponseCallback<CircleSubjectDetailRep.CommentInfo>() {
            @Override
            public void onSuccess(CircleSubjectDetailRep.CommentInfo result) {
                // The input is cleared, its hint reset to the author, the keyboard hidden and the
                // emoticon panel closed before the result is checked, so this happens even when
                // the response carries no comment.
                commentInput.setText("");
                commentInput.setHint("回复\t" + subjectDetail.from_user.nickname);
                try {
                    inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
                } catch (Exception e) {
                }
                if (expressionLayout.getVisibility() == View.VISIBLE) {
                    expressionLayout.setVisibility(View.GONE);
                }

                // Without a returned comment the lists and counts stay as they were.
                if (result == null) {
                    isPublishing = false;
                    return;
                }

                // The new comment is appended at the end of the all list; when that list is null
                // or empty, a new list holding only this comment is given to the adapter.
                ArrayList<CircleSubjectDetailRep.CommentInfo> comments = new ArrayList<CircleSubjectDetailRep.CommentInfo>();
                comments.add(result);
                ArrayList<CircleSubjectDetailRep.CommentInfo> allComment = allCommentAdapter.getComments();
                if (allComment != null && allComment.size() > 0) {
                    allComment.addAll(comments);
                } else {
                    allCommentAdapter.setComments(comments);
                }
                // The comment count goes up by one locally and is shown through
                // NumberFormatter.formatWan.
                subjectDetail.comment_count++;
                commentCountText.setText(NumberFormatter.formatWan(subjectDetail.comment_count));
                allCommentAdapter.setCommentCount(subjectDetail.comment_count);
                hotCommentAdapter.notifyDataSetChanged();
                allCommentAdapter.notifyDataSetChanged();
                allCommentListView.setSelection(130);
                // After a send the target returns to the post, so a following comment is not
                // another reply.
                commentFlag = 1;
                commentMixId = subjectId;

                isPublishing = false;
            }

            @Override
            public void onFailure(int requestCode, Object error) {
                isPublishing = false;
            }
        });
    }

    @Override
    public void onPraiseClick(View v, int type, int position) {
        praiseListType = type;
        // Type 1 picks from the hot adapter and type 2 from the all adapter, using the position as
        // passed by the adapter.
        if (type == 1) {
            selectedComment = hotCommentAdapter.getComment(position);
        } else if (type == 2) {
            selectedComment = allCommentAdapter.getComment(position);
        }
        // The change is shown before the request; for example is_praise 2 with 5 praises becomes
        // is_praise 1 with 6.
        if (selectedComment.is_praise == 2) {
            selectedComment.praise_count++;
            selectedComment.is_praise = 1;
        } else {
            selectedComment.praise_count--;
            selectedComment.is_praise = 2;
        }
        if (type == 1) {
            hotCommentAdapter.notifyDataSetChanged();
        } else if (type == 2) {
            allCommentAdapter.notifyDataSetChanged();
        }
        DynamicPraiseReq mDynamicPraiseReq = new DynamicPraiseReq();
        mDynamicPraiseReq.iUser_id = App.getUserInfo().user_id;
        mDynamicPraiseReq.iCircle_id = selectedComment.circle_id;
        mDynamicPraiseReq.iMix_id = selectedComment.reply_id;
        mDynamicPraiseReq.iStyle = App.getUserInfo().style;
        // Flag 2 with the comment's reply_id praises a comment, while praiseSubject sends flag 1
        // with the post id.
        mDynamicPraiseReq.iFlag = 2;
        HttpRequester.getInstance().sendJson(mContext, CircleUrls.circlePraiseUrl, mDynamicPraiseReq, DynamicPraiseRep.class, new ResponseCallback<DynamicPraiseRep>() {
            @Override
            public void onSuccess(DynamicPraiseRep result) {

            }

            @Override
            public void onFailure(int requestCode, Object error) {
                // 请求失败，恢复点赞前的状态
                if (selectedComment.is_praise == 2) {
                    selectedComment.praise_count++;
                    selectedComment.is_praise = 1;
                } else {
                    selectedComment.praise_count--;
                    selectedComment.is_praise = 2;
                }
                if (praiseListType == 1) {
                    hotCommentAdapter.notifyDataSetChanged();
                } else if (praiseListType == 2) {
                    allCommentAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void praiseSubject() {
        // Nothing happens before the post has loaded.
        if (subjectDetail == null) {
            return;
        }
        int icon;
        // Only is_praise 2 counts as not praised; any other value is treated as praised, so the
        // tap lowers the count.
        if (subjectDetail.is_praise == 2) {
            subjectDetail.praise_count++;
            subjectDetail.is_praise = 1;
            icon = R.drawable.icon_like_on;
        } else {
            subjectDetail.praise_count--;
            subjectDetail.is_praise = 2;
            icon = R.drawable.icon_like;
        }
        praiseImage.setImageResource(icon);
        praiseCountText.setText(NumberFormatter.formatWanYi(subjectDetail.praise_count));
        // The animation plays only when the post turns to praised.
        if (subjectDetail.is_praise == 1) {
            praiseImage.startAnimation(praiseAnimation);
        }
        DynamicPraiseReq mDynamicPraiseReq = new DynamicPraiseReq();
        mDynamicPraiseReq.iUser_id = App.getUserInfo().user_id;
        mDynamicPraiseReq.iCircle_id = subjectDetail.circle_id;
        mDynamicPraiseReq.iMix_id = subjectDetail.subject_id;
        mDynamicPraiseReq.iStyle = App.getUserInfo().style;
        // Flag 1 with the post id praises the post itself.
        mDynamicPraiseReq.iFlag = 1;
        HttpRequester.getInstance().sendJson(mContext, CircleUrls.circlePraiseUrl, mDynamicPraiseReq, DynamicPraiseRep.class, new ResponseCallback<DynamicPraiseRep>() {
            @Override
            public void onSuccess(DynamicPraiseRep result) {

            }

            @Override
            public void onFailure(int requestCode, Object error) {
                // 请求失败，恢复点赞前的状态
                int icon;
                // On failure the same toggle runs again to return to the previous state; for
                // example a post that went from 5 to 6 praises goes back to 5 with the outline
                // icon.
                if (subjectDetail.is_praise == 2) {
                    subjectDetail.praise_count++;
                    subjectDetail.is_praise = 1;
                    icon = R.drawable.icon_like_on;
                } else {
                    subjectDetail.praise_count--;
                    subjectDetail.is_praise = 2;
                    icon = R.drawable.icon_like;
                }
                praiseImage.setImageResource(icon);
                praiseCountText.setText(NumberFormatter.formatWanYi(subjectDetail.praise_count));
            }
        });
    }
}

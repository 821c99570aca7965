/*
 * Shows one garden notice with its comment and like lists below it, and lets the user comment,
 * like or unlike, delete comments and, for the notice's author or when App.getCacheSize() returns
 * 3, delete the notice. initView reads the notice id from the arguments and builds a ListView
 * whose adapter holds the notice and whose footer holds two tabs. It then requests the detail,
 * comments and likes over HttpRequester without waiting on each other. Each response stops the
 * shared PullToRefreshView and calls refreshCounts, which rewrites the tab labels, comment badge
 * and like icon from either the notice's totals or the adapters' current sizes. The visible tab
 * list decides what a pull-up pages, the like icon's tag decides whether a tap likes or unlikes,
 * and helpers report back through the ActionCallback and CommentListener methods.
 */
package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.DateUtils;
import net.torritra.utils.Logger;
import net.torritra.utils.ListScrollHelper;
import net.torritra.utils.media.album.PictureBean;
import net.torritra.widget.InternalListView;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.CircleCommentAdapter;
import net.torritra.wisdomtree.core.adapter.CircleLikeAdapter;
import net.torritra.wisdomtree.core.adapter.NoticeDetailAdapter;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.TimeLineResult;
import net.torritra.wisdomtree.core.bean.gardennotice.GardenNoticeListPullResult;
import net.torritra.wisdomtree.core.bean.gardennotice.GardenNoticeListRequest;
import net.torritra.wisdomtree.core.bean.gardennotice.NewSingleCommentLikeResult;
import net.torritra.wisdomtree.core.bean.gardennotice.NoticeDetailCommenLikeRequest;
import net.torritra.wisdomtree.core.bean.gardennotice.NoticeDetailCommenLikeResult;
import net.torritra.wisdomtree.core.callback.ActionCallback;
import net.torritra.wisdomtree.core.callback.CommentListener;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.FromBottomDialog;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.net.ads.LikeHelper;
import net.torritra.wisdomtree.core.net.ads.NoticeDeleteHelper;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.core.view.CommentDialogHelper;
import net.torritra.wisdomtree.core.view.NoticePopup;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.cache.CacheUtils;

/**
 * 园所通知详情
 */
public class GardenNoticeDetailFrg extends BaseFrg implements
        PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener, FromBottomDialog.OnBottomItemListener, ActionCallback, CommentListener {


    /**
     * Scrolls the list so a tapped comment row is in view before the reply input opens; it is
     * built in initView after the list is set up.
     */
    private ListScrollHelper listScrollHelper;
    /**
     * Id of the notice shown; 0 means no id was found in the arguments, and every request sends it
     * as is.
     */
    private int noticeId;
    /**
     * First notice row from the last successful detail load; null until then, and the long-click
     * handler refuses deletion while it is null.
     */
    private GardenNoticeListPullResult.NoticeMsgDetail noticeDetail;// 通知详情

    /**
     * Guide popup under the title bar's more button, created at most once per user key.
     */
    private NoticePopup guideTips;


    private PullToRefreshView mPullRefreshView;
    /**
     * Clock time in "HH:mm" of the last detail response, shown by stopRefreshing as the pull
     * header's update time; null until the first detail response.
     */
    private String lastRefreshTime;


    /**
     * 1-based page numbers of the two tabs; a request that is not load-more resets its counter to
     * 1.
     */
    private int commentPage, likePage;

    /**
     * Last page returned by each list request; only the latest page is kept here, while the
     * adapters hold the accumulated rows.
     */
    private NoticeDetailCommenLikeResult.NoticeDetailCommentLike commentResult, likeResult;

    // 评论按钮
    private TextView writeCommentText;

    /**
     * likeIcon's tag holds a Boolean set by updateLikeState: true means a tap likes, false means
     * it unlikes.
     */
    private ImageView expressionIcon, commentIcon, likeIcon;

    /**
     * Badge on the bottom bar with the comment count, hidden at zero.
     */
    private TextView commentNumText;

    private RelativeLayout commentContainer;
    // =============================编辑删除===========================

    private FromBottomDialog bottomDialog;
    /**
     * Options of the bottom dialog; index 0 is the delete entry that onBottomItem matches.
     */
    private ArrayList<String> menuItems;

    /**
     * Cache key for the one-time guide tip; initView appends the user id so each account sees the
     * tip once.
     */
    private String deleteNoticeKey = "notice_delete";

    // =========================评论/点赞列表=============================
    private TextView commentCountText;
    private ImageView commentTabIcon;

    private TextView likeCountText;
    private ImageView likeTabIcon;

    /**
     * Both lists live inside listView's footer and scroll with the notice; switchTab keeps exactly
     * one of them visible.
     */
    private InternalListView commentListView;

    private InternalListView likeListView;

    private CommentDialogHelper replyInputPopup;
    /**
     * Anchor view handed to the comment dialog helper each time an input box is opened.
     */
    private View replyInputView;

    private CircleCommentAdapter commentAdapter;

    private CircleLikeAdapter likeAdapter;
    private int defaultTab = 0;
    /**
     * Tab ids accepted by switchTab; any other value changes nothing.
     */
    private static final int COMMENT_TAB = 0;
    private static final int LIKE_TAB = 1;

    private ListView listView;

    private NoticeDetailAdapter noticeAdapter;

    /**
     * Footer holding the tab headers and both lists, added below the notice rows.
     */
    private View footerView;

    private String tag;
    /**
     * Compared with the user's class id when deciding whether a comment may be deleted.
     */
    private int classId;

    @Override
    public int contentView() {
        return R.layout.frg_ge_base_circle;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Everything below runs only when the arguments yield a params bean; otherwise no views
        // are bound and nothing is loaded.
        BundleParamsBean paramsBean = BundleParamsBean
                .getParamsBean(getArguments());
        if (paramsBean != null) {
            // For example, user 42 gets the key "notice_delete42".
            deleteNoticeKey = deleteNoticeKey + App.getUserInfo().user_id;
            noticeId = paramsBean.getIntParam("noticeId", 0);
            tag = paramsBean.getStrParam("tag");
            if (noticeId == 0) { // 兼容可能使用params的场景
                String param = paramsBean.getStrParam("params");
                if (param.startsWith("noticeId=")) {// 从params中解析noticeId
                    // Takes everything after the first '=': "noticeId=57" gives "57".
                    String id = param.substring(param.indexOf("=") + 1, param.length());
                    int groupId = 0;
                    try {
                        // A value that is not an integer leaves groupId at 0, so noticeId stays 0.
                        groupId = Integer.valueOf(id);
                    } catch (Exception e) {

                    }

                    if (groupId != 0) {
                        noticeId = groupId;
                    }
                }
            }

            initTitleBar("详情", true);// 初始化titlebar显示
            showTopBarBottomLine(false);
            // Single menu entry, so its index 0 is what onBottomItem treats as delete.
            menuItems = new ArrayList<>();
            menuItems.add("删除");

            mPullRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
            listView = (ListView) findViewById(R.id.listView);
            mPullRefreshView.setOnHeaderRefreshListener(this);
            mPullRefreshView.setOnFooterRefreshListener(this);
            // Pull-up stays off here; a successful detail load turns it on.
            mPullRefreshView.setRefreshHeaderState(true);// 支持下拉刷新
            writeCommentText = (TextView) findViewById(R.id.tv_write_comment);
            expressionIcon = (ImageView) findViewById(R.id.iv_expression);
            commentIcon = (ImageView) findViewById(R.id.iv_comment);
            commentContainer = (RelativeLayout) findViewById(R.id.rl_comment);

            commentNumText = (TextView) findViewById(R.id.tv_comment_num);

            likeIcon = (ImageView) findViewById(R.id.iv_like);
            replyInputView = findViewById(R.id.reply_input);
            // The footer carries the tab headers and both lists so they scroll together with the
            // notice row.
            footerView = LayoutInflater.from(mContext).inflate(R.layout.
                    frg_ge_base_circle_footer, null);

            commentCountText = (TextView) footerView.findViewById(R.id.tv_comment);
            likeCountText = (TextView) footerView.findViewById(R.id.tv_like);
            commentTabIcon = (ImageView) footerView.findViewById(R.id.iv_tab1);
            likeTabIcon = (ImageView) footerView.findViewById(R.id.iv_tab2);
            // Counts show 0 until the first response calls refreshCounts.
            commentCountText.setText(getString(R.string.ge_circle_base_comment, "0"));
            likeCountText.setText(getString(R.string.ge_circle_base_like, "0"));
            commentListView = (InternalListView) footerView.findViewById(R.id.comment_listview);
            likeListView = (InternalListView) footerView.findViewById(R.id.like_listview);

            commentAdapter = new CircleCommentAdapter(mContext);
            commentListView.setAdapter(commentAdapter);
            likeAdapter = new CircleLikeAdapter(mContext);

            likeListView.setAdapter(likeAdapter);
            // The footer is added before setAdapter, the order ListView accepts on every platform
            // level.
            listView.addFooterView(footerView);
            noticeAdapter = new NoticeDetailAdapter(mContext);
            noticeAdapter.setDisplayMode(1);
            listView.setAdapter(noticeAdapter);

            // The three requests run without waiting on each other, so their callbacks can arrive
            // in any order; whichever finishes last decides whether the labels show server totals
            // or loaded row counts. switchTab(COMMENT_TAB) itself also requests comment page 1.
            loadNoticeDetail(true);
            setClickListeners();
            switchTab(COMMENT_TAB);
            loadComments(false);
            loadLikes(false);
            // The helper gets this fragment as its CommentListener, so a posted comment arrives in
            // onCommentSelect.
            replyInputPopup = new CommentDialogHelper((CommentListener) this, this.getActivity());
            listScrollHelper = new ListScrollHelper(getContentView(), listView, mContext);
            SCHelperUtil.getInstance().track_app_browse(mContext, "园所通知详情", "", "", "", "");
        }
    }

    /**
     * 仅首次显示右侧更多按钮时，在其下方弹出引导提示
     */
    private void showGuideTips() {
        // The flag defaults to true when missing, so the tip shows on the first call and the flag
        // is written false straight after.
        if (CacheUtils.getBoolean(mContext, deleteNoticeKey, true)) {
            ImageView rightImg = (ImageView) findViewById(R.id.btn_right);
            // Posting defers the popup until the button has been laid out, so it can be placed
            // below it.
            rightImg.post(new Runnable() {
                @Override
                public void run() {
                    guideTips = new NoticePopup(mContext, R.drawable.tips_notice5);
                    guideTips.showBelowAnchor(findViewById(R.id.btn_right));
                }
            });
            // Written before the popup runs, so the tip is not tried again even if it never
            // appears.
            CacheUtils.putBoolean(mContext, deleteNoticeKey, false);
        }
    }

    /**
     * 左侧tab加载评论列表
     */
    public void loadComments(final boolean isLoaderMore) {
        // Returns without a request when not logged in, leaving the page counter untouched.
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }
        if (isLoaderMore) {
            // The page number is increased before the request and is rolled back on failure,
            // so a failed load-more asks for that page again next time.
            commentPage++;
        } else {
            // A fresh load starts at page 1, and the success branch replaces the adapter rows
            // instead of appending.
            commentPage = 1;
        }

        NoticeDetailCommenLikeRequest commentReq = new NoticeDetailCommenLikeRequest();
        commentReq.noticeId = noticeId;
        commentReq.userId = App.getUserInfo().user_id;
        commentReq.curPage = commentPage;
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.NOTICE_COMMENT_LIST, commentReq,
                NoticeDetailCommenLikeResult.class, new ResponseCallback<NoticeDetailCommenLikeResult>() {
                    @Override
                    public void onSuccess(NoticeDetailCommenLikeResult instance) {
                        stopRefreshing();
                        // A null data leaves the list and the counts as they were.
                        if (instance.data != null) {
                            commentResult = instance.data;
                            if (!isLoaderMore) {
                                commentAdapter.setData(commentResult.items);
                            } else {
                                commentAdapter.addData(commentResult.items);
                            }
                            // Passing false takes counts from the adapters, that is loaded rows;
                            // if 15 rows are loaded the label shows 15 whatever the server total
                            // is.
                            refreshCounts(null, false);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, final Object instance) {
                        // The guard keeps the page at 1 or above; page 3 failing goes back to 2,
                        // so the next pull-up asks for 3 again.
                        if (isLoaderMore && commentPage > 1) {
                            commentPage--;
                        }
                        stopRefreshing();
                    }
                });
    }

    /**
     * 右侧tab，查看点赞列表
     */
    public void loadLikes(final boolean isLoadMore) {
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }
        // Same paging as loadComments: advance before the request, roll back on failure.
        if (isLoadMore) {
            likePage++;
        } else {
            likePage = 1;
        }
        NoticeDetailCommenLikeRequest likeReq = new NoticeDetailCommenLikeRequest();
        likeReq.noticeId = noticeId;
        likeReq.userId = App.getUserInfo().user_id;
        likeReq.curPage = likePage;
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.NOTICE_LIKE_LIST,
                likeReq, NoticeDetailCommenLikeResult.class,
                new ResponseCallback<NoticeDetailCommenLikeResult>() {
                    @Override
                    public void onSuccess(NoticeDetailCommenLikeResult instance) {
                        stopRefreshing();
                        // Three outcomes: rows replace or extend the list; data with null items
                        // empties it; null data changes nothing.
                        if (instance.data != null && instance.data.items != null) {
                            likeResult = instance.data;
                            if (!isLoadMore) {
                                likeAdapter.setData(instance.data.items);
                            } else {
                                likeAdapter.addData(instance.data.items);
                            }
                            refreshCounts(null, false);
                        } else if (instance.data != null && instance.data.items == null) {
                            // An empty list rather than null, so the count and isNotLikedByUser
                            // both see zero likes.
                            likeAdapter.setData(new ArrayList<NoticeDetailCommenLikeResult.DetailCommentLike>());
                            refreshCounts(null, false);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, final Object instance) {
                        if (isLoadMore && likePage > 1) {
                            likePage--;
                        }
                        stopRefreshing();
                    }
                });
    }

    /**
     * 设置所有的点击事件
     */
    private void setClickListeners() {
        // Each of these clicks goes to onClick, which dispatches by view id.
        commentCountText.setOnClickListener(this);
        likeCountText.setOnClickListener(this);
        writeCommentText.setOnClickListener(this);
        expressionIcon.setOnClickListener(this);
        commentContainer.setOnClickListener(this);
        likeIcon.setOnClickListener(this);
        commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The row position indexes straight into adapter data, since no header rows are
                // added to the comment list.
                NoticeDetailCommenLikeResult.DetailCommentLike comment = (NoticeDetailCommenLikeResult.DetailCommentLike) commentAdapter
                        .getData().get(position);
                listScrollHelper.scrollToView(view);
                // Passing the tapped comment opens the input as a reply to it; onClick passes null
                // for a top-level comment.
                replyInputPopup.showNoticeCommentDialog(replyInputView, comment, noticeDetail, true);
            }

        });
        commentListView
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent,
                                                   View view, int position, long id) {
                        final NoticeDetailCommenLikeResult.DetailCommentLike comment = (NoticeDetailCommenLikeResult.DetailCommentLike) commentAdapter
                                .getData().get(position);
                        // Returning true consumes the long press, so no click follows even when
                        // deletion is refused.
                        if (comment == null || App.getUserInfo() == null || noticeDetail == null) {
                            return true;
                        }


                        // For someone else's comment: a user of type 1 may not delete; type 2 may
                        // not delete comments of type 2 or 3, and for other comments only when
                        // class ids match; other user types may. For one's own comment, a type 2
                        // comment needs matching class ids; any other type may be deleted.
                        final UserInfo userInfo = App.getUserInfo();
                        // 判断当前用户是否有权删除该评论
                        if (comment.userId != userInfo.user_id) {
                            if (userInfo.type == 2) {
                                if (comment.type == 2 ||
                                        comment.type == 3) {
                                    return true;
                                } else {
                                    if (userInfo.class_id != classId) { // 班级不相同，无权删除
                                        return true;
                                    }
                                }
                            } else if (userInfo.type == 1) {
                                return true;
                            }
                        } else {// 自己的评论
                            if (comment.type == 2) {
                                if (userInfo.class_id != classId) { // 班级不相同，无权删除
                                    return true;
                                }
                            }
                        }
                        // 评论超过10个字时截取前10个字
                        String spaceStr = (comment.context.length() > 10) ? comment.context.substring(0, 10) + "..." : comment.context;
                        // A 14-character comment shows as its first 10 characters plus "...", a
                        // 10-character one in full.
                        YesNoDialogV2.newInstance(null,
                                String.format(getString(R.string.delete_this_weibo_format2), spaceStr),
                                new OkCancelListener() {

                                    @Override
                                    public void ok() {
                                        Logger.debug("jijc", "删除评论id为:" + comment.commentId);
                                        // Id 0 marks a comment not yet saved on the server, so
                                        // only a toast is shown and no request is sent.
                                        if (comment.commentId == 0) {
                                            Toast.makeText(mContext, R.string.unpost_comment, Toast.LENGTH_SHORT).show();
                                        } else {
                                            NoticeDetailCommenLikeRequest request = new NoticeDetailCommenLikeRequest();
                                            // Uses the comment's own notice id, not the noticeId
                                            // field.
                                            request.noticeId = comment.noticeId;
                                            request.userId = userInfo.user_id;
                                            request.commentId = comment.commentId;
                                            HttpRequester.getInstance().sendJson(mContext, ApiUrls.NOTICE_DELETE_COMMENT, request, NewSingleCommentLikeResult.class, new ResponseCallback<NewSingleCommentLikeResult>() {
                                                @Override
                                                public void onSuccess(NewSingleCommentLikeResult instance) {
                                                    // On status 0, switching to the comment tab reloads
                                                    // page 1, which drops the deleted row; any failure
                                                    // leaves the list unchanged.
                                                    if (instance != null && instance.data.status == 0) {// 判断是否删除评论成功
                                                        switchTab(COMMENT_TAB);
                                                    }
                                                }

                                                @Override
                                                public void onFailure(int errorCode, Object instance) {

                                                }
                                            });
                                        }


                                    }

                                    @Override
                                    public void cancel() {
                                    }
                                }).showDialog(getActivity().getSupportFragmentManager(),
                                "delete_weibo_comment1");

                        return true;
                    }

                });
    }

    /**
     * 加载通知详情
     */
    private void loadNoticeDetail(final boolean showLoadFrame) {
        // Without a login nothing is requested and the refresh header is not stopped here.
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }
        GardenNoticeListRequest req = new GardenNoticeListRequest();
        req.userId = App.getUserInfo().user_id;
        // The value of App.getCacheSize() is sent as the role; when it is 2 the user's class id is
        // sent as well.
        req.role = App.getCacheSize();
        if (App.getCacheSize() == 2) {
            req.classId = App.getUserInfo().class_id;
        }
        req.noticeId = noticeId;
        req.childId = App.getUserInfo().child_id;
        // Page is fixed at 1, and only the first returned item drives the title bar and
        // noticeDetail.
        req.curPage = 1;

        HttpRequester.getInstance().sendJson(this.mContext,
                ApiUrls.NOTICE_DETAIL, req, GardenNoticeListPullResult.class, new ResponseCallback<GardenNoticeListPullResult>() {
                    @Override
                    public void onSuccess(GardenNoticeListPullResult inst) throws Exception {
                        dismissLoadingFrame();
                        // The time is stamped before stopRefreshing so the header shows this
                        // response's time, on failure as well.
                        lastRefreshTime = DateUtils.formatCurrentTime("HH:mm");
                        stopRefreshing();

                        // With no items the title bar keeps its plain form and pull-up stays off.
                        if (inst.data == null || inst.data.items == null || inst.data.items.size() <= 0) {
                            return;
                        }
                        GardenNoticeListPullResult.NoticeListPull data = inst.data;
                        // The more button, with its first-time tip, appears when the user wrote
                        // the notice or App.getCacheSize() returns 3; its id btn_right is handled
                        // in onClick.
                        if (App.getUserInfo().user_id == data.items.get(0).author.id || App.getCacheSize() == 3) {
                            initTitleBar("详情", true,
                                    R.drawable.icon_attendance_more);
                            showGuideTips();
                        } else {
                            initTitleBar("详情", true); // 初始化titlebar显示
                        }


                        List<GardenNoticeListPullResult.NoticeMsgDetail> attachPicsNotices = attachPictures(inst.data.items);
                        noticeAdapter.setDetails(attachPicsNotices);
                        noticeAdapter.notifyDataSetChanged();

                        // noticeDetail is the first adapter row, shared with the comment dialog,
                        // the like helper and the deletion checks.
                        noticeDetail = noticeAdapter.getDetails().get(0);
                        // true makes the labels use the server's comment and like totals rather
                        // than loaded rows.
                        refreshCounts(noticeDetail, true);
                        // Pull-up paging is enabled only once a detail has loaded.
                        mPullRefreshView.setRefreshFooterState(true);// 支持上拉刷新
                    }

                    @Override
                    public void onFailure(int errorCode, final Object instance) {
                        dismissLoadingFrame();
                        lastRefreshTime = DateUtils.formatCurrentTime("HH:mm");
                        stopRefreshing();
                    }
                });
    }


    /**
     * Builds PictureBean objects from the first notice's picture URL arrays and puts them on that
     * notice's pics field. When both arrays have the same non-zero length it returns a new list
     * holding only that first notice; three URLs give three beans, each with orig_pic and
     * original_pic set to the same URL. Otherwise it returns the input list unchanged. The input
     * must hold at least one item, which loadNoticeDetail checks first.
     */
    private List<GardenNoticeListPullResult.NoticeMsgDetail> attachPictures(List<GardenNoticeListPullResult.NoticeMsgDetail> noticeList) {
        List<GardenNoticeListPullResult.NoticeMsgDetail> rst = new ArrayList<>();
        String[] bigPics = noticeList.get(0).content.bigPics;
        String[] thumPics = noticeList.get(0).content.bigPics;

        GardenNoticeListPullResult.NoticeMsgDetail item = noticeList.get(0);
        ArrayList<PictureBean> pictures = new ArrayList<>();
        if (bigPics != null) {
            int size = bigPics.length;
            if (size == thumPics.length && size > 0) {
                for (int i = 0; i < size; i++) {
                    PictureBean picBean = new PictureBean();
                    picBean.orig_pic = bigPics[i];
                    picBean.thumb_pic = thumPics[i];
                    picBean.original_pic = bigPics[i];
                    pictures.add(picBean);
                }
                // The first notice object is changed in place, so the input list sees the new pics
                // too.
                item.pics = pictures;
                rst.add(item);
                return rst;
            } else {
                return noticeList;
            }
        } else {
            return noticeList;
        }
    }

    /**
     * 刷新评论数量、点赞数量及点赞状态
     */
    private void refreshCounts(GardenNoticeListPullResult.NoticeMsgDetail detail, boolean useDetailCounts) {
        // Responses can arrive after the fragment is detached, when getString would throw, so the
        // update is skipped.
        if (!isAdded()) {
            return;
        }
        if (useDetailCounts) {
            // detail must be non-null when useDetailCounts is true.
            commentCountText.setText(getString(R.string.ge_circle_base_comment, "" + detail.comments_num));
            likeCountText.setText(getString(R.string.ge_circle_base_like, "" + detail.praises_num));
            updateCommentCount(detail.comments_num);
        } else {
            commentCountText.setText(getString(R.string.ge_circle_base_comment, "" + commentAdapter.getCount()));
            likeCountText.setText(getString(R.string.ge_circle_base_like, "" + likeAdapter.getCount()));
            updateCommentCount(commentAdapter.getCount());
        }

        // Runs for both count sources, reading the like adapter each time.
        updateLikeState();
    }

    /**
     * 5 shows "5", 999 shows "999", 1500 shows "999+", and 0 or less hides the badge.
     */
    private void updateCommentCount(int commentNum) {
        if (commentNum > 0) {// 当评论数量大于0时，展示数量控件
            commentNumText.setVisibility(View.VISIBLE);
            if (commentNum < 1000) {
                commentNumText.setText(commentNum + "");
            } else {
                commentNumText.setText("999+");
            }
        } else {
            commentNumText.setVisibility(View.GONE);
        }
    }

    /**
     * isNotLikedByUser returning true means a tap should like, so the tag is true and the plain
     * icon shows; when the user's id is in the loaded likes the tag is false and the "on" icon
     * shows.
     */
    private void updateLikeState() {
        boolean isLike = isNotLikedByUser();
        if (!isLike) {
            likeIcon.setTag(false);
            likeIcon.setImageResource(R.drawable.icon_circledetails_like_on);
        } else {
            likeIcon.setTag(true);
            likeIcon.setImageResource(R.drawable.icon_circledetails_like);
        }
    }

    /**
     * 切换当前tab
     */
    private void switchTab(int operation) {
        if (!isAdded()) {
            return; // 未绑定到activity时不处理
        }
        // Besides restyling, each branch reloads page 1 of its list, and the visibility set here
        // is what onFooterRefresh reads to choose which list to page.
        if (operation == COMMENT_TAB) {
            commentCountText.setTextColor(getResources().getColor(
                    R.color.color_28d19d));
            likeCountText.setTextColor(getResources().getColor(
                    R.color.color_666666));
            commentTabIcon.setVisibility(View.VISIBLE);
            likeTabIcon.setVisibility(View.INVISIBLE);

            commentListView.setVisibility(View.VISIBLE);
            likeListView.setVisibility(View.GONE);
            loadComments(false);
        } else if (operation == LIKE_TAB) {
            commentCountText.setTextColor(getResources().getColor(
                    R.color.color_666666));
            likeCountText.setTextColor(getResources().getColor(
                    R.color.color_28d19d));
            commentTabIcon.setVisibility(View.INVISIBLE);
            likeTabIcon.setVisibility(View.VISIBLE);

            commentListView.setVisibility(View.GONE);
            likeListView.setVisibility(View.VISIBLE);
            loadLikes(false);
        }
    }

    /**
     * Pull-down reloads only the notice detail; the lists keep their rows and the labels switch to
     * the detail's totals.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadNoticeDetail(false);
    }

    /**
     * Called from every response callback, so the spinner stops whichever pull started the
     * request.
     */
    public void stopRefreshing() {
        mPullRefreshView.stopRefresh();
        mPullRefreshView.setLastUpdateTime(lastRefreshTime);
    }

    @Override
    public void onClick(View v) {
        // BaseFrg handles the click first; ids not matched below are ignored here.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_comment) {// 点击评论内容
            switchTab(COMMENT_TAB);
        } else if (id == R.id.tv_like) {// 点击点赞内容
            switchTab(LIKE_TAB);
        } else if (id == R.id.btn_right) {// 点击右侧更多选项，弹出删除框
            // A new dialog each time; onBottomItem checks that it exists before offering deletion.
            bottomDialog = new FromBottomDialog(mContext, menuItems, this);
            bottomDialog.showDialog(getFragmentManager(),
                    "deleteorshare");
        } else if (id == R.id.tv_write_comment) {// 点击填写回复
            StatReporter.getInstance().reportEventSimple("JZ_BanJiQuan_DongTaiXiangQing_PingLun", "click");
            // A null comment means a new top-level comment on the notice.
            replyInputPopup.showNoticeCommentDialog(replyInputView, null, noticeDetail, true);
        } else if (id == R.id.iv_expression) {// 点击评论表情，显示回复框
            replyInputPopup.showNoticeCommentDialogOptions(replyInputView, null, noticeDetail, true, true);
        } else if (id == R.id.rl_comment) {// 评论数量
            switchTab(COMMENT_TAB);
            // Position 1 is the row after the first notice row, which brings the tab footer into
            // view when the adapter holds one notice.
            listView.setSelection(1);
        } else if (id == R.id.iv_like) {// 点赞/取消
            // A missing tag, as before any count refresh, counts as not liked, so the tap likes.
            boolean likeStatus = (likeIcon.getTag() != null) ? (boolean) likeIcon.getTag() : true;
            ArrayList<NoticeDetailCommenLikeResult.DetailCommentLike> likeList = likeAdapter.getData();
            if (likeStatus) {// 点赞
                StatReporter.getInstance().reportEventSimple("JZ_BanJiQuan_DongTaiXiangQing_DianZan", "click");
                // This fragment is passed as the callback, and its onAction reloads the like tab.
                LikeHelper.getInstance().like(getActivity(), likeIcon, likeList, noticeDetail, this);
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.btn_paraise);
                // The animation plays only when liking, not when unliking.
                likeIcon.startAnimation(animation);// 实现点击动画
            } else {// 取消点赞
                LikeHelper.getInstance().unlike(getActivity(), likeIcon, likeList, noticeDetail, this);
            }
        }

    }


    /**
     * 当前用户是否未点赞
     */
    protected boolean isNotLikedByUser() {
        // Only loaded like rows are searched, so a like on a page not yet fetched is not found; a
        // missing user or empty list counts as not liked.
        if (App.getUserInfo() != null) {
            int userId = App.getUserInfo().user_id;
            ArrayList<NoticeDetailCommenLikeResult.DetailCommentLike> userLikeList = likeAdapter.getData();
            if (userLikeList != null && userLikeList.size() >= 1) {
                try {
                    for (NoticeDetailCommenLikeResult.DetailCommentLike detailCommentLike : userLikeList) {
                        if (detailCommentLike.userId == userId) {
                            return false;
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
        return true;
    }


    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Pages whichever list switchTab left visible; with neither visible nothing loads.
        if (commentListView.getVisibility() == View.VISIBLE) {
            loadComments(true);
        } else if (likeListView.getVisibility() == View.VISIBLE) {
            loadLikes(true);
        }
    }

    @Override
    public void onBottomItem(int position) {

        // Index 0 matches the single entry in menuItems.
        if (position == 0) {// 删除
            if (bottomDialog == null) {
                return;
            }
            // Takes the first notice row, the one the more button was shown for.
            final GardenNoticeListPullResult.NoticeMsgDetail notice = (GardenNoticeListPullResult.NoticeMsgDetail) noticeAdapter
                    .getItem(0);
            YesNoDialogV2.newInstance(null, getString(R.string.delete_this_notice), new OkCancelListener() {

                @Override
                public void ok() {
                    // This fragment is the ActionCallback, so its onActionAt closes the screen.
                    NoticeDeleteHelper.getInstance().deleteNotice(getActivity(), notice, GardenNoticeDetailFrg.this);
                }

                @Override
                public void cancel() {

                }

            }).showDialog(getActivity().getSupportFragmentManager(), "delete_weibo");
        }
    }

    @Override
    public void onActionAt(int index) {
        // Closes the hosting activity whatever index is given.
        getActivity().finish();
    }


    @Override
    public void onAction() {
        // Reloads page 1 of likes, which refreshes the counts and the like icon once the response
        // arrives.
        switchTab(LIKE_TAB);
        likeAdapter.notifyDataSetChanged();
    }


    @Override
    public void onCommentSelect(TimeLineResult.Comment clickComment) {
        // Reached through the CommentListener given to CommentDialogHelper in initView; reloads
        // the comment tab from page 1.
        switchTab(COMMENT_TAB);
        commentAdapter.notifyDataSetChanged();
    }
}

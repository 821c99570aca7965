/*
 * Abstract base fragment that shows a paged, pull-to-refresh list of timeline posts (Condition
 * rows), with cached rows first and server rows after. initView builds the list, head view, footer
 * and adapter, then loadCachedTimeLine reads the saved first page on a background task and decides
 * whether to start a header refresh. Header refresh calls reloadAll and loadTimeLine(true); footer
 * refresh calls loadTimeLine(false). Page 1 replaces the adapter data and rewrites the cache, and
 * later pages are appended. Row taps and per-item callbacks handle detail, ad, like, delete,
 * shield, cancel-essence and comment actions, with the list view's tag sharing the acted-on row
 * position with onActionAt(2).
 */
package net.torritra.wisdomtree.core.generalparent.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.DateUtils;
import net.torritra.utils.DateUtils2;
import net.torritra.utils.DoubleClickTextView;
import net.torritra.utils.ListScrollHelper;
import net.torritra.utils.ListUtils;
import net.torritra.utils.Logger;
import net.torritra.utils.ScreenUtils;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.widget.DensityUtils;
import net.torritra.widget.SubscriptView;
import net.torritra.widget.UserAgentUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.adapter.circle.EssenceTimelineAdapter;
import net.torritra.wisdomtree.core.adapter.circle.TimelineAdapter;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.SaveLocationInfo;
import net.torritra.wisdomtree.core.bean.TimeLineResult;
import net.torritra.wisdomtree.core.bean.TimeLineResult.Admodel;
import net.torritra.wisdomtree.core.bean.TimeLineResult.Comment;
import net.torritra.wisdomtree.core.bean.TimeLineResult.Condition;
import net.torritra.wisdomtree.core.callback.ActionCallback;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.callback.ResultListener;
import net.torritra.wisdomtree.core.callback.ViewPositionListener;
import net.torritra.wisdomtree.core.dialog.FromBottomDialog;
import net.torritra.wisdomtree.core.dialog.LoadingDialog;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.frg.CookListFragNew;
import net.torritra.wisdomtree.core.circle_common.GeMsgBoxFrgV3;
import net.torritra.wisdomtree.core.net.ads.BannerAdManager;
import net.torritra.wisdomtree.core.net.ads.LikeHelper;
import net.torritra.wisdomtree.core.net.ads.NoticeDeleteHelper;
import net.torritra.wisdomtree.core.session.FileUploader;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.MessageManager;
import net.torritra.wisdomtree.core.utils.RecordCache;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.core.view.CommentDialogHelper;
import net.torritra.wisdomtree.core.view.circle_head.CircleBaseHeadView;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BannerADsResult.BannerImg;
import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.bean.CancelEssenceResult;
import net.torritra.wisdomtree.net.bean.CommentDeleteRequest;
import net.torritra.wisdomtree.net.bean.TimeLineRequest;
import net.torritra.wisdomtree.net.bean.UpdateTeacherInfoRequest;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.bean.WeiboDeleteRequest;
import net.torritra.wisdomtree.net.cache.AppStatePrefs;
import net.torritra.wisdomtree.net.cache.CacheUtils;

/**
 * 精华帖列表
 */
public abstract class GeEssenceCircleBaseFrg extends BaseFrg implements AdapterView.OnItemClickListener,
        DoubleClickTextView.OnDoubleClickListener, PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener, FileUploader.UploadCallback,
        FromBottomDialog.OnDialogItemClickListener, ActionCallback, ResultListener, ViewPositionListener {
    /**
     * Tag for the Logger.log calls that record why a comment delete was refused.
     */
    private static final String TAG = GeEssenceCircleBaseFrg.class.getSimpleName();
    /**
     * Set once from createHeadView in initView and added as the list's only header view. It is
     * null-checked before each use, so subclasses may return null.
     */
    protected CircleBaseHeadView circleHeadView;
    public CircleBaseHeadView headerView;
    /**
     * When non-null, this value goes to the detail screen's params instead of getDetailExtra().
     */
    public String detailParam;
    /**
     * One-based page counter. It is reset to 1 on refresh and incremented before a load-more
     * request. The success callback reads it to choose between replacing and appending rows.
     */
    private int pageIndex = 1;// 第几页

    /**
     * Clock text in "HH:mm" form, set only when a page-1 load succeeds and shown by
     * onRefreshComplete.
     */
    protected String lastUpdateTime;
    protected PullToRefreshView pullRefreshView;

    /**
     * Bottom-dialog labels. Index 0 is delete and index 1 is cancel, matching the position checks
     * in onDialogItemClick.
     */
    private ArrayList<String> deleteOptions;
    /**
     * Created for viewId 10 in onViewPosition. It carries the row position that onDialogItemClick
     * reads back through getPosition().
     */
    private FromBottomDialog bottomDialog;
    private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    protected ImageView drawLotteryView;
    protected ListView listView;
    /**
     * Built by createAdapter in initView. It holds the Condition rows that every handler here
     * reads or edits by position.
     */
    protected TimelineAdapter adapter;
    public View footerView;
    public ProgressBar footerProgressBar;
    public TextView footerTextView;


    protected View noContentView;


    protected ImageView backgroundImageView;
    /**
     * Last response from a successful request, stored even when its error field is set.
     */
    protected TimeLineResult timeLineResult;

    /**
     * Shows the comment input anchored to replyInputView when viewId 6 arrives in
     * onViewPositionExtra.
     */
    protected CommentDialogHelper replyPopup;
    protected View replyInputView;
    protected ImageView emptyStateImageView;
    /**
     * This class never assigns this field. It is dereferenced without a null check in the page-1
     * success path for user style 2 with client type 1.
     */
    protected View emptyTipView;
    protected FrameLayout circleBgLayout;
    /**
     * Records the type from onResult, 1 for avatar and otherwise background, at the moment the
     * upload starts.
     */
    private int requestType;

    protected int viewMode;
    protected int listMode;
    /**
     * Scrolls the list so the tapped view is visible before the comment dialog opens.
     */
    private ListScrollHelper scrollHelper;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Class of the logged-in user by default. The value goes into the request, the detail params
     * and the comment-delete checks. saveTimeLineCache also compares it with the user's own class.
     */
    public int getClassId() {
        return App.getUserInfo().class_id;
    }

    /**
     * Sent as request.is_show on every timeline request.
     */
    public int getShowType(){
        return 1;
    }

    @Override
    public int contentView() {
        return R.layout.frg_ge_circle;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    /**
     * Default adapter. Subclasses can override it to show the same rows another way.
     */
    protected TimelineAdapter createAdapter() {
        return new EssenceTimelineAdapter(App.getUserInfo(), getActivity(), this);
    }

    /**
     * Endpoint placed in request.targetUrl by loadTimeLine.
     */
    protected String getRequestUrl() {
        return ApiUrls.CIRCLE_TIMELINE;
    }

    /**
     * Key under which saveTimeLineCache stores rows and CachedTimelineLoader reads them back.
     */
    public abstract String getCacheKey();

    public abstract CircleBaseHeadView createHeadView();

    /**
     * Detail-screen extra used only when detailParam is null.
     */
    public String getDetailExtra(){
        return "";
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The order of the entries matters, because onDialogItemClick treats position 0 as delete
        // and position 1 as cancel.
        deleteOptions = new ArrayList<String>();
        deleteOptions.add("删除");
        deleteOptions.add("取消");
        // Clicks go to onClick, which handles two other ids and otherwise leaves them to
        // super.onClick.
        drawLotteryView = (ImageView) findViewById(R.id.draw_lottery);
        drawLotteryView.setOnClickListener(this);
        // Called before the list is built, so subclasses can set up extra header widgets first.
        initHeaderExtras();
        pullRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        pullRefreshView.setOnHeaderRefreshListener(this);
        pullRefreshView.setOnFooterRefreshListener(this);
        listView = (ListView) findViewById(R.id.lv_time);
        listView.setDividerHeight(0);
        adapter = createAdapter();
        circleHeadView = createHeadView();
        // The header and footer are added before setAdapter, which older ListView versions
        // require. The header shifts every adapter position by getHeaderViewsCount() in
        // onItemClick.
        if (circleHeadView != null) {
            listView.addHeaderView(circleHeadView);
        }
        circleBgLayout = (FrameLayout) findViewById(R.id.fl_circle_bg_layout);
        backgroundImageView = (ImageView) findViewById(R.id.bg_iv);

        noContentView = findViewById(R.id.no_content_show);
		// Inflated without a parent because ListView.addFooterView attaches it.
		footerView = LayoutInflater.from(mContext).inflate(
				R.layout.weibo_details_frg_footer, null);
		footerProgressBar = (ProgressBar) footerView.findViewById(R.id.progressBar);
		footerTextView = (TextView) footerView.findViewById(R.id.textView);

        listView.addFooterView(footerView);
        listView.setAdapter(adapter);

		// Runs after setAdapter because the loader's onPostExecute writes into the adapter.
		loadCachedTimeLine();

        replyInputView = findViewById(R.id.reply_input);
        replyPopup = new CommentDialogHelper(this, getActivity());
        listView.setOnItemClickListener(this);
        // Needs the content view and list so it can scroll a tapped view into place for the
        // comment dialog.
        scrollHelper = new ListScrollHelper(getContentView(), listView, mContext);

        // This listener only logs each scroll-state change. It does not change the list or any
        // field.
        listView.setOnScrollListener(new AbsListView.OnScrollListener(){

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        Logger.e("videoTest", "SCROLL_STATE_IDLE");
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        Logger.e("videoTest", "SCROLL_STATE_TOUCH_SCROLL");
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        Logger.e("videoTest", "SCROLL_STATE_FLING");
                        break;
                }
            }
        });
    }

    protected abstract void initHeaderExtras();

    /**
     * Switches between two start-up rules. When true, refresh is timed by "circle_time". When
     * false, refresh follows the cached load directly.
     */
    protected abstract boolean isHeaderRefreshEnabled();

    @Override
    public void onResume() {
        // The head-view call is wrapped in a try so a failure there cannot stop the refresh check
        // below.
        super.onResume();
        try{
            if (circleHeadView != null) {
                circleHeadView.onPause();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
		// This auto-refresh needs header refresh enabled, a user, and user style 1. It starts when
		// "circle_time" is missing (-1) or DateUtils2.getTimeDiff reports 2 or more. For example,
		// a difference of 1 skips the refresh and a difference of 3 starts it.
		if (isHeaderRefreshEnabled() && App.getUserInfo() != null
				&& 1 == App.getUserInfo().style) {
			long circleTime = AppStatePrefs.getLong(mContext, "circle_time");
            if (circleTime == -1 || !(DateUtils2.getTimeDiff(System.currentTimeMillis(), circleTime) < 2)){
                pullRefreshView.headerRefreshing();
            }
		}
    }

    @Override
    public void onPause() {
        if (circleHeadView != null) {
            circleHeadView.onResume();
        }
        super.onPause();

    }

    /**
     * Public entry point for a page-1 reload from outside this fragment.
     */
    public void refreshAll() {
        reloadAll();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 99 reloads page 1. Code 100 is the code used when opening the detail screen in
        // onConditionClick. An OK result from that screen removes the row whose position sits in
        // the list view's tag, through onActionAt(2). Any other result goes to the head view, with
        // this fragment as ResultListener.
        if (requestCode == 99 && resultCode == Activity.RESULT_OK) {

            reloadAll();

        } else if (requestCode == 100 && resultCode == Activity.RESULT_OK) {

            onActionAt(2);

        } else {
            if (circleHeadView != null) {
                circleHeadView.onActivityResult(requestCode, resultCode, data, this);
            }

        }
    }


    @Override
    public void onResult(int type, String path) {
        if (circleHeadView != null) {
            // Type 1 updates the avatar and reports a click event. Any other type shows the
            // picture as the head background.
            if (type == 1) {
                try {
                    AvatarView avatarView = circleHeadView.getUser_avatar();
                    if (avatarView != null) {
                        avatarView.setUrl("file:///" + path);
                    }

                    StatReporter.getInstance().reportEvent("YouEryuan_YuanSuoTongZhi_YuanSuoTongZhiTX", "click");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    ImageView background_iv = circleHeadView.getBackgroudIV();
                    if (background_iv != null) {
                        ImageLoaderHelper.displayImage(background_iv, "file:///" + path,
                                ImageOptions.getInstance().getOptionsWithDisplayer(
                                        new com.nostra13.universalimageloader.b.c.c(0, 0.6111111f, 1)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        //添加封面或头像使用
        List<String> paths = null;
        // An empty path leaves paths null, and the uploader still runs with that null list.
        if (!TextUtils.isEmpty(path)) {
            paths = new ArrayList<String>();
            paths.add(path);
        }

        requestType = type;
        // Passes this fragment as the UploadCallback, so the server file id comes back through
        // uploadResult.
        FileUploader uploader = new FileUploader(this, paths, ApiUrls.UPLOAD_FILE, mContext, getFragmentManager());
        uploader.upload();

    }

    @Override
    public void uploadResult(final String wall_file_id) {

        if (TextUtils.isEmpty(wall_file_id)) {
            if (circleHeadView != null) {
                circleHeadView.setFollowed(false);
            }
            return;
        }
        if (App.getUserInfo().type != 1) {
            if (App.getUserInfo().type == 2) {//老师班级圈
                UpdateTeacherInfoRequest request = new UpdateTeacherInfoRequest();
                request.user_id = App.getUserInfo().user_id;
                request.wall = wall_file_id;

                HttpRequester.getInstance().sendJson(getActivity(), ApiUrls.UPDATE_TEACHER_INFO, request, UserInfo.class, new ResponseCallback<UserInfo>() {

                    @Override
                    public void requestSucceed(UserInfo result) {
                        // Only a non-null result with an empty error is saved as the new session
                        // user, after a success toast.
                        if (result != null && TextUtils.isEmpty(result.error)) {
                            Toast.makeText(mContext, R.string.edit_user_info_success, Toast.LENGTH_SHORT).show();
                            UserSessionManager.getInstance().saveUserInfo(mContext, result);
                        }
                    }

                    @Override
                    public void requestFailed(int errorType, Object responeseError) {
                        // A failed update gives the head view the same setFollowed(false) call as
                        // an empty upload.
                        if (circleHeadView != null) {
                            circleHeadView.setFollowed(false);
                        }
                    }

                });

            } else {
                UpdateTeacherInfoRequest request = new UpdateTeacherInfoRequest();
                request.user_id = App.getUserInfo().user_id;
                request.wall = wall_file_id;

                HttpRequester.getInstance().sendJson(getActivity(), ApiUrls.UPDATE_MANAGER_INFO, request, UserInfo.class, new ResponseCallback<UserInfo>() {

                    @Override
                    public void requestSucceed(UserInfo result) {
                        if (result != null && TextUtils.isEmpty(result.error)) {
                            Toast.makeText(mContext, R.string.edit_user_info_success, Toast.LENGTH_SHORT).show();
                            UserSessionManager.getInstance().saveUserInfo(mContext, result);
                        }
                    }

                    @Override
                    public void requestFailed(int errorType, Object responeseError) {
                        if (circleHeadView != null) {
                            circleHeadView.setFollowed(false);
                        }
                    }

                });
            }
        }
    }

    @Override
    public void onDoubleClick() {
        // Jumps to the top of the list, including the header view, before the base double-click
        // handling.
        listView.setSelection(0);
        super.onDoubleClick();
    }

	/**
	 * Gives the head view setFollowed(true) before requesting page 1. The false case is set on
	 * upload failure and in loadCachedTimeLine.
	 */
	private void reloadAll() {
        if (circleHeadView != null) {
            circleHeadView.setFollowed(true);
        }
		loadTimeLine(true);
	}

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Reports the pull-down event before reloading page 1.
        StatReporter.getInstance().reportEventSimple("JZ_BanJiQuan_XiaLaShuaXin", "click");
        reloadAll();
    }

    public abstract int getTimelineType();

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        StatReporter.getInstance().reportEventSimple("JZ_BanJiQuan_ShangLaJaZai", "click");
        // Reports the pull-up event, then loads the next page by incrementing pageIndex.
        loadTimeLine(false);
    }

    /**
     * 获取帖子列表
     *
     * @param isRefresh true为重新刷新，false为加载更多
     */
    protected void loadTimeLine(boolean isRefresh) {
        // Nothing happens unless checkLogin passes. The page counter is not restored when a
        // request fails, so after a failed load-more the next pull asks for the page after the one
        // that failed.
        if (UserSessionManager.getInstance().checkLogin(mContext)) {

            if (isRefresh) {
                pageIndex = 1;
            } else {
                pageIndex++;
            }

            // The full loading frame appears only when the list is empty. Otherwise the pull
            // view's own indicator is the only feedback.
            if (adapter.getCount() == 0) {
                showLoadingFrame(LOADING_FRAME_LOADING);
            }

            DisplayMetrics dm = ScreenUtils.getDisplayMetrics(mContext);
            // 宽高比例
            String bannerRatio;
            // 屏幕分辨率
            String screenSize;
            String nativeRatio;

            // Banner size is the screen width by width*259/720, using integer division. For a
            // width of 1080, 1080*259 = 279720, and 279720/720 = 388.5, so the text is "1080x388".
            bannerRatio = dm.widthPixels + "x" + dm.widthPixels * 259 / 720;
            screenSize = dm.widthPixels + "x" + dm.heightPixels;
            // Native ad width is the screen width minus 92dp. At density 3, where dp2px gives 276,
            // the width is 1080-276 = 804, and 804*259/720 = 289, so the text is "804x289".
            int left = DensityUtils.dp2px(mContext, 92.0f);
            int nativeWidth = dm.widthPixels - left;
            nativeRatio = nativeWidth + "x" + nativeWidth * 259 / 720;

            final TimeLineRequest request = new TimeLineRequest();
            // Twenty rows per page. onActionAt uses the same 20 as the number of rows kept in the
            // cache.
            request.count = 20;
            request.type = getTimelineType();
            request.page = pageIndex;
            request.user_id = App.getUserInfo().user_id;
            request.class_id = getClassId();
			request.is_show = getShowType();
            request.connt = ScreenUtils.getNetworkType(mContext);
            request.school_id = App.getUserInfo().school_id;
            request.imei = ScreenUtils.getImei(mContext);
            request.andid = ScreenUtils.getAndroidId(mContext);
            request.ip = ScreenUtils.getIpAddress(mContext);
            request.ua = UserAgentUtils.getUserAgent(mContext);
            request.banner_ratio_type = bannerRatio;
            request.native_ratio_type = nativeRatio;
            request.screenSize = screenSize;
            // Density is sent as its float text, for example "3.0".
            request.density = dm.density + "";

            SaveLocationInfo lastInfo = CacheUtils.getObject(mContext, "location_info",
                    SaveLocationInfo.class);
			// The saved location is sent only if it was stored less than App.locationValidTime
			// milliseconds ago. savetime is compared directly with currentTimeMillis.
			if (lastInfo != null
					&& System.currentTimeMillis() - lastInfo.savetime < App.locationValidTime) {

                request.lng = lastInfo.lng;
                request.lat = lastInfo.lat;
                request.privince = lastInfo.privince;
                request.city = lastInfo.city;
                request.area = lastInfo.area;

            }

            request.targetUrl = getRequestUrl();
            // Failure messages are suppressed, so requestFailed only stops the loading UI.
            request.showFailMsg = false;
            request.buseragent = true;

            HttpRequester.getInstance().sendPost(getActivity(), request,
                    new ResponseCallback<TimeLineResult>() {

                        @Override
                        public void requestSucceed(TimeLineResult result) {

                            dismissLoadingFrame();
                            // The refresh time updates only on page 1, so load-more keeps the time
                            // of the last full refresh.
                            if (pageIndex == 1) {
                                lastUpdateTime = DateUtils.formatNow("HH:mm");
                            }
                            onRefreshComplete();
                            timeLineResult = result;
                            if (timeLineResult != null
                                    && TextUtils.isEmpty(timeLineResult.error)) {
                                // Keeps rows whose is_essence is 0, 1, 2 or 3 and drops any other
                                // value. Missing or empty statuses give an empty list.
                                ArrayList<Condition> conditions = new ArrayList<>();
                                if (ListUtils.size(timeLineResult.statuses) > 0) {
                                    for (Condition condition : timeLineResult.statuses) {
                                        if (condition.is_essence == 0 || condition.is_essence == 1 || condition.is_essence == 3 || condition.is_essence == 2) {
                                            conditions.add(condition);
                                        }
                                    }
                                }

                                // Page 1 replaces the rows and saves them as the cache. Other
                                // pages are appended to the list already in the adapter.
                                if (pageIndex == 1) {
                                    // The empty tip is toggled only for user style 2 on client
                                    // type 1. On every other path, page 1 leaves it unchanged.
                                    if (2 == App.getUserInfo().style && App.getClientType() == 1) {
                                        if (ListUtils.size(conditions) > 0) {
                                            emptyTipView.setVisibility(View.GONE);
                                        } else {
                                            emptyTipView.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    adapter.setData(conditions);

                                    // Clears RecordCache on each page-1 load when a head view
                                    // exists, guarded so any failure only prints a trace.
                                    if (circleHeadView != null) {
                                        try {
                                            RecordCache.getInstance().clearAll();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    saveTimeLineCache(conditions);
                                } else {
                                    // Appending happens only when the adapter already has rows. If
                                    // its list is null or empty, a later page's rows are dropped.
                                    List<Condition> sListData = adapter.getData();
                                    if (sListData != null && sListData.size() > 0) {
                                        sListData.addAll(conditions);
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            }

                        }

                        @Override
                        public void requestFailed(int errorType, Object responeseError) {
                            // On failure, rows already shown stay in place and only the loading UI
                            // is cleared.
                            dismissLoadingFrame();
                            onRefreshComplete();
                        }
                    });
        }
    }

    /**
     * 获取本地班级圈列表
     */
    protected void loadCachedTimeLine() {
        // With header refresh enabled and "circle_time" under 2 units old, the head view gets
        // setFollowed(false) before the cache is read. onResume uses the opposite of this same
        // test to decide on a refresh.
        if (isHeaderRefreshEnabled()){
            long circleTime = AppStatePrefs.getLong(mContext, "circle_time");
            if (circleTime != -1 && DateUtils2.getTimeDiff(System.currentTimeMillis(), circleTime) < 2
                    && circleHeadView != null) {
                circleHeadView.setFollowed(false);
            }
        }
        // Reads the cache off the main thread. The rows and the refresh decision arrive in
        // onPostExecute.
        new CachedTimelineLoader().execute();

    }

    @Override
    public void onDialogItemClick(int position) {

        if (position == 0) {
            if (bottomDialog != null) {
                listView.setTag(position);
                final Condition condition = adapter.getCondition(bottomDialog.getPosition());
                YesNoDialogV2.newInstance(null,getString(R.string.delete_this_weibo),new OkCancelListener(){
                    @Override
                    public void ok() {
                        NoticeDeleteHelper.getInstance().deleteWeibo(getActivity(), condition, GeEssenceCircleBaseFrg.this);
                    }

                    @Override
                    public void cancel() {

                    }
                }).showDialog(getActivity().getSupportFragmentManager(), "delete_weibo");

            }
        } else if (position == 1) {
            if (bottomDialog != null) {
                bottomDialog.dismissDialog();
            }
        }

    }

    /**
     * Writes the cache only when getClassId() equals the user's own class_id. A subclass showing
     * another class, say class 7 while the user is in class 5, never overwrites the user's cached
     * list.
     */
    public void saveTimeLineCache(ArrayList<Condition> dataList) {
        if (App.getUserInfo().class_id == getClassId()){
            CacheUtils.saveObject(mContext, getCacheKey(), dataList);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (UserSessionManager.getInstance().checkLogin(mContext)) {
            int row = position - listView.getHeaderViewsCount();
            if (row >= 0) {
                onConditionClick(row);
            }
        }
    }

    /**
     * Stores the row in the list view's tag so that an OK result for request 100 can remove it in
     * onActionAt(2). Rows with is_essence 0 or 1 are posts. Rows with 2 or 3 are promotional items
     * opened in the web view.
     */
    public void onConditionClick(final int position) {
        listView.setTag(position);
        final Condition condition = adapter.getCondition(position);
        if (condition.is_essence == 1 || condition.is_essence == 0) {
            // Type 8 opens the recipe screen with the post's recipe_time as "date". Other post
            // types open the detail fragment for result code 100.
            if (condition.type == 8) {
                Intent intent = new Intent(mContext, CookListFragNew.class);
                Bundle bundle = new Bundle();
                //日期
                bundle.putString("date", condition.recipe_time);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            } else {
                if (detailParam != null) {
                    ActivityLauncher.startFragmentForResultWithParams(this, GeBaseCircleDetailFrg.class,
                            GeBaseCircleDetailFrg.createParams(App.getUserInfo().user_id, condition, getClassId(), detailParam), 100);
                } else {
                    ActivityLauncher.startFragmentForResultWithParams(this, GeBaseCircleDetailFrg.class,
                            GeBaseCircleDetailFrg.createParams(App.getUserInfo().user_id, condition, getClassId(), getDetailExtra()), 100);
                }
                StatReporter.getInstance().reportEventSimple("JZ_BanJiQuan_ChaKanDongTai", "click");

            }


        } else if (condition.is_essence == 2
                || condition.is_essence == 3) {
            // A row with no click_callback_url, no click_callback and no ads opens its plain link,
            // using its title as the page title.
            if (TextUtils.isEmpty(condition.click_callback_url)
                    && condition.click_callback == null && condition.ads == null) {
                BundleParamsBean paramsBean = new BundleParamsBean();
                paramsBean.addParam("web_url", condition.link);
                paramsBean.addParam("web_title", condition.title);
                ActivityLauncher.startActivityWithParams(mContext, WebViewDetailAct.class, paramsBean);
            } else {
                BannerImg bi = new BannerImg();
                // When ads is non-null, its first Admodel supplies the banner fields. The list
                // must therefore be non-empty here, because get(0) follows only a null check.
                if (condition.ads != null) {// NATIVE类型
                    Admodel admodel = condition.ads.get(0);

                    bi.id = admodel.id;
                    bi.target = admodel.link;
                    bi.url = admodel.picture;
                    bi.title = "";
                    bi.is_exposure = admodel.is_exposure;
                    bi.click_callback = admodel.click_callback;
                    bi.exposure = admodel.exposure;
                    bi.keyWord = admodel.keyWord;
                    bi.point = admodel.point;
                    bi.ownercode = admodel.ownercode;
                    bi.countType = admodel.countType;
                } else {// WEB广告
                    // Ids of 0 or below are sent as "0". For example, -5 becomes "0" and 42
                    // becomes "42".
                    bi.id = condition.id <= 0 ? "0" : condition.id + "";
                    bi.target = condition.link;
                    bi.url = condition.picture;
                    bi.title = "";
                    bi.is_exposure = condition.is_exposure;
                    bi.click_callback = condition.click_callback;
                    bi.exposure = condition.exposure;
                }
                // These fields come from the row itself in both branches.
                bi.http_method = condition.http_method;
                bi.type = condition.type;
                bi.position = position;

                bi.exposure_url = condition.exposure_url;
                bi.exposure_callback_url = condition.exposure_callback_url;
                bi.click_callback_url = condition.click_callback_url;

                //点击回调上报
                if (bi.countType == 2) {
                    BannerAdManager.getInstance().reportClick(getContext(), bi);
                }

                BundleParamsBean paramsBean = new BundleParamsBean();
                paramsBean.addParam("banner", bi);
                ActivityLauncher.startActivityWithParams(mContext, WebViewDetailAct.class, paramsBean);
            }

            // 推广统计
            if (App.getClientType() == 1) {
                if (condition.is_essence == 2) {
                    StatReporter.getInstance().checkLength("3.6", 1);
                }
            } else if (App.getClientType() == 2) {
                if (condition.is_essence == 2) {
                    StatReporter.getInstance().checkLength("4.9", 1);
                }
            }
        }
    }

    /**
     * Ends the pull view's refresh animation and shows the time of the last page-1 load.
     */
    public void onRefreshComplete() {
        pullRefreshView.refreshComplete();
        pullRefreshView.setLastUpdateTime(lastUpdateTime);
    }

    @Override
    public void onAction() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActionAt(int position) {

        if (position == 2) {
            int tagPosition = (Integer) listView.getTag();
            if (tagPosition >= 0) {
                adapter.getData().remove(tagPosition);
                adapter.notifyDataSetChanged();
                // The cache is rewritten only if the removed row was among the first 20, the part
                // saved from page 1. With 25 rows and tag 3, the first 20 of the remaining 24 are
                // saved. With tag 22, the cache is left alone.
                if (adapter.getCount() >= 0 && tagPosition < 20) {
                    int saveCount = adapter.getCount() < 20 ? adapter
                            .getCount() : 20;
                    ArrayList<Condition> cacheList = new ArrayList<Condition>();
                    for (int i = 0; i < saveCount; i++) {
                        cacheList.add(adapter.getCondition(i));
                    }
                    saveTimeLineCache(cacheList);
                }
            }
        } else {
            loadTimeLine(true);
        }
    }

    @Override
    public void onViewPosition(View view, final int position, int viewId) {

        if (UserSessionManager.getInstance().checkLogin(mContext)) {
            listView.setTag(position);
            final Condition condition = adapter.getCondition(position);
            if (viewId == 1) {
                int user_id = App.getUserInfo().user_id;
                // The view's tag must be a Boolean. True sends a like with the button animation
                // and a stat event. False cancels the like.
                if ((Boolean) view.getTag()) {
                    LikeHelper.getInstance().praise(getActivity(), user_id, condition, this);
                    Animation btn_paraise = AnimationUtils.loadAnimation(mContext,
                            R.anim.btn_paraise);
                    ImageView iv_like = (ImageView) view.findViewById(R.id.iv_like);
                    iv_like.startAnimation(btn_paraise);
                    StatReporter.getInstance().reportEventSimple("JZ_BanJiQuan_DongTaiDianZan", "click");

                } else {
                    LikeHelper.getInstance().cancelPraise(getActivity(), user_id, condition, this);
                }
            } else if (viewId == 10) {
                // The dialog keeps the row position, which onDialogItemClick reads back after the
                // user picks an option.
                bottomDialog = new FromBottomDialog(mContext, deleteOptions, position, this);
                bottomDialog.showDialog(getFragmentManager(), "pull");
            } else if (viewId == 2) {
                YesNoDialogV2.newInstance(null,getString(R.string.delete_this_weibo),new OkCancelListener(){
                    @Override
                    public void ok() {
                        NoticeDeleteHelper.getInstance().deleteWeibo(getActivity(), condition, GeEssenceCircleBaseFrg.this);
                    }

                    @Override
                    public void cancel() {

                    }
                }).showDialog(getActivity().getSupportFragmentManager(), "delete_weibo");

            } else if(viewId == 3){
                YesNoDialogV2.newInstance(null,getString(R.string.shield_weibo),new OkCancelListener(){
                    @Override
                    public void ok() {
                        NoticeDeleteHelper.getInstance().shieldWeibo(getActivity(), condition, GeEssenceCircleBaseFrg.this);
                    }

                    @Override
                    public void cancel() {

                    }
                }).showDialog(getActivity().getSupportFragmentManager(), "Shield_weibo");

            } else if(viewId == 4){
                YesNoDialogV2.newInstance(null,getString(R.string.shield_this_weibo),new OkCancelListener(){
                    @Override
                    public void ok() {
                        if (UserSessionManager.getInstance().checkLogin(mContext)) {
                            final LoadingDialog dialog = new LoadingDialog();
                            dialog.showDialog(getFragmentManager(), "dialog_cancel_essence");
                            WeiboDeleteRequest request = new WeiboDeleteRequest();
                            request.id = condition.id;
                            request.user_id = App.getUserInfo().user_id;
                            request.type = condition.type;
                            HttpRequester.getInstance().sendJson(mContext, ApiUrls.CANCEL_ESSENCE, request, CancelEssenceResult.class, new ResponseCallback<CancelEssenceResult>() {
                                @Override
                                public void requestSucceed(CancelEssenceResult result) {
                                    // Closing the loading dialog is wrapped in a try so an
                                    // exception there cannot block the result handling below.
                                    try {
                                        dialog.dismissDialog();
                                    } catch (Exception e) {

                                    }

                                    // On success, the server's message is shown and the row at the
                                    // position captured when the dialog opened is removed. The
                                    // cache is not rewritten on this path.
                                    if (result != null && TextUtils.isEmpty(result.error)) {
                                        Toast.makeText(mContext, result.msg, Toast.LENGTH_SHORT).show();
                                        adapter.getData().remove(position);
                                        adapter.notifyDataSetChanged();

                                    }
                                }

                                @Override
                                public void requestFailed(int errorType, Object responeseError) {
                                    try {
                                        dialog.dismissDialog();
                                    } catch (Exception e) {

                                    }

                                }
                            });
                        }
                    }

                    @Override
                    public void cancel() {

                    }
                }).showDialog(getActivity().getSupportFragmentManager(), "delete_weibo");

            }else if(viewId == 5){
                onConditionClick(position);
            }


        }

    }

    @Override
    public void onViewPositionExtra(View view, int position, int comment_position,
                                    int viewId) {
        // viewId 7 deletes a comment after a permission check. viewId 6 opens the reply dialog for
        // the post or for one comment.
        final Condition condition = adapter.getCondition(position);
        if (viewId == 7) {//删除
            // comment_position must be at most the comment count minus one. Otherwise nothing
            // happens.
            if (comment_position <= ListUtils.size(condition.comment_list) - 1) {
                final Comment comment = condition.comment_list.get(comment_position);
                final UserInfo userInfo = App.getUserInfo();
                // 查看是否可以删除
                if (condition.is_essence == 1) {
                    // 判断是否为帖子发布者还是评论发布者
                    if (condition.from_user.user_id != userInfo.user_id) {
                        if (comment.user_id != userInfo.user_id) {
                            Logger.log(true, TAG, "不满足精华帖删除权限");
                            return;
                        }
                    }
                } else if (condition.is_essence == 0) {// 普通帖
                    if (comment.user_id != userInfo.user_id) {
                        if (userInfo.type == 2
                                && (comment.type == 2
                                || comment.type == 3 || userInfo.class_id != getClassId())) {
                            Logger.log(true, TAG, "不满足删除条件....教师");
                            return;
                        } else if (userInfo.type == 1) {
                            Logger.log(true, TAG, "不满足删除条件....家长");
                            return;
                        }

                    } else {
                        if (comment.type == 2) {
                            if (userInfo.class_id != getClassId()) {
                                return;
                            }
                        }
                    }

                }
                // Contents longer than 10 characters are cut to their first 10 plus "...". A
                // 15-character comment shows 10 characters and the dots, while a 10-character one
                // is shown unchanged.
                String title = comment.comment_content.length() > 10 ? comment.comment_content
                        .substring(0, 10) + "..." : comment.comment_content;
                title = String.format(getString(R.string.delete_this_weibo_format2), title);
                final int commentPosition = comment_position;
                YesNoDialogV2.newInstance(null,title,new OkCancelListener(){
                    @Override
                    public void ok() {
                        Logger.log(true, TAG, "删除评论id为:" + comment.comment_id);
                        // A comment_id of 0 marks a comment the server never stored, so a toast is
                        // shown and no request is sent.
                        if (comment.comment_id == 0) {
                            Toast.makeText(mContext, R.string.unpost_comment, Toast.LENGTH_SHORT).show();
                        } else {
                            CommentDeleteRequest request = new CommentDeleteRequest();
                            request.comment_id = comment.comment_id;
                            request.status_id = condition.id;
                            request.user_id = userInfo.user_id;
                            request.type = condition.type;
                            request.mongo_timeline_id = condition.mongo_timeline_id;
                            request.timeline_school_id = condition.timeline_school_id;

                            HttpRequester.getInstance().sendJson(mContext, ApiUrls.DELETE_COMMENT, request, BaseResult.class, new ResponseCallback<BaseResult>() {

                                @Override
                                public void requestSucceed(BaseResult result) {
                                    if (result != null && TextUtils.isEmpty(result.error)) {
                                        // The row and comment positions are checked again against
                                        // the adapter's current list before the comment is removed
                                        // and comment_count is decremented. If either is out of
                                        // range, the server delete still stands but the screen is
                                        // unchanged.
                                        final ArrayList<Condition> conditionList = adapter.getData();
                                        int row = -1;
                                        if (ListUtils.size(conditionList) > position) {
                                            row = position;
                                            Condition condition = conditionList.get(row);
                                            if (condition != null && ListUtils.size(condition.comment_list) >= 1) {
                                                if (ListUtils.size(condition.comment_list) > commentPosition) {
                                                    condition.comment_list.remove(commentPosition);
                                                    --condition.comment_count;
                                                    adapter.notifyDataSetChanged();
                                                }
                                            }
                                        }


                                    }
                                }

                                @Override
                                public void requestFailed(int errorType, Object responeseError) {
                                }
                            });
                        }


                    }

                    @Override
                    public void cancel() {

                    }
                }).showDialog(getActivity().getSupportFragmentManager(), "delete_weibo_comment");

            }
        } else if (viewId == 6) {// 点击评论

            // A comment_position of -1 means a reply to the post itself. Any other value selects
            // the comment being answered.
            Comment comment = null;
            if (comment_position != -1) {
                comment = condition.comment_list.get(comment_position);
            }
            StatReporter.getInstance().reportEventSimple("JZ_BanJiQuan_DongTaiPingLun", "click");

            // Scrolls first so the tapped view stays visible above the input before the dialog
            // opens.
            scrollHelper.scrollToView(view);

            replyPopup.showCommentDialog(replyInputView, comment, condition);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.left_subscript_view) {
            ActivityLauncher.startActivity(mContext, GeMsgBoxFrgV3.class);
            SubscriptView mMsgView = (SubscriptView) findViewById(R.id.left_subscript_view);
            if (mMsgView != null && mMsgView.getVisibility() == View.VISIBLE) {
                mMsgView.setTextVisibility(View.GONE);
                if (MessageManager.getInstance().getMainListener() != null) {
                    MessageManager.getInstance().getMainListener().refershNewMsg(2, 0);
                }
            }
        } else if (id == R.id.iv_back) {// 回退键
            getActivity().finish();

        }
    }

    /**
     * Reads the cached rows in doInBackground and hands them to applyCachedList on the main
     * thread, so the adapter is touched only there.
     */
    public class CachedTimelineLoader extends AsyncTask<Void, Void, ArrayList<Condition>> {

        @Override
        protected ArrayList<Condition> doInBackground(Void... param) {
            return loadCachedList(param);
        }

        @Override
        protected void onPostExecute(ArrayList<Condition> result) {
            applyCachedList(result);
        }

        protected ArrayList<Condition> loadCachedList(Void... param) {
            // A TypeToken keeps the generic element type, so the cached list comes back as
            // Condition objects.
            Type type = new TypeToken<ArrayList<Condition>>() {
            }.getType();
            ArrayList<Condition> list = (ArrayList<Condition>) CacheUtils.getList(mContext, getCacheKey(), type);
            // 缓存中取出的帖子统一按普通帖处理
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).is_essence = 0;
                }
            }
            return list;
        }

        /**
         * With rows present and header refresh disabled, a header refresh starts over the cached
         * rows. With no rows and header refresh disabled, the list is cleared and page 1 is
         * requested at once.
         */
        protected void applyCachedList(ArrayList<Condition> list) {
            if (ListUtils.size(list) > 0) {
                adapter.setData(list);
                if (!isHeaderRefreshEnabled()) {
                    pullRefreshView.headerRefreshing();
                }
            } else {
                adapter.setData(null);
                if (!isHeaderRefreshEnabled()) {
                    refreshAll();
                }
            }
            adapter.notifyDataSetChanged();
            // With header refresh enabled, the cached rows stay on screen and only the
            // "circle_time" test below decides whether to refresh.
            if (isHeaderRefreshEnabled()) {
                long circleTime = AppStatePrefs.getLong(mContext, "circle_time");
                // This condition matches onResume. A header refresh starts when no circle_time is
                // stored, or when the time difference is 2 or more.
                if (circleTime == -1 || !(DateUtils2.getTimeDiff(System.currentTimeMillis(), circleTime) < 2)) {
                    pullRefreshView.headerRefreshing();
                }
            }

        }

    }
}

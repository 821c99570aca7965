package net.torritra.wisdomtree.parent.me;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.ListUtils;
import net.torritra.widget.DensityUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.CircleV7Article;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.circle_common.CircleDetailFrg;
import net.torritra.wisdomtree.core.circle_common.CirclePublishAct;
import net.torritra.wisdomtree.core.circle_common.CircleV7OperationDialog;
import net.torritra.wisdomtree.core.circle_common.CircleV7PublishListFrg;
import net.torritra.wisdomtree.core.circle_common.CircleV7ReportFrg;
import net.torritra.wisdomtree.core.circle_common.GeMsgBoxFrgV3;
import net.torritra.wisdomtree.core.circle_common.actions.AudioPlayClickListener;
import net.torritra.wisdomtree.core.circle_common.actions.CircleDeleteHelper;
import net.torritra.wisdomtree.core.circle_common.actions.CirclePraiseHelper;
import net.torritra.wisdomtree.core.circle_common.listener.ArticleActionListener;
import net.torritra.wisdomtree.core.circle_common.listener.DeleteListener;
import net.torritra.wisdomtree.core.circle_common.listener.OnArticleDeleteListener;
import net.torritra.wisdomtree.core.circle_common.bean.CircleArticleListRequest;
import net.torritra.wisdomtree.core.circle_common.bean.CircleArticleListResult;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7Operation;
import net.torritra.wisdomtree.core.circle_common.bean.MsgAllNumResult;
import net.torritra.wisdomtree.core.circle_common.bean.MsgNumRequest;
import net.torritra.wisdomtree.core.circle_common.bean.MsgNumResult;
import net.torritra.wisdomtree.core.circle_common.bean.ShareCircleRequest;
import net.torritra.wisdomtree.core.circle_common.widget.CircleV7BaseHeadView;
import net.torritra.wisdomtree.core.dialog.OnlyYesDialog;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil.SensorsEventType;
import net.torritra.wisdomtree.core.upload.CircleUrls;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.CloudAlbumDownloader;
import net.torritra.wisdomtree.core.utils.CloudAlbumUploader;
import net.torritra.wisdomtree.core.utils.MessageManager;
import net.torritra.wisdomtree.core.utils.ScreenUtils;
import net.torritra.wisdomtree.core.utils.ShareHelper;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.parent.common.adapter.GrowthDiaryAdapter;
import net.torritra.wisdomtree.parent.common.widget.GrowthDiaryMainHeaderView;

public class GrowthDiaryFrg extends BaseFrg implements AdapterView.OnItemClickListener,
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
        ArticleActionListener, DeleteListener,
        OnArticleDeleteListener, MessageManager.Listener {

    private String circleId;// 圈子ID
    private String circleName = ""; //圈名称
    private String circleNick = ""; //圈别名
    protected ImageView publishView; // 发布动态按钮
    private int circleType; //圈类型
    private boolean inCircle = false; //true: 用户创建的这篇文章是在当前圈子里的
    private PullToRefreshView pullRefreshView;
    private String lastUpdateTime;

    private RelativeLayout titleBar;
    private ImageView backView;
    private TextView titleView;

    private int pageIndex = 1;
    private ListView timeList;
    private GrowthDiaryAdapter diaryAdapter;
    private CircleV7BaseHeadView headView;

    private CircleArticleListResult cachedResult;
    private int statusBarHeight;
    private RelativeLayout noContentLayout;
    private String lastCreateTime; // 最后加载的成长记录的创建时间毫秒数
    private LinearLayout loadingLayout; // 加载中布局
    private int userId = 0;

    private LinearLayout rightLayout;

    private TextView noContentText; //暂无内容提示
    private String childName = ""; //宝宝姓名
    private ImageView noContentImage;

    /**** 消息 ****/
    private RelativeLayout msgLayout;
    private TextView unreadNumText;
    private int replyNum, praiseNum, sysNum;
    private ImageView messageIcon; //消息按钮(图标)
    private ImageView shareIcon; // 分享按钮

    private int pendingNum;
    private int cacheNum;
    private RelativeLayout updateDownloadLayout; //云相册上传下载

    private TextView unuploadNumText; //待上传数量

    private ImageView cloudIcon; // 更新下载按钮

    private int totalNum;
    private ImageView backgroundImage;//头部背景图片

    private CloudAlbumDownloader uploadManager; // 云相册下载Manager
    private CloudAlbumUploader dataCache; //云相册上传Manager

    @Override
    public int contentView() {
        return R.layout.frg_growth_diary;
    }

    @Override
    public boolean titleBarVisible() {
        return false;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        if (App.getUserInfo() != null) {
            circleId = "CHILD_" + App.getUserInfo().child_id;
            childName = App.getUserInfo().name;
        }
        circleType = 7;

        pullRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        pullRefreshView.setOnHeaderRefreshListener(this);// 下拉刷新监听
        pullRefreshView.setOnFooterRefreshListener(this);// 上拉刷新监听
        titleBar = (RelativeLayout) findViewById(R.id.rl_title_bar);
        backView = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(com.android.volley.R.id.tv_title);
        timeList = (ListView) findViewById(R.id.lv_time);
        rightLayout = (LinearLayout) findViewById(R.id.ll_right);
        msgLayout = (RelativeLayout) findViewById(R.id.rl_msg);
        messageIcon = (ImageView) findViewById(R.id.iv_message);
        unreadNumText = (TextView) findViewById(R.id.tv_unread_num);
        shareIcon = (ImageView) findViewById(R.id.iv_share);
        publishView = (ImageView) findViewById(R.id.iv_publish);
        publishView.setVisibility(View.VISIBLE);

        updateDownloadLayout = (RelativeLayout) findViewById(R.id.rl_update_download);
        unuploadNumText = (TextView) findViewById(R.id.tv_unuploaddown_num);
        updateDownloadLayout.setOnClickListener(this);
        cloudIcon = (ImageView) findViewById(R.id.iv_cloud);

        timeList.setDividerHeight(0);
        headView = initHeadView();
        backgroundImage = (ImageView) headView.findViewById(R.id.iv_background);
        noContentLayout = (RelativeLayout) headView
                .findViewById(R.id.no_content_show);
        noContentImage = (ImageView) headView.findViewById(R.id.iv_no_content);
        noContentText = (TextView) headView.findViewById(R.id.tv_no_content);
        if (noContentImage != null) {
            noContentImage.setImageResource(R.drawable.pic_growup_empty);//成长页显示暂无内容图片
        }
        loadingLayout = (LinearLayout) headView.findViewById(com.android.volley.R.id.ll_base_loading);
        if (headView != null) {
            timeList.addHeaderView(headView);
        }
        diaryAdapter = new GrowthDiaryAdapter(mContext, this);
        timeList.setAdapter(diaryAdapter);
        timeList.setOnItemClickListener(this);
        backView.setOnClickListener(this);
        msgLayout.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        publishView.setOnClickListener(this);
        loadCachedArticles();
        SCHelperUtil.getInstance().track_app_browse(mContext, "成长主页", "", "", "", "");
        MessageManager.getInstance().addListener("circle_v7", this);

        statusBarHeight = ScreenUtils.getStatusBarHeight(mContext);

        timeList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    int firstVisibleItemPosition = timeList.getLastVisiblePosition();
                    if (diaryAdapter.getCount() > 0
                            && firstVisibleItemPosition == diaryAdapter
                            .getCount()
                            && pullRefreshView.footerState != 4
                            && pullRefreshView.headerState != 4) {
                        pullRefreshView.startFooterRefresh();
                    }
                }

                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    int endVisibleItem = view.getLastVisiblePosition();
                    SCHelperUtil.getInstance().track_stay(mContext, "成长主页",
                            endVisibleItem + "", pageIndex + "");
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // 滚过第1条后，标题栏背景完全不透明并显示标题
                if (firstVisibleItem >= 1) {
                    // 设置背景
                    titleBar.setBackgroundColor(getResources().getColor(
                            net.torritra.utils.R.color.color_ffffff));
                    // 设置标题阴影
                    titleView.setShadowLayer(0, 0, 0,
                            getResources().getColor(R.color.color_333333));
                    backView.setImageResource(R.drawable.icon_circle_back_g);
                    // 设置title
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(TextUtils.isEmpty(childName) ? ""
                            : childName);
                    rightLayout.setVisibility(View.VISIBLE);
                    messageIcon.setImageResource(R.drawable.icon_common_news_down);
                    shareIcon.setImageResource(R.drawable.icon_common_share_down);
                    cloudIcon.setImageResource(R.drawable.icon_up_down);
                } else {
                    if (backgroundImage.hasWindowFocus()
                            && backgroundImage.getVisibility() == View.VISIBLE
                            && backgroundImage.isShown()) {// 保证view是可见的，GONE时getLocationOnScreen拿到的是0
                        int[] location = new int[2];
                        backgroundImage.getLocationOnScreen(location);
                        int y = location[1];
                        if (y <= 0
                                && Math.abs(y) >= Math.abs(-backgroundImage
                                .getHeight())
                                - statusBarHeight
                                - DensityUtils.dip2px(mContext, 15.0F)) {
                            // 设置背景
                            titleBar.setBackgroundColor(getResources().getColor(
                                    net.torritra.utils.R.color.color_ffffff));
                            backView.setImageResource(R.drawable.icon_circle_back_g);
                            // 设置title
                            titleView.setVisibility(View.VISIBLE);
                            titleView.setText(TextUtils.isEmpty(childName) ? ""
                                    : childName);
                            rightLayout.setVisibility(View.VISIBLE);
                            messageIcon.setImageResource(R.drawable.icon_common_news_down);
                            shareIcon.setImageResource(R.drawable.icon_common_share_down);
                            cloudIcon.setImageResource(R.drawable.icon_up_down);
                        } else {
                            // 设置背景
                            titleBar.setBackgroundColor(getResources().getColor(net.torritra.widget.R.color.color_00000000));
                            backView.setImageResource(R.drawable.icon_back_white_v2);
                            // 设置title
                            titleView.setVisibility(View.INVISIBLE);
                            rightLayout.setVisibility(View.VISIBLE);
                            messageIcon.setImageResource(R.drawable.icon_common_news);
                            shareIcon.setImageResource(R.drawable.icon_common_share);
                            cloudIcon.setImageResource(R.drawable.icon_up_down_white);
                        }
                    }
                }
            }
        });

        uploadManager = CloudAlbumDownloader.getInstance(mContext);
        dataCache = CloudAlbumUploader.getInstance(mContext);
    }

    private CircleV7BaseHeadView initHeadView() {
        headView = new GrowthDiaryMainHeaderView(mContext);
        headView.setFragmentManager(getChildFragmentManager());
        CircleV7PublishListFrg publishListFrg = new CircleV7PublishListFrg();
        Bundle bundle = new Bundle();
        bundle.putString("circle_id", circleId);
        bundle.putInt("circle_type", circleType);
        publishListFrg.setArguments(bundle);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.ll_publish_list, publishListFrg);
        ft.disallowAddToBackStack();
        ft.commitAllowingStateLoss();
        return headView;
    }


    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if (titleBar != null) {
            titleBar.setVisibility(View.GONE);
        }
        reloadArticles(false);
        loadMsgNum();
    }


    @Override
    public void onResume() {
        super.onResume();
        loadMsgNum();
        if (App.getUserInfo() != null) {
            if (headView != null) {
                headView.refresh();
            }
        }
        MessageManager.Listener upload_download_num_msgListener = MessageManager.getInstance().getListener("upload_download_num");
        if (upload_download_num_msgListener == null || upload_download_num_msgListener != this) {
            MessageManager.getInstance().addListener("upload_download_num", this);
        }
        refreshUploadNum(true);
    }

    private void refreshUploadNum(boolean isCalculate) {
        if (isCalculate) {
            pendingNum = ListUtils.size(uploadManager.getPhotos()); //待上传数量
            cacheNum = ListUtils.size(dataCache.getAlbumList()); //待下载数量
        }

        totalNum = cacheNum + pendingNum;
        if (totalNum == 0) {
            updateDownloadLayout.setVisibility(View.INVISIBLE);
            unuploadNumText.setVisibility(View.GONE);
        } else {
            updateDownloadLayout.setVisibility(View.VISIBLE);
            unuploadNumText.setVisibility(View.VISIBLE);
            if (totalNum > 99) {
                unuploadNumText.setText("99+");
            } else {
                unuploadNumText.setText(totalNum + "");
            }
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        requestArticles(false, false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) { // 后退按钮
            getActivity().finish();
        } else if (id == R.id.iv_share) {// 分享按钮
            if (App.getUserInfo().is_member == 1) {
                ShareCircleRequest request = new ShareCircleRequest();
                request.circle_id = circleId;
                new ShareHelper(mContext).share(request);
            } else {
                String title = mContext.getString(R.string.noti_title);
                String okStr = mContext.getString(R.string.become_members);
                String cancelStr = mContext.getString(R.string.in_think);
                YesNoDialogV2.newInstance(title, mContext.getString(R.string.no_members_hint),
                        cancelStr, okStr,
                        new OkCancelListener() {
                            @Override
                            public void ok() {
                                StatReporter.getInstance().reportEventSimple("JZ_ChengZhang_ShaiBaoBao_KTHY", "click");
                                SCHelperUtil.getInstance().track_click(mContext, SensorsEventType.element_click.toString(), "成长-晒宝宝-成为会员", "我");
                                ActivityLauncher.startActivity(mContext,
                                        VipNotOpenedFrg.class);
                            }

                            @Override
                            public void cancel() {
                            }

                        }
                ).show(getFragmentManager(), "");
            }
        } else if (id == R.id.rl_msg) {//消息盒子
            BundleParamsBean paramsBean = new BundleParamsBean();
            paramsBean.addParam("NAME_REPLY_NUM", replyNum);
            paramsBean.addParam("NAME_PRAISE_NUM", praiseNum);
            paramsBean.addParam("NAME_SYS_NUM", sysNum);
            ActivityLauncher.startActivityWithParams(mContext, GeMsgBoxFrgV3.class, paramsBean);
        } else if (id == R.id.iv_publish) { //发布
            BundleParamsBean params = new BundleParamsBean();
            params.addParam("id_key", circleId);
            params.addParam("circle_name_key", circleName);
            params.addParam("circle_nick_key", circleNick);
            params.addParam("circle_type", circleType);
            params.addParam("circle_pic_max_num", 30);
            ActivityLauncher.startActivityWithParams(mContext, CirclePublishAct.class, params);
        } else if (id == R.id.rl_update_download) {//更新传输列表
            ActivityLauncher.startActivity(mContext, TransmitListFrg.class);
        } else {
            super.onClick(v);
        }
    }


    public String getArticleCacheKey() {
        return "circle_v7_articles_" + circleId + "_" + userId;
    }

    public void reloadArticles(boolean isPriority) {
        requestArticles(true, isPriority);
        // 和相册一起刷新
        if (headView != null) {
            headView.onPageSelected(true);
        }
    }

    //显示等待框
    public void showLoading() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
            ImageView loadingImg = (ImageView) findViewById(com.android.volley.R.id.iv_base_loading);
            loadingImg.setBackgroundResource(com.android.volley.R.drawable.loading_anim);
            AnimationDrawable animationDrawable = (AnimationDrawable) loadingImg.getBackground();
            animationDrawable.start();
        }
    }

    //隐藏等待框
    public void hideLoading() {
        if (loadingLayout != null) {
            ImageView loadingImg = (ImageView) findViewById(com.android.volley.R.id.iv_base_loading);
            loadingImg.setBackgroundResource(com.android.volley.R.drawable.loading_anim);
            AnimationDrawable animationDrawable = (AnimationDrawable) loadingImg.getBackground();
            animationDrawable.stop();
            loadingLayout.setVisibility(View.GONE);
        }
    }

    public void loadCachedArticles() {
        cachedResult = CacheUtils
                .getCache(mContext, getArticleCacheKey(),
                        CircleArticleListResult.class);
        if (cachedResult == null || cachedResult.data == null || cachedResult.data.articles == null || ListUtils.size(cachedResult.data.articles) <= 0) { //没有缓存，就显示等待框
            reloadArticles(true);
        } else {
            noContentLayout.setVisibility(View.GONE);
            diaryAdapter.setData(cachedResult.data.articles);
            reloadArticles(false);
        }
    }

    protected void requestArticles(final boolean isRefresh,
                                   final boolean isPriority) {
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }
        if (isPriority) {
            if (noContentLayout != null
                    && noContentLayout.getVisibility() == View.VISIBLE) {
                noContentLayout.setVisibility(View.GONE);
            }
            if (ListUtils.size(diaryAdapter.getData()) < 1) {
                showLoading();
            }
        }
        CircleArticleListRequest listRequest = new CircleArticleListRequest();
        listRequest.circle_id = circleId;
        if (isRefresh) {
            lastCreateTime = "";
            pageIndex = 1;
        }
        listRequest.create_time_milli = lastCreateTime;
        listRequest.size = 20;
        if (userId != 0) {
            listRequest.user_id = userId;
        }
        HttpRequester.getInstance().sendJsonWithAes(mContext, CircleUrls.articleList, listRequest,
                CircleArticleListResult.class, new ResponseCallback<CircleArticleListResult>() {
                    @Override
                    public void onSuccess(CircleArticleListResult result) throws Exception {
                        if (isPriority) {
                            hideLoading();
                        }
                        finishRefresh();
                        if (null == result || null == result.data) {
                            return;
                        }
                        if (TextUtils.isEmpty(lastCreateTime)) {
                            CacheUtils.saveCache(mContext, getArticleCacheKey(), result);
                        }
                        if (isRefresh) {
                            diaryAdapter.setData(result.data.articles);
                        } else {
                            if (TextUtils.isEmpty(lastCreateTime)) {
                                diaryAdapter.setData(result.data.articles);
                            } else {
                                diaryAdapter.addData(result.data.articles);
                            }
                            if (ListUtils.size(result.data.articles) > 0) {
                                pageIndex++;
                            }
                        }
                        // 显示无动态图片
                        final ArrayList<CircleV7Article> articleList = diaryAdapter.getData();
                        if ((null != articleList && ListUtils.size(articleList) > 0)) {
                            noContentLayout.setVisibility(View.GONE);
                            CircleV7Article article = articleList.get(ListUtils.size(articleList) - 1);
                            if (null != article) {
                                lastCreateTime = article.create_time_milli;
                            }
                        } else {
                            noContentLayout.setVisibility(View.VISIBLE);//没有动态显示暂无内容页面
                            if (isAdded()) {
                                noContentText.setText(getString(R.string.diary_content_null));
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, Object data) {
                        if (isPriority) {
                            hideLoading();
                        }
                        finishRefresh();
                        if (errorCode == 103) {
                            OnlyYesDialog dialog = OnlyYesDialog.newInstanceWithGravity("", data instanceof String ? (String) data : "", Gravity.CENTER, "确定", new OkCancelListener() {
                                @Override
                                public void ok() {
                                    getActivity().finish();
                                }

                                @Override
                                public void cancel() {
                                    getActivity().finish();
                                }
                            });
                            dialog.setCancelable(false);
                            dialog.show(getFragmentManager(), "circle_deleted_tip");
                        }
                        if (ListUtils.size(diaryAdapter.getData()) < 1) {
                            noContentLayout.setVisibility(View.VISIBLE);//没有动态显示暂无内容
                            if (isAdded()) {
                                noContentText.setText(getString(R.string.circle_content_null));
                            }
                        } else {
                            noContentLayout.setVisibility(View.GONE);
                        }
                    }
                }, false);
    }


    public void loadMsgNum() {
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }
        MsgNumRequest request = new MsgNumRequest();
        request.toUserId = App.getUserInfo().user_id;
        HttpRequester.getInstance().sendJsonWithAes(mContext, getMsgNumUrl(),
                request, MsgAllNumResult.class, new ResponseCallback<MsgAllNumResult>() {
                    @Override
                    public void onSuccess(MsgAllNumResult result) {
                        List<MsgNumResult.MsgNumResultData> numList = result.data;
                        applyMsgNums(numList);
                        int totalNum = replyNum + praiseNum + sysNum;
                        showUnreadNum(totalNum);
                    }

                    @Override
                    public void onFailure(int errorCode, Object data) {
                    }
                }, false);
    }

    /**
     * 消息未读url
     */
    private String getMsgNumUrl() {
        return CircleUrls.noReadNums;
    }


    private void applyMsgNums(List<MsgNumResult.MsgNumResultData> list) {
        for (MsgNumResult.MsgNumResultData data : list) {
            int type = data.type;
            int num = data.num;
            switch (type) {
                case 1:
                    replyNum = num;
                    break;
                case 2:
                    praiseNum = num;
                    break;
                case 3:
                    sysNum = num;
                    break;
            }
        }
    }

    /**
     * 显示消息未读数
     */
    public void showUnreadNum(int num) {
        if (num > 0) {//有消息未读
            if (num > 99) {
                unreadNumText.setText(String.valueOf("99+"));
            } else {
                unreadNumText.setText(String.valueOf(num));
            }
            unreadNumText.setVisibility(View.VISIBLE);
        } else {
            unreadNumText.setVisibility(View.GONE);
        }
    }

    public void finishRefresh() {
        if (titleBar.getVisibility() == View.GONE) {
            titleBar.setVisibility(View.VISIBLE);
        }
        pullRefreshView.onFooterRefreshComplete();
        pullRefreshView.onHeaderRefreshComplete(lastUpdateTime);
    }

    @Override
    public void onActionArticle(View v, int position, int actionType) {
        timeList.setTag(position);
        CircleV7Article article = diaryAdapter.getItem(position);
        switch (actionType) {
            case 1: // 点赞
                if (article.praised) {//已点赞
                    CirclePraiseHelper.getInstance().unpraise(mContext, v,
                            article, null, article.circle_id, article.article_id, 0, this);
                } else { //未点赞
                    CirclePraiseHelper.getInstance().praise(mContext, v,
                            article, null, article.circle_id, article.article_id, 0, this);
                    Animation animation = AnimationUtils.loadAnimation(mContext,
                            R.anim.btn_paraise);
                    ImageView praiseView = (ImageView) v.findViewById(R.id.iv_like);
                    praiseView.startAnimation(animation);
                }
                break;
            case 14: //直接评论
                ActivityLauncher.startFragmentForResultWithParams(this, CircleDetailFrg.class, CircleDetailFrg.createParamsWithComment(article, article.user_role, true), 1000);
                break;
            case 5: //点击正文，跳转到详情
                ActivityLauncher.startFragmentForResultWithParams(this, CircleDetailFrg.class, CircleDetailFrg.createParams(article, article.user_role), 1000);
                break;
            case 10: //点击操作图标
                CircleV7OperationDialog operationsView = new CircleV7OperationDialog(mContext, 0, article, article.user_role, new CircleV7OperationDialog.OperationClickListener() {
                    @Override
                    public void onOperationSelected(View view, ArrayList<CircleV7Operation> operations, int circleRole, int articleRole) {
                        if (operations != null && ListUtils.size(operations) > 0) {
                            CircleV7Operation operation = operations.get(circleRole);
                            if (operation != null) {
                                switch (operation.operate_type) {
                                    case 2://举报
                                        BundleParamsBean params = new BundleParamsBean();
                                        params.addParam("circle_id", article.circle_id);
                                        params.addParam("target_id", article.article_id);
                                        params.addParam("create_time", article.create_time);
                                        params.addParam("target_type", 0);
                                        ActivityLauncher.startActivityWithParams(mContext, CircleV7ReportFrg.class, params);
                                        break;
                                    case 3://删除
                                        showBlockOrDeleteDialog(article, 0);
                                        break;
                                    case 4://屏蔽
                                        showBlockOrDeleteDialog(article, 1);
                                        break;
                                }
                            }
                        }
                    }
                });
                operationsView.show(((FragmentActivity) mContext).getFragmentManager(), "show_operations");
                break;
        }
    }

    // 显示屏蔽或删除确认对话框
    private void showBlockOrDeleteDialog(final CircleV7Article article, final int type) {
        YesNoDialogV2.newInstanceWithGravity(null, type == 1 ? getString(R.string.circle_article_block_tip) : getString(R.string.circle_article_delete_tip), Gravity.CENTER, new OkCancelListener() {
            @Override
            public void ok() {
                if (type == 1) {
                    CircleDeleteHelper.getInstance().deleteTarget(mContext, article.circle_id, article.article_id, 0, article.create_time, GrowthDiaryFrg.this);
                } else {
                    CircleDeleteHelper.getInstance().deleteArticle(mContext, article.circle_id, article, GrowthDiaryFrg.this);
                }
            }

            @Override
            public void cancel() {
            }
        }).show(getActivity().getSupportFragmentManager(), "delete_article_v7");
    }


    @Override
    public void onActionComment(View v, int position, int actionType) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (UserSessionManager.getInstance().checkLogin(mContext)) {
            final int position = i - timeList.getHeaderViewsCount();
            if (position >= 0) {// 具体动态详情
                openArticle(position);
            }
        }
    }


    private void openArticle(int position) {
        timeList.setTag(position);
        CircleV7Article article = diaryAdapter.getItem(position);
        ActivityLauncher.startFragmentForResultWithParams(this, CircleDetailFrg.class, CircleDetailFrg.createParams(article, article.user_role), 1000);

    }

    @Override
    public void onArticleDeleteSuccess() {
        if (AudioPlayClickListener.currentPlayer != null) {
            AudioPlayClickListener.currentPlayer.stop();
        }
        int arrayPosition = (Integer) timeList.getTag();
        if (arrayPosition >= 0) {
            diaryAdapter.getData().remove(arrayPosition);
            diaryAdapter.notifyDataSetChanged();
        }
        if (arrayPosition < 20) {
            cachedResult = CacheUtils.getCache(mContext, getArticleCacheKey(), CircleArticleListResult.class);
            if (cachedResult != null && cachedResult.data != null && cachedResult.data.articles != null) {
                if (ListUtils.size(cachedResult.data.articles) > arrayPosition) {
                    cachedResult.data.articles.remove(arrayPosition);
                    CacheUtils.saveCache(mContext, getArticleCacheKey(), cachedResult);
                }
            }
        }
        if (diaryAdapter.getData() != null && ListUtils.size(diaryAdapter.getData()) > 0) {
            noContentLayout.setVisibility(View.GONE);
        } else {
            noContentLayout.setVisibility(View.VISIBLE);//没有动态显示暂无内容
            if (isAdded()) {
                noContentText.setText(getString(R.string.diary_content_null));
            }
        }
    }

    @Override
    public void onCommentDeleteSuccess() {

    }

    @Override
    public void onPraiseLocalRefresh(int position) {
        diaryAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (headView != null) {
            headView.onActivityResult(requestCode, resultCode, data, null);
        }
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1000) { //从详情页返回后移除对应动态
                if (headView != null) {
                    headView.onPageSelected(true);
                }
                int position = (int) timeList.getTag();
                if (position >= 0) {
                    diaryAdapter.getData().remove(position);
                    diaryAdapter.notifyDataSetChanged();
                }
                if (position < 20) {
                    cachedResult = CacheUtils.getCache(mContext, getArticleCacheKey(), CircleArticleListResult.class);
                    if (cachedResult != null && cachedResult.data != null && cachedResult.data.articles != null) {
                        if (ListUtils.size(cachedResult.data.articles) > position) {
                            cachedResult.data.articles.remove(position);
                            CacheUtils.saveCache(mContext, getArticleCacheKey(), cachedResult);
                        }
                    }
                }
                if (diaryAdapter.getData() != null && ListUtils.size(diaryAdapter.getData()) > 0) {
                    noContentLayout.setVisibility(View.GONE);
                } else {
                    noContentLayout.setVisibility(View.VISIBLE);//没有动态显示暂无内容
                    if (isAdded()) {
                        noContentText.setText(getString(R.string.diary_content_null));
                    }
                }
            }
        }
    }

    @Override
    public void refershNewMsg(int type, Object msg) {
        if (type == 0) {
            if (AudioPlayClickListener.currentPlayer != null) {
                AudioPlayClickListener.currentPlayer.stop();
            }
            CircleV7Article article;
            article = (CircleV7Article) msg;
            if (article != null) {
                //判断是否是发给这个圈子的动态（根据圈子ID判断）
                inCircle = false;
                ArrayList<CircleV7Article.Region> regionsData = article.regions;
                if (null != regionsData && ListUtils.size(regionsData) > 0) {
                    for (CircleV7Article.Region region : regionsData) {
                        if (TextUtils.equals(region.id, circleId)) {
                            inCircle = true;
                            break;
                        }
                    }
                } else {
                    inCircle = true;
                }
                if (inCircle) {
                    diaryAdapter.addItem(0, article);
                    cachedResult = CacheUtils.getCache(mContext, getArticleCacheKey(), CircleArticleListResult.class);
                    if (cachedResult != null && cachedResult.data != null && cachedResult.data.articles != null) {
                        cachedResult.data.articles.add(0, article);
                        CacheUtils.saveCache(mContext, getArticleCacheKey(), cachedResult);
                    } else {
                        cachedResult = new CircleArticleListResult();
                        cachedResult.data = new CircleArticleListResult.CircleListData();
                        cachedResult.data.articles = new ArrayList<>();
                        cachedResult.data.articles.add(0, article);
                        CacheUtils.saveCache(mContext, getArticleCacheKey(), cachedResult);
                    }
                    if (diaryAdapter.getData() != null && ListUtils.size(diaryAdapter.getData()) > 0) {
                        noContentLayout.setVisibility(View.GONE);
                    } else {
                        noContentLayout.setVisibility(View.VISIBLE);//没有动态显示暂无内容
                        if (isAdded()) {
                            noContentText.setText(getString(R.string.diary_content_null));
                        }
                    }
                }
            }
        } else if (type == 19) { //监听待下载数量
            cacheNum = (int) msg;
            this.refreshUploadNum(false);
        } else if (type == 20) { //监听待上传的数量
            pendingNum = (int) msg;
            this.refreshUploadNum(false);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (AudioPlayClickListener.currentPlayer != null) {
            AudioPlayClickListener.currentPlayer.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().removeListener("circle_v7");
        if (headView != null) {
            ((GrowthDiaryMainHeaderView) headView).unregisterRefreshReceiver();
        }
    }

}

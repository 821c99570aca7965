/*
 * Shows a circle's article feed in a pull-to-refresh list: cached articles appear first, then a
 * fresh page is fetched, and further pages load from a time cursor. The first page is kept in a
 * local cache keyed by circle and user. Actions such as praise, delete, block, top, report and ad
 * shielding patch both the adapter and that cache in place. Several callbacks find the affected
 * row through the list view's tag, which must first be set by the click that started the action.
 * Subclasses supply the header view and can override the empty-list message.
 */
package net.torritra.wisdomtree.core.circle_common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.utils.ScreenUtils;
import net.torritra.widget.DensityUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.widget.xlistview.PullToRefreshView.OnFooterRefreshListener;
import net.torritra.widget.xlistview.PullToRefreshView.OnHeaderRefreshListener;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.CircleV7Article;
import net.torritra.wisdomtree.core.bean.SaveLocationInfo;
import net.torritra.wisdomtree.core.bean.TimeLineResult;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.callback.ShieldCallback;
import net.torritra.wisdomtree.core.circle_common.actions.AudioPlayClickListener;
import net.torritra.wisdomtree.core.circle_common.actions.CircleDeleteHelper;
import net.torritra.wisdomtree.core.circle_common.actions.CirclePraiseHelper;
import net.torritra.wisdomtree.core.circle_common.adapter.CircleArticleAdapter2;
import net.torritra.wisdomtree.core.circle_common.bean.CircleArticleListRequest;
import net.torritra.wisdomtree.core.circle_common.bean.CircleArticleListResult;
import net.torritra.wisdomtree.core.circle_common.bean.CircleInfoResult;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7ArticleTopRequest;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7ArticleTopResult;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7Operation;
import net.torritra.wisdomtree.core.circle_common.listener.ArticleActionListener;
import net.torritra.wisdomtree.core.circle_common.listener.DeleteListener;
import net.torritra.wisdomtree.core.circle_common.listener.OnArticleDeleteListener;
import net.torritra.wisdomtree.core.circle_common.widget.CircleV7BaseHeadView;
import net.torritra.wisdomtree.core.dialog.FromBottomDialog;
import net.torritra.wisdomtree.core.dialog.OnlyYesDialog;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.net.ads.BannerAdManager;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.upload.CircleUrls;
import net.torritra.wisdomtree.core.utils.CircleCacheManager;
import net.torritra.wisdomtree.core.utils.MessageManager;
import net.torritra.wisdomtree.core.utils.NativeInfoDispatcher;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BannerADsResult;
import net.torritra.wisdomtree.net.bean.RequestCfgBean;
import net.torritra.wisdomtree.net.bean.ThemeResult;
import net.torritra.wisdomtree.net.cache.CacheUtils;

/**
 * Abstract base fragment for circle feeds; a subclass only has to build the header through
 * setHeaderView, and it must set circle_id, user_id and the other circle fields before initView
 * runs, because initView immediately reads the cache and requests data with them.
 */
public abstract class BaseCircleMainFrg extends BaseFrg
        implements AdapterView.OnItemClickListener, OnHeaderRefreshListener, OnFooterRefreshListener, ArticleActionListener,
                DeleteListener, OnArticleDeleteListener, ShieldCallback, MessageManager.Listener {

    /**
     * Request code for opening an article's detail screen; a RESULT_OK return under this code is
     * handled by removing the tapped row.
     */
    public static final int REQUEST_CIRCLE_V7_CODE = 1000;
    /**
     * Request code whose results are handed to the header view unchanged.
     */
    public static final int REQUEST_CIRCLE_V7_TOP_CODE = 1001;

    public static final String KEY_CIRCLE_NAME = "circleName";
    public static final String KEY_CIRCLE_ID = "circleId";
    protected String circle_id;
    protected String circle_name;
    protected int circle_type;
    protected String circle_my_name;
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_USER_ROLE = "UserRole";
    public static final String KEY_USER_NICKNAME = "userNickname";


    /**
     * Stored for subclasses; article actions here use each article's own user_role instead.
     */
    protected int circle_user_role;

    protected PullToRefreshView mPullToRefreshView;
    protected View v_line;
    protected ListView lv_time;
    protected TextView tv_title;
    protected ImageView iv_back;
    protected ImageView iv_circle_name;
    protected LinearLayout ll_loading;

    protected RelativeLayout no_content_show;
    protected TextView tv_no_content;
    protected CircleArticleAdapter2 mAdapter;

    /**
     * Passed to the pull view as the "last updated" text every time a refresh finishes.
     */
    protected String lastPullRlashTime;

    protected TimeLineResult result;

    protected int user_id = 0;

    protected RelativeLayout rl_title_bar;

    /**
     * Copied into the adapter inside initView, so it only takes effect when set before initView
     * runs.
     */
    public boolean isClassCircle;

    public void setClassCircle(boolean classCircle) {
        isClassCircle = classCircle;
    }

    protected CircleV7BaseHeadView headerView;

    @Override
    public int contentView() {
        return R.layout.frg_circle_main;
    }

    @Override
    public boolean titleBarVisible() {
        return false;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // A non-zero user_id that differs from the logged-in user means someone else's article
        // list is shown, so that case gets its own empty-list message.
        if (user_id != 0 && App.getUserInfo() != null && App.getUserInfo().user_id != user_id) {
            no_content_tip_normal = getString(R.string.content_null_personal);
        } else {
            no_content_tip_normal = getString(R.string.content_null);
        }
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        rl_title_bar = (RelativeLayout) findViewById(R.id.rl_title_bar);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        lv_time = (ListView) findViewById(R.id.lv_time);
        lv_time.setDividerHeight(0);

        // The header has to be built before the empty-state, empty-text and loading views are
        // looked up, because all three are found inside it rather than in the fragment layout.
        headerView = setHeaderView();
        no_content_show = (RelativeLayout) headerView.findViewById(R.id.no_content_show);
        tv_no_content = (TextView) headerView.findViewById(R.id.tv_no_content);
        ll_loading = (LinearLayout) headerView.findViewById(R.id.ll_base_loading);

        // Header views must be added before setAdapter so that they count as list positions;
        // onItemClick subtracts them again.
        if (headerView != null) {
            lv_time.addHeaderView(headerView);
        }

        mAdapter = new CircleArticleAdapter2(mContext, this);
        mAdapter.setClassCircle(isClassCircle);
        lv_time.setAdapter(mAdapter);
        lv_time.setOnItemClickListener(this);
        iv_back.setOnClickListener(this);
        mAdapter.setShieldListener(this);

        // Menu entries for the ad-shield dialog; shieldCallBack acts only on index 0, so the
        // blocking entry has to stay first.
        shieldata = new ArrayList<String>();
        shieldata.add("屏蔽广告");
        shieldata.add("取消");
        // Runs last because it needs the adapter, the header and the empty-state view that were
        // set up above.
        refreshLocalData();
    }

    protected abstract CircleV7BaseHeadView setHeaderView();

    /**
     * Optional message a subclass can set; an empty value falls back to no_content_tip_normal in
     * every place the empty-state text is filled.
     */
    protected String no_content_tip;
    private String no_content_tip_normal;

    /**
     * Scroll-to-top is posted so it runs after the list has laid out the cleared data. A non-empty
     * cache is shown at once and refreshed without the loading animation; otherwise the refresh
     * shows the animation.
     */
    public void refreshLocalData() {// 先刷新本地数据
        if (mAdapter != null) {
            lv_time.post(new Runnable() {
                @Override
                public void run() {
                    lv_time.requestFocusFromTouch();
                    lv_time.setSelection(0);
                }
            });
            mAdapter.getDataList().clear();
            mAdapter.notifyDataSetChanged();
        }
        // 获取本地数据，点击事件改变了本地数据，退出重进时显示本地数据
        articleList = CacheUtils.readCache(mContext, getDataCacheName(), CircleArticleListResult.class);
        if (articleList != null && articleList.data != null && articleList.data.articles != null && ListUtils.size(articleList.data.articles) > 0) {
            no_content_show.setVisibility(View.GONE);
            mAdapter.setDataList(articleList.data.articles);
            refershAllData(false);
        } else {
            refershAllData(true);
        }
    }

    /**
     * The background is reset to the animation resource before it is cast, so the cast works even
     * after closeLoading has stopped it.
     */
    public void showLoading() {
        if (ll_loading != null) {
            ll_loading.setVisibility(View.VISIBLE);
            ImageView img_loading = (ImageView) ll_loading.findViewById(R.id.iv_base_loading);
            img_loading.setBackgroundResource(R.drawable.loading_anim);
            AnimationDrawable rocketAnimation = (AnimationDrawable) img_loading.getBackground();
            rocketAnimation.start();
        }
    }

    /**
     * Re-applies the same background before stopping and then hides the whole loading block.
     */
    public void closeLoading() {
        if (ll_loading != null) {
            ImageView img_loading = (ImageView) ll_loading.findViewById(R.id.iv_base_loading);
            img_loading.setBackgroundResource(R.drawable.loading_anim);
            AnimationDrawable rocketAnimation = (AnimationDrawable) img_loading.getBackground();
            rocketAnimation.stop();
            ll_loading.setVisibility(View.GONE);
        }
    }

    // 获取动态
    public void refershAllData(boolean showJuhua) {
        doArticles(true, showJuhua);
        if (headerView != null) {
            headerView.onPageSelected(true);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_back) {
            getActivity().finish();
        }
    }

    /**
     * Pull-down refresh never shows the loading animation, because the pull view already shows its
     * own progress.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        refershAllData(false);
    }

    /**
     * Loads the next page from mCreateTimeMilli; if no page has loaded yet the cursor is empty and
     * the result replaces the list instead.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        doArticles(false, false);
    }


    // 点击事件的实现
    @Override
    public void onActionArticle(final View convertView, int position, int action) {
        lv_time.setTag(position);
        final CircleV7Article article = mAdapter.getItem(position);
        switch (action) {
            case 1:
                // The praise animation only plays when adding a praise; removing one just calls
                // the helper.
                if (article.praised) {
                    CirclePraiseHelper.getInstance().unpraise(mContext, convertView, article, null, article.circle_id,
                            article.article_id, 0, this);
                } else {
                    CirclePraiseHelper.getInstance().praise(mContext, convertView, article, null, article.circle_id,
                            article.article_id, 0, this);
                    Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.btn_paraise);
                    ImageView like = (ImageView) convertView.findViewById(R.id.iv_like);
                    like.startAnimation(anim);
                }
                break;
            case 4:
                BundleParamsBean bundle4 = new BundleParamsBean();
                bundle4.addParam("user_info", article.author);
                bundle4.addParam("circle_id", article.circle_id);
                bundle4.addParam("circle_type", article.circle_type);
                ActivityLauncher.startActivityWithParams(mContext, PersonalHomePageFrg.class, bundle4);
                break;
            case 5:
                // 跳转到详情
                ActivityLauncher.startFragmentForResultWithParams(this, CircleDetailFrg.class,
                        CircleDetailFrg.createParams(article, article.user_role), REQUEST_CIRCLE_V7_CODE);
                break;
            case 10:
                CircleV7OperationDialog dialog = new CircleV7OperationDialog(mContext,
                        0, article, article.user_role,
                        new CircleV7OperationDialog.OperationClickListener() {

                            @Override
                            public void onOperationSelected(View convertView, ArrayList<CircleV7Operation> operations, int type,
                                                            int position) {
                                if (operations == null || ListUtils.size(operations) <= 0) {
                                    return;
                                }
                                // The selected index given as type is used directly as an index
                                // into operations; the operate_type found there decides between
                                // top (0), report (2), delete (3) and block (4).
                                CircleV7Operation operation = operations.get(type);
                                if (operation == null) {
                                    return;
                                }
                                switch (operation.operate_type) {
                                    case 0:
                                        topArticle(article);
                                        break;
                                    case 3:
                                        deleteArticle(article, 0);
                                        break;
                                    case 4:
                                        deleteArticle(article, 1);
                                        break;
                                    case 2:
                                        BundleParamsBean bundle5 = new BundleParamsBean();
                                        bundle5.addParam("circle_id", article.circle_id);
                                        bundle5.addParam("target_id", article.article_id);
                                        bundle5.addParam("create_time", article.create_time);
                                        bundle5.addParam("target_type", 0);
                                        ActivityLauncher.startActivityWithParams(mContext, CircleV7ReportFrg.class, bundle5);
                                        break;
                                }
                            }
                        });
                // mContext is cast to FragmentActivity, so this menu assumes the fragment is
                // hosted by one.
                dialog.show(((FragmentActivity) mContext).getFragmentManager(), "show_operations");
                break;
            case 14:
                // 跳转到详情
                ActivityLauncher.startFragmentForResultWithParams(this, CircleDetailFrg.class,
                        CircleDetailFrg.createParamsWithComment(article, article.user_role, true), REQUEST_CIRCLE_V7_CODE);
                break;
        }
    }

    /**
     * Sends top = 1 for the article only after the login check passes. On success the header
     * reloads and the adapter is told to move the row stored in the list tag, so this relies on
     * onActionArticle having set that tag.
     */
    private void topArticle(final CircleV7Article article) {
        if (UserSessionManager.getInstance().checkLogin(mContext)) {
            CircleV7ArticleTopRequest request = new CircleV7ArticleTopRequest();
            request.circle_id = article.circle_id;
            request.article_id = article.article_id;
            request.top = 1;

            HttpRequester.getInstance().sendJson(mContext, CircleUrls.articleTop, request, CircleV7ArticleTopResult.class,
                    new ResponseCallback<CircleV7ArticleTopResult>() {

                        @Override
                        public void requestSucceed(CircleV7ArticleTopResult result) throws Exception {
                            if (result == null) {
                                return;
                            }
                            Toast.makeText(mContext, R.string.circle_v7_top_success, Toast.LENGTH_SHORT).show();
                            if (headerView != null) {
                                headerView.loadData();
                            }
                            int position = (int) lv_time.getTag();
                            mAdapter.onArticleTop(position);
                        }

                        // Failures are left unhandled here, so the list stays as it was.
                        @Override
                        public void requestFailed(int errorCode, Object msg) {
                        }
                    });
        }
    }

    /**
     * @param article
     * @param i       0 --> 删除， 1 --> 屏蔽
     */
    private void deleteArticle(final CircleV7Article article, final int i) {
        YesNoDialogV2.newInstance(null,
                (i == 1) ? getString(R.string.circle_article_block_tip) : getString(R.string.circle_article_delete_tip),
                17, new OkCancelListener() {
                    @Override
                    public void ok() {
                        // Blocking goes through deleteTarget with target type 0 and the article's
                        // create_time, while deleting passes the whole article object; in both
                        // cases this fragment is handed over as the listener.
                        if (i == 1) {
                            CircleDeleteHelper.getInstance().deleteTarget(mContext, article.circle_id, article.article_id, 0,
                                    article.create_time, BaseCircleMainFrg.this);
                        } else {
                            CircleDeleteHelper.getInstance().deleteArticle(mContext, article.circle_id, article,
                                    BaseCircleMainFrg.this);
                        }
                    }

                    @Override
                    public void cancel() {

                    }
                }).showDialog(getActivity().getSupportFragmentManager(), "delete_article_v7");
    }

    @Override
    public void onActionComment(final View convertView, int position, int action) {
    }

    /**
     * Header rows take the first list positions, so they are subtracted to get an adapter index.
     * For example, with one header a tap on list position 3 gives adapter index 2, and a tap on
     * the header gives -1 and is ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (UserSessionManager.getInstance().checkLogin(mContext)) {
            int pos = position - lv_time.getHeaderViewsCount();// headerView占的位置
            if (pos >= 0) {
                onPostItemClick(pos);
            }
        }
    }

    /**
     * Items with is_essence 2 or 3 that carry click tracking or ads are turned into a BannerImg
     * and opened as a banner, items with is_essence 4 open a topic screen, and every other item
     * falls through to the detail screen.
     */
    private void onPostItemClick(int position) {
        // 条目点击事件
        lv_time.setTag(position);
        final CircleV7Article article = mAdapter.getItem(position);

        if (article.is_essence == 2 || article.is_essence == 3) {
            if (!TextUtils.isEmpty(article.click_callback_url) || article.click_callback != null || ListUtils.size(article.ads) > 0) {
                BannerADsResult.BannerImg banner = new BannerADsResult.BannerImg();
                // When the item has ad entries, only the first one supplies the banner fields;
                // otherwise the item's own fields are used and countType is fixed at 1, which
                // skips the click report below.
                if (ListUtils.size(article.ads) > 0) {
                    CircleV7Article.Admodel ad = article.ads.get(0);
                    banner.id = ad.id;
                    banner.target = ad.link;
                    banner.url = ad.picture;
                    banner.title = "";
                    banner.is_exposure = ad.is_exposure;
                    banner.click_callback = ad.click_callback;
                    banner.exposure = ad.exposure;
                    banner.countType = ad.countType;
                    banner.jumpType = article.jumpType;
                    banner.targetNative = ad.linkNative;
                } else {
                    banner.id = article.article_id;
                    banner.target = article.link;
                    banner.url = article.picture;
                    banner.title = "";
                    banner.is_exposure = article.is_exposure;
                    banner.click_callback = article.click_callback;
                    banner.exposure = article.exposure;
                    banner.countType = 1;
                }

                banner.http_method = article.http_method;
                banner.position = position;

                banner.exposure_url = article.exposure_url;
                banner.exposure_callback_url = article.exposure_callback_url;
                banner.click_callback_url = article.click_callback_url;
                // The click is reported here only for countType 2, and this happens before the
                // linkTitle check, so it is counted even when nothing is opened.
                if (banner.countType == 2) {
                    BannerAdManager.getInstance().reportClick(getContext(), banner);
                }

                // Without a link title the tap ends after reporting and nothing is opened.
                if (TextUtils.isEmpty(article.linkTitle)) {
                    return;
                }
                // jumpType 2 hands the native target to the dispatcher instead of opening the web
                // view activity.
                if (banner.jumpType == 2) {
                    NativeInfoDispatcher.getInstance().notifyListener(banner.targetNative);
                } else {
                    BundleParamsBean bundle8 = new BundleParamsBean();
                    bundle8.addParam("banner", banner);
                    ActivityLauncher.startActivityWithParams(mContext, WebViewDetailAct.class, bundle8);
                }
                // This return keeps banner-type items from also opening the detail screen; banner
                // items with no tracking data or ads fall through to it.
                return;
            }
        } else if (article.is_essence == 4) {
            // 话题
            BundleParamsBean bundle6 = new BundleParamsBean();

            CircleInfoResult.CircleInfo circleInfo = new CircleInfoResult.CircleInfo();
            circleInfo.id = article.id;
            circleInfo.type = article.type;
            circleInfo.name = article.name;
            bundle6.addParam("NAME_CIRCLE_INFO", circleInfo);

            ThemeResult themeResult = new ThemeResult();
            // Theme is an inner class of ThemeResult, so an enclosing instance has to be created
            // first.
            ThemeResult.Theme theme = themeResult.new Theme();
            theme.id = article.topicId;
            // Only the first tag is used as the topic keyword; with no tags the keyword is left
            // unset.
            if (ListUtils.size(article.tags) > 0) {
                theme.keyword = article.tags.get(0);
            }
            theme.can_join = article.can_join;
            bundle6.addParam("circle_topic", theme);
            ActivityLauncher.startActivityWithParams(mContext, CircleV7NormalFrg.class, bundle6);
            return;
        }
        // 跳转到详情
        ActivityLauncher.startFragmentForResultWithParams(this, CircleDetailFrg.class,
                CircleDetailFrg.createParams(article, article.user_role), REQUEST_CIRCLE_V7_CODE);
    }
    // 具体的网络请求文章列表
    protected String mCreateTimeMilli;

    /**
     * Builds and sends one page request of 20 articles. isRefresh resets the cursor to load the
     * first page, and showJuhua controls the loading animation and empty-view handling. Nothing is
     * sent when the login check fails.
     */
    protected void doArticles(final boolean isRefresh, final boolean showJuhua) {
        // 文章列表网络请求
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }
        if (showJuhua) {
            if (no_content_show != null && no_content_show.getVisibility() == View.VISIBLE) {
                no_content_show.setVisibility(View.GONE);
            }
            // The animation is only shown while the list is empty, so a refresh over cached rows
            // does not cover them.
            if (ListUtils.size(mAdapter.getDataList()) < 1) {
                showLoading();
            }
        }
        final CircleArticleListRequest request = new CircleArticleListRequest();
        request.circle_id = circle_id;

        if (isRefresh) {
            // A refresh replaces every row, so any audio that is playing is stopped first.
            if (AudioPlayClickListener.currentPlayer != null) {
                AudioPlayClickListener.currentPlayer.stop();
            }
            mCreateTimeMilli = "";
        }
        request.create_time_milli = mCreateTimeMilli;

        request.size = 20;
        if (user_id != 0) {
            request.user_id = user_id;
        }
        DisplayMetrics displayMetrics = ScreenUtils.getDisplayMetrics(mContext);
        String screenSize = displayMetrics.widthPixels + "x" + displayMetrics.heightPixels;
        // The ad image width is the screen width minus 92dp, and its height is width times
        // 259/720. For example, a 1080x1920 screen at density 3 gives 1080 - 276 = 804, and 804 *
        // 259 / 720 = 289, so the value is "804x289".
        int width = displayMetrics.widthPixels - DensityUtils.dp2px(mContext, 92.0F);
        String ratioType = width + "x" + width * 259 / 720;// 宽x高（1：0.36）
        // request.type is chosen from App.getCacheSize(), and that same value is also sent as
        // appType.
        if (App.getCacheSize() == 1) {
            request.type = 24;
        } else if (App.getCacheSize() == 2) {
            request.type = 102;
        } else {
            request.type = 202;
        }
        request.ratio_type = ratioType;
        request.appType = App.getCacheSize();
        // App.getUserInfo() is dereferenced without a null check here; the login check above comes
        // first.
        if (App.getUserInfo().is_member == 1) {
            request.userType = "vip";
        } else {
            request.userType = "nomal";
        }
        request.screenSize = screenSize;
        request.density = displayMetrics.density + "";
        request.connt = ScreenUtils.getNetworkType(mContext);
        request.imei = ScreenUtils.getImei(mContext);
        request.andid = ScreenUtils.getAndroidId(mContext);

        SaveLocationInfo info = CacheUtils.readSavedInfo(mContext, "location_info", SaveLocationInfo.class);
        if (info != null) {
            // A saved location is only attached when it was saved less than App.oneDayMillis ago;
            // older or missing locations leave the location fields unset.
            if (System.currentTimeMillis() - info.savetime < App.oneDayMillis) {
                request.lng = info.lng;
                request.lat = info.lat;
                request.privince = info.privince;
                request.city = info.city;
                request.area = info.area;
            }
        }
        HttpRequester.getInstance().sendJsonWithAes(mContext, CircleUrls.articleList, request, CircleArticleListResult.class,
                new ResponseCallback<CircleArticleListResult>() {

                    @Override
                    public void requestSucceed(CircleArticleListResult result) throws Exception {
                        if (showJuhua) {
                            closeLoading();
                        }
                        finishReflush();
                        if (result == null) {
                            return;
                        }
                        //第一页数据保存到本地
                        if (TextUtils.isEmpty(mCreateTimeMilli)) {
                            CacheUtils.saveCache(mContext, getDataCacheName(), result);
                        }
                        // 刷新数据清空
                        if (isRefresh) {
                            CircleCacheManager.getInstance().markCircleRefreshed(circle_id);
                            // A refresh also marks the circle as refreshed in CircleCacheManager
                            // before it replaces the rows.
                            mAdapter.setDataList(result.data.articles);
                        } else {
                            if (TextUtils.isEmpty(mCreateTimeMilli)) {
                                mAdapter.setDataList(result.data.articles);
                            } else {// 加载第二页，增加数据
                                mAdapter.addDataList(result.data.articles);
                            }
                        }

                        // 给分页赋值
                        ArrayList<CircleV7Article> articleList = mAdapter.getDataList();
                        if (articleList != null && ListUtils.size(articleList) > 0) {
                            no_content_show.setVisibility(View.GONE);
                            CircleV7Article article = articleList.get((ListUtils.size(articleList) - 1));
                            if (article != null) {
                                mCreateTimeMilli = article.create_time_milli;
                            }
                        } else {
                            no_content_show.setVisibility(View.VISIBLE);
                            // getString and setText need the fragment to be attached, so the
                            // visibility change happens first and the text update is skipped once
                            // it is detached.
                            if (!isAdded()) {
                                return;
                            }
                            tv_no_content.setText((TextUtils.isEmpty(no_content_tip) ? no_content_tip_normal : no_content_tip));
                        }
                    }

                    @Override
                    public void requestFailed(int errorCode, Object msg) {
                        if (showJuhua) {
                            closeLoading();
                        }
                        finishReflush();
                        // Error 103 shows a dialog that cannot be dismissed by tapping outside,
                        // and both of its buttons close the hosting activity.
                        if (errorCode == 103) {
                            OnlyYesDialog onlyYesDialog = OnlyYesDialog.newInstance("", (msg instanceof String) ? (String) msg : "",
                                    17, "确定", new OkCancelListener() {
                                        @Override
                                        public void ok() {
                                            getActivity().finish();
                                        }

                                        @Override
                                        public void cancel() {
                                            getActivity().finish();
                                        }
                                    });
                            onlyYesDialog.setDialogCancelable(false);
                            onlyYesDialog.showDialog(getFragmentManager(), "circle_deleted_tip");
                        } else if (errorCode == 102) {
                            String msg_str = (msg instanceof String) ? (String) msg : "";
                            no_content_show.setVisibility(View.VISIBLE);
                            if (!isAdded()) {
                                return;
                            }
                            mAdapter.setDataList(null);
                            tv_no_content.setText(msg_str);
                            return;
                        }
                        // For any other error, rows that are already shown are kept; only an empty
                        // list gets the generic empty message.
                        if (ListUtils.size(mAdapter.getDataList()) < 1) {
                            no_content_show.setVisibility(View.VISIBLE);
                            if (!isAdded()) {
                                return;
                            }
                            tv_no_content.setText(getString(R.string.circle_content_null));
                        } else {
                            no_content_show.setVisibility(View.GONE);
                        }
                    }
                }, false);
    }

    /**
     * Stops the shared audio player so playback does not go on while the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (AudioPlayClickListener.currentPlayer != null) {
            AudioPlayClickListener.currentPlayer.stop();
        }
    }

    /**
     * Called on both success and failure. It shows the title bar for every circle_type other than
     * 0 and 99 and stops the pull view's refresh state.
     */
    public void finishReflush() {
        if (circle_type != 0 && circle_type != 99) {
            if (rl_title_bar.getVisibility() == View.GONE) {
                rl_title_bar.setVisibility(View.VISIBLE);
            }
        }
        mPullToRefreshView.onRefreshComplete();// 停止刷新
        mPullToRefreshView.setLastUpdated(lastPullRlashTime);// 修改时间
    }

    @Override
    public void refershNewMsg(int type, Object msg) {
        // Only type 0 (a newly published article) is handled; other message types are ignored.
        if (type == 0) {// 发布文章
            if (AudioPlayClickListener.currentPlayer != null) {
                AudioPlayClickListener.currentPlayer.stop();
            }
            CircleV7Article article = (CircleV7Article) msg;
            if (article == null || App.getUserInfo() == null) {
                return;
            }

            boolean is_this_circle = false;
            // On the school circle every new article is accepted. Otherwise the article belongs
            // here when its circle_id matches, or when one of its regions has this circle's id.
            if (TextUtils.equals(circle_id, "SCHOOL_" + App.getUserInfo().school_id)) {
                is_this_circle = true;
            } else if (!TextUtils.equals(article.circle_id, circle_id)) {
                ArrayList<CircleV7Article.Region> regions = article.regions;
                if (regions == null || ListUtils.size(regions) <= 0) {
                    is_this_circle = false;
                } else {
                    for (CircleV7Article.Region region : regions) {
                        if (TextUtils.equals(region.id, circle_id)) {
                            is_this_circle = true;
                            break;
                        }
                    }
                }
            } else {
                is_this_circle = true;
            }
            if (is_this_circle) {
                // 数据刷新
                mAdapter.addArticle(0, article);
                // 读取缓存添加，保证缓存中存在最新文章
                articleList = CacheUtils.readCache(mContext, getDataCacheName(), CircleArticleListResult.class);
                if (articleList != null && articleList.data != null && articleList.data.articles != null) {
                    articleList.data.articles.add(0, article);
                    CacheUtils.saveCache(mContext, getDataCacheName(), articleList);
                } else {
                    articleList = new CircleArticleListResult();
                    articleList.data = new CircleArticleListResult.CircleListData();
                    articleList.data.articles = new ArrayList<>();
                    articleList.data.articles.add(0, article);
                    CacheUtils.saveCache(mContext, getDataCacheName(), articleList);
                }
                if (mAdapter.getDataList() != null && ListUtils.size(mAdapter.getDataList()) > 0) {
                    no_content_show.setVisibility(View.GONE);
                } else {
                    no_content_show.setVisibility(View.VISIBLE);
                    if (!isAdded()) {
                        return;
                    }
                    tv_no_content.setText((TextUtils.isEmpty(no_content_tip) ? no_content_tip_normal : no_content_tip));
                }
                if (headerView != null) {
                    headerView.onPageSelected(true);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CIRCLE_V7_CODE) {
                if (headerView != null) {
                    headerView.onPageSelected(true);
                }
                // The tag is the row last tapped in onActionArticle or onPostItemClick, and a
                // RESULT_OK from the detail screen removes that row.
                int position = (int) lv_time.getTag();
                if (position >= 0) {
                    mAdapter.getDataList().remove(position);
                    mAdapter.notifyDataSetChanged();
                }
                // Only the first page of 20 is cached, so only positions below 20 can also be in
                // the cache; the size check stops removal at an index the cache does not have.
                if (position < 20) {
                    articleList = CacheUtils.readCache(mContext, getDataCacheName(), CircleArticleListResult.class);
                    if (articleList != null && articleList.data != null && articleList.data.articles != null
                            && ListUtils.size(articleList.data.articles) > position) {
                        articleList.data.articles.remove(position);
                        CacheUtils.saveCache(mContext, getDataCacheName(), articleList);
                    }
                }
                if (mAdapter.getDataList() != null && ListUtils.size(mAdapter.getDataList()) > 0) {
                    no_content_show.setVisibility(View.GONE);
                } else {
                    no_content_show.setVisibility(View.VISIBLE);
                    if (isAdded()) {
                        tv_no_content.setText((TextUtils.isEmpty(no_content_tip) ? no_content_tip_normal : no_content_tip));
                    }
                }
            } else if (requestCode == REQUEST_CIRCLE_V7_TOP_CODE) {
                // 头部刷新
                headerView.onActivityResult(requestCode, resultCode, data, null);
            }
        }
    }

    /**
     * Redraws the whole list; the position argument is not used.
     */
    @Override
    public void onPraiseLocalRefresh(int position) {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Removes the row stored in the list tag, mirrors the removal in the cached first page when
     * the position is below 20, and updates the empty view, in the same way as the detail-result
     * path.
     */
    @Override
    public void onArticleDeleteSuccess() {
        if (AudioPlayClickListener.currentPlayer != null) {
            AudioPlayClickListener.currentPlayer.stop();
        }
        if (headerView != null) {
            headerView.onPageSelected(true);
        }
        int position = (int) lv_time.getTag();
        if (position >= 0) {
            mAdapter.getDataList().remove(position);
            mAdapter.notifyDataSetChanged();
        }
        if (position < 20) {
            articleList = CacheUtils.readCache(mContext, getDataCacheName(), CircleArticleListResult.class);
            if (articleList != null && articleList.data != null && articleList.data.articles != null
                    && ListUtils.size(articleList.data.articles) > position) {
                articleList.data.articles.remove(position);
                CacheUtils.saveCache(mContext, getDataCacheName(), articleList);
            }
        }
        if (mAdapter.getDataList() != null && ListUtils.size(mAdapter.getDataList()) > 0) {
            no_content_show.setVisibility(View.GONE);
        } else {
            no_content_show.setVisibility(View.VISIBLE);
            if (isAdded()) {
                tv_no_content.setText((TextUtils.isEmpty(no_content_tip) ? no_content_tip_normal : no_content_tip));
            }
        }
    }

    /**
     * Working copy of the cached first page, re-read from the cache before each change and written
     * back after it.
     */
    private CircleArticleListResult articleList;

    @Override
    public void onCommentDeleteSuccess() {
    }

    /**
     * One cache entry per circle and viewed user, for example "circle_v7_articles_abc_0" for
     * circle "abc" with no user filter.
     */
    public String getDataCacheName() {// 切换界面会根据判断是否有数据变动，有的话就刷新数据
        return "circle_v7_articles_" + circle_id + "_" + user_id;
    }
    private FromBottomDialog shieldDialog;
    private ArrayList<String> shieldata;

    /**
     * 屏蔽广告
     *
     * @param position
     */
    @Override
    public void shieldCallBack(final int position) {
        // The article is captured before the dialog opens, so the callback acts on the row that
        // was tapped even though position is reused for the removal.
        final CircleV7Article article = mAdapter.getItem(position);
        shieldDialog = new FromBottomDialog(mContext, shieldata, position, new FromBottomDialog.OnItemSelectListener() {
            @Override
            public void onItemSelect(int which) {
                if (which == 0) {
                    if (!TextUtils.isEmpty(article.closeCallBack)) {
                        RequestCfgBean bean = new RequestCfgBean();
                        bean.showFailMsg = false;
                        bean.targetUrl = article.closeCallBack;
                        bean.buseragent = true;
                        bean.needAES = false;
                        HttpRequester.getInstance().sendGet(mContext, bean, null);
                    }
                    if (App.getUserInfo() != null && App.getUserInfo().is_member == 1 && ListUtils.size(article.ads) > 0 && article.ads.get(0) != null) {
                        String id = article.ads.get(0).id;
                        SCHelperUtil.getInstance().track_advert(mContext, TextUtils.isEmpty(id) ? "" : id, "", "信息流", "广告", "图文", "屏蔽", App.getUserInfo().is_member == 1, "班级");
                    }
                    mAdapter.getDataList().remove(position);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        // The shield menu can be closed by tapping outside or back.
        shieldDialog.setDialogCancelable(true);
        shieldDialog.showDialog(getFragmentManager(), "shield_v7");
    }
}

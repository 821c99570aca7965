/*
 * Shows a paged feed of recommended items in a list, loading pages through encrypted JSON
 * requests, caching the first page and merging pull-down results below any pinned items. A
 * separate ad request runs alongside the list request, and the two share the ugcAds and adsReady
 * fields so that whichever response arrives second inserts the ad entries into the shared
 * growListResult list, which also backs the adapter. Tapping a row dispatches on its recommendType
 * to an article, category, album, ad or live-stream screen. The live path runs startStream, then
 * either showPayDialog and payForStream or directly enterLiveRoom. Returning from an article
 * screen triggers collectOrPraise for the row recorded in selectedPosition.
 */
package net.torritra.wisdomtree.parent.find;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvetia.publicmodule.diary.adapter.GrowListAdapter;
import com.torvetia.publicmodule.module.CircleUrls;
import com.torvetia.publicmodule.module.bean.req.GrowListReq;
import com.torvetia.publicmodule.module.bean.req.GrowListResult;
import com.torvetia.publicmodule.module.bean.req.UgcADsResult;
import com.torritra.wisdomtree.R;

import java.util.HashMap;

import net.torritra.utils.ListUtils;
import net.torritra.utils.Logger;
import net.torritra.utils.NetworkUtils;
import net.torritra.utils.NetworkUtils.NetworkType;
import net.torritra.utils.ScreenUtils;
import net.torritra.widget.UserAgentUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.act.WebViewDetailArticleAct;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.CollectAndPraiseCommenResult;
import net.torritra.wisdomtree.core.bean.CollectAndPraiseRequest;
import net.torritra.wisdomtree.core.bean.SaveLocationInfo;
import net.torritra.wisdomtree.core.callback.ConfirmDialogListener;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.ThreeBtnDialog;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.frg.AlbumDetailFrg;
import net.torritra.wisdomtree.core.frg.GetWisdomDouFrg;
import net.torritra.wisdomtree.core.frg.LearnInfoAVFrg;
import net.torritra.wisdomtree.core.live.act.LiveHostAct;
import net.torritra.wisdomtree.core.live.act.LivePlayerAct;
import net.torritra.wisdomtree.core.net.ads.BannerAdManager;
import net.torritra.wisdomtree.core.net.manager.DirectFlowManager;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActionDispatcher;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.IntentSupportChecker;
import net.torritra.wisdomtree.core.utils.MessageManager;
import net.torritra.wisdomtree.core.utils.NativeInfoDispatcher;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.core.view.scrollablelayout.ScrollableHelper;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BannerADsRequest;
import net.torritra.wisdomtree.net.bean.BannerADsResult;
import net.torritra.wisdomtree.net.bean.CategoryBean;
import net.torritra.wisdomtree.net.bean.PayWisdomRequest;
import net.torritra.wisdomtree.net.bean.PayWisdomResult;
import net.torritra.wisdomtree.net.bean.StreamStatusRequest;
import net.torritra.wisdomtree.net.bean.StreamStatusResult;
import net.torritra.wisdomtree.net.bean.ZhhAlbumBean;
import net.torritra.wisdomtree.net.bean.live.StreamListResult;
import net.torritra.wisdomtree.net.cache.CacheUtils;

/**
 * Listens for row taps and footer load-more pulls, and exposes its list to the scrollable
 * container.
 */
public class FindArticleListFrg extends FindTabAbstractFrg implements AdapterView.OnItemClickListener, PullToRefreshView.OnFooterRefreshListener, ScrollableHelper.ScrollableChild {
    private PullToRefreshView refreshView;
    private ListView listView;
    private GrowListAdapter adapter;
    /**
     * 0 for an initial or load-more request, 1 for a pull-down; read by the response callback to
     * choose how the results are merged.
     */
    private int actionType;
    /**
     * Page last requested; starts at 0 so the first load-more call asks for page 1.
     */
    private int pageIndex;
    /**
     * Set when the first page came back empty or failed; onFooterRefresh then resets paging so the
     * next pull asks for page 1 again.
     */
    private boolean listEmpty;
    private View noContentView;
    private TextView noContentText;
    /**
     * List backing the adapter in most paths; merges, ad inserts and praise updates all edit it in
     * place before being handed to the adapter.
     */
    private GrowListResult growListResult;
    /**
     * Adapter index of the last tapped row, used later as an index into growListResult when a
     * detail screen returns.
     */
    private int selectedPosition;
    /**
     * Ad response that arrived before the first list page; it is kept here until the list response
     * inserts it, and it is cleared once used or when the ad request fails.
     */
    private UgcADsResult ugcAds = null;
    /**
     * True once a first-page list response has found no pending ads, telling the ad callback it
     * may insert its ads straight away.
     */
    private boolean adsReady = false;

    @Override
    public int contentView() {
        return R.layout.frg_find_article_list;
    }

    @Override
    public boolean titleBarVisible() {
        return false;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        listView = (ListView) findViewById(R.id.lv_grow);
        refreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        noContentView = LayoutInflater.from(mContext).inflate(R.layout.item_dynamic_no_content, null);
        noContentText = (TextView) noContentView.findViewById(R.id.tv_no_content);
        noContentText.setText(getText(R.string.ugc_no_content));

        adapter = new GrowListAdapter(mContext);

        // The no-content view is added as a permanent footer and only toggled visible, so the list
        // itself never has to be swapped out for an empty state.
        listView.addFooterView(noContentView);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //当不滚动时
                if (scrollState == SCROLL_STATE_IDLE) {
                    int stay_index = view.getLastVisiblePosition();
                    SCHelperUtil.getInstance()
                            .track_stay(mContext, getResources().getString(R.string.label_paradise), stay_index + "", "");
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        listView.setAdapter(adapter);

        // Cached data from the last successful initial load lets the list show content before the
        // network answers.
        growListResult = CacheUtils.<GrowListResult>load(mContext,
                "ugc_grow_list", GrowListResult.class);
        if (!isResultEmpty(growListResult)) {
            adapter.setData(growListResult.data.list);
        }

        // Header pulls are turned off here, so pull-down loads arrive only through refresh().
        refreshView.setRefreshHeaderState(false);
        refreshView.setOnFooterRefreshListener(this);
        // The ad state is reset after the list request is sent, but the list response is
        // asynchronous, so this reset still happens before the callback reads ugcAds.
        loadList(false);
        adsReady = false;
        ugcAds = null;
        loadAds(mContext, 26);
    }

    /**
     * With isPullDown true, this asks for page 1 as a pull-down. Otherwise it asks for the next
     * page. Page 1 results are either shown or merged, and later pages are appended.
     */
    public void loadList(final boolean isPullDown) {
        // Without a logged-in user, no request is made and the paging state is left unchanged.
        if (null == App.getUserInfo()) {
            return;
        }
        if (isPullDown) {
            actionType = 1;
            pageIndex = 1;
        } else {
            actionType = 0;
            // The page is advanced before the request and rolled back in onFailure, so the next
            // load-more retries a failed page.
            pageIndex++;
        }
        GrowListReq growListReq = new GrowListReq();
        growListReq.userId = App.getUserInfo().user_id;
        growListReq.curPage = pageIndex;
        growListReq.actionType = actionType;
        // The callbacks read actionType and pageIndex as they stand when the response arrives, not
        // as they were when the request was sent.
        HttpRequester.getInstance().sendJsonWithAes(mContext, CircleUrls.growUpRecommendListUrl,
                growListReq, GrowListResult.class, new ResponseCallback<GrowListResult>() {
                    @Override
                    public void onSuccess(GrowListResult result) throws Exception {
                        dismissLoadingFrame();
                        notifyParentFindFrg();
                        // Dividers are restored on every success because the empty-first-page
                        // branch removes them.
                        listView.setFooterDividersEnabled(true);
                        listView.setDivider(getResources().getDrawable(R.color.color_eeeeee));
                        listView.setDividerHeight(1);

                        // A page-1 response comes from either the initial load (actionType 0) or a
                        // pull-down (actionType 1). Both paths then go through the same ad
                        // insertion.
                        if (pageIndex == 1) {
                            if (actionType == 0) {
                                if (ListUtils.size(result.data.list) > 0) {
                                    noContentText.setVisibility(View.GONE);
                                    noContentView.setVisibility(View.GONE);
                                    listEmpty = false;
                                    adapter.setData(result.data.list);
                                    growListResult = result;
                                    // Only a non-empty initial page is cached; pull-down merges
                                    // and later pages never overwrite the cache.
                                    CacheUtils.<GrowListResult>save(mContext,
                                            "ugc_grow_list", result);

                                } else {
                                    // The adapter is not cleared here, so any cached rows stay
                                    // visible with the no-content footer shown below them.
                                    listEmpty = true;
                                    listView.setFooterDividersEnabled(false);
                                    listView.setDivider(null);
                                    noContentText.setVisibility(View.VISIBLE);
                                    noContentView.setVisibility(View.VISIBLE);
                                }
                            } else if (actionType == 1) {
                                // The loop keeps overwriting pos, so it ends at the last pinned
                                // item (isTop == 1). For example, with pinned items at indexes 0
                                // and 1, pos ends at 1.
                                int i = 0;

                                int pos = 0;
                                boolean isTop = false;
                                if (growListResult != null && growListResult.data != null) {
                                    for (i = 0; i < ListUtils.size(growListResult.data.list); i++) {
                                        if (growListResult.data.list.get(i).isTop == 1) {
                                            isTop = true;
                                            pos = i;
                                        }
                                    }
                                }

                                if (isTop) {
                                    // New pull-down items go just after the last pinned item, so
                                    // pinned rows stay at the top; with pos 1, the new items start
                                    // at index 2.
                                    growListResult.data.list.addAll(pos + 1, result.data.list);
                                    if (result.data.count > 0) {
                                    }
                                    adapter.setData(growListResult.data.list);
                                } else {
                                    // With no pinned item, the new items are put in front of the
                                    // existing list, or become the whole list if none was held.
                                    if (isResultEmpty(growListResult)) {
                                        growListResult = result;
                                    } else {
                                        growListResult.data.list.addAll(0, result.data.list);
                                    }
                                    if (result.data.count > 0) {
                                    }
                                    adapter.setData(growListResult.data.list);
                                }
                            }
                            // If the ad response already arrived, its ads are inserted now.
                            // Otherwise adsReady tells the ad callback to insert them when it
                            // arrives.
                            if (ugcAds != null && !isResultEmpty(growListResult)) {
                                //开始插入广告
                                int inserted = 0;
                                for (int index = 0; index < ugcAds.pics.size(); index++) {
                                    UgcADsResult.BannerImg img = ugcAds.pics.get(index);
                                    // An ad is placed only if its order is above 1 and it stays
                                    // clear of the last two rows. With 10 rows, orders 2 to 8
                                    // pass. The size is re-read after each insert.
                                    if (img.order > 1 && img.order - 1 < growListResult.data.list.size() - 2) {//在数据源的第一页中保证不要放在最一条上
                                        GrowListResult.ReData.Recomment recomment = new GrowListResult().new ReData().new Recomment();
                                        if (img.ads.size() == 1) {
                                            recomment.picType = 6;
                                            recomment.recommendType = "50";
                                        } else {
                                            recomment.picType = 7;
                                        }
                                        recomment.ugcADs = img;
                                        // Each earlier insert shifts later items down one place,
                                        // so the target index is advanced by the ads inserted so far.
                                        // Example: orders 3 and 5 land at indexes 2 and 5. Skipped
                                        // pics do not advance the index.
                                        growListResult.data.list.add(img.order + inserted - 1, recomment);
                                        inserted++;
                                    }
                                }
                                // The pending ads are cleared so that a later page-1 response
                                // cannot insert the same ads a second time.
                                ugcAds = null;
                                adapter.setData(growListResult.data.list);
                            } else {
                                // Marks the list as ready for ads. This happens when the ads have
                                // not arrived yet, or when there is no list to insert them into.
                                adsReady = true;
                            }
                            refreshView.setRefreshFooterState(true);
                        } else {
                            // Later pages are appended both to the backing list and to the
                            // adapter; if no list is held, the page is dropped.
                            if (growListResult != null && growListResult.data != null) {
                                growListResult.data.list.addAll(result.data.list);
                                adapter.addData(result.data.list);

                                // An empty later page turns footer loading off. The next page-1
                                // success turns it back on.
                                if (ListUtils.size(result.data.list) == 0) {
                                    refreshView.setRefreshFooterState(false);
                                }
                            }
                        }

                        // Both refresh indicators are finished whichever kind of load this was.
                        refreshView.onHeaderRefreshComplete("");
                        refreshView.onFooterRefreshComplete();
                    }

                    @Override
                    public void onFailure(int errorType, Object error) {
                        dismissLoadingFrame();
                        notifyParentFindFrg();
                        // A failed load-more steps pageIndex back so the same page is retried. A
                        // failed first page also sets listEmpty, which makes the next footer pull
                        // restart from page 1. A failed pull-down leaves the paging state
                        // unchanged.
                        if (actionType == 0 && pageIndex == 1) {
                            listEmpty = true;
                            pageIndex--;
                        } else if (actionType == 0) {
                            pageIndex--;
                        }
                        refreshView.onHeaderRefreshComplete("");
                        refreshView.onFooterRefreshComplete();
                    }
                }, false);
    }

    @Override
    public View getScrollableView() {
        return listView;
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        if (listEmpty) {
            pageIndex = 0;
        }
        loadList(false);
        StatReporter.getInstance().reportEventSimple("JZ_FaXian_ShangLaJaZai", "click");
    }

    @Override
    public void refresh() {
        loadList(true);
        adsReady = false;
        ugcAds = null;
        if (!isResultEmpty(growListResult)) {
            // Ad rows are the entries carrying ugcADs. The index is stepped back after each
            // removal so the element shifted into that slot is also checked.
            for (int i = 0; i < growListResult.data.list.size(); i++) {
                if (growListResult.data.list.get(i).ugcADs != null) {
                    growListResult.data.list.remove(i);
                    i--;
                }
            }
        }
        // The stripped list reaches the adapter only on the next setData call, from either the
        // list or the ad response.
        loadAds(mContext, 26);
    }

    @Override
    public void scrollToTop() {
        // The selection is set only when the adapter reports at least one row.
        if (listView != null && listView.getAdapter().getCount() > 0) {
            listView.setSelection(0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        int headerViewsCount = listView.getHeaderViewsCount();
        position = position - headerViewsCount;
        // Header rows are subtracted first. Taps on the no-content footer fall at or beyond the
        // adapter count and are ignored.
        if (position < 0 || position >= adapter.getCount()) {
            return;
        }
        // Saved so that onActivityResult can send a collect or praise request for this row.
        selectedPosition = position;
        GrowListResult.ReData.Recomment recomment = adapter.getItem(position);

        if (TextUtils.equals(recomment.recommendType, "1")) {//图文
            if (recomment.postType == 1) {
                BundleParamsBean paramsBean = new BundleParamsBean();
                paramsBean.addParam("web_url", recomment.linkUrl);
                paramsBean.addParam("web_title", recomment.title);
                paramsBean.addParam("articleId", recomment.id);
                paramsBean.addParam("commentType", 1);
                // The request code matches commentType. onActivityResult passes it back to
                // collectOrPraise as the request type, so postType 1 and 2 send types 1 and 2.
                ActivityLauncher.startFragmentForResultWithParams(this, WebViewDetailArticleAct.class, paramsBean, 1);//进行详情的跳转
            } else if (recomment.postType == 2) {
                BundleParamsBean paramsBean = new BundleParamsBean();
                paramsBean.addParam("web_url", recomment.linkUrl);
                paramsBean.addParam("web_title", recomment.title);
                paramsBean.addParam("articleId", recomment.id);
                paramsBean.addParam("commentType", 2);
                ActivityLauncher.startFragmentForResultWithParams(this, WebViewDetailArticleAct.class, paramsBean, 2);//进行详情的跳转
            }
        } else if (TextUtils.equals(recomment.recommendType, "2") || TextUtils.equals(recomment.recommendType, "3")) {
            //分类 r进行分类的跳转
            CategoryBean categoryBean = new CategoryBean();
            categoryBean.cat_id = recomment.cat_id;
            categoryBean.cat_name = recomment.title;
            BundleParamsBean paramsBean = new BundleParamsBean();
            paramsBean.addParam("jsonStr", categoryBean);
            ActivityLauncher.startActivityWithParams(mContext, LearnInfoAVFrg.class, paramsBean);
        } else if (TextUtils.equals(recomment.recommendType, "4")) {
            //直播
            final StreamListResult.StreamInfo streamInfo = new StreamListResult().new StreamInfo();
            streamInfo.id = recomment.streamId;
            streamInfo.wisdomnumber = recomment.wisdomnumber;
            streamInfo.chatRoomInfo = recomment.chatRoomInfo;
            streamInfo.createdAt = recomment.createdAt;
            streamInfo.updatedAt = recomment.updatedAt;
            streamInfo.disabled = recomment.disabled;
            streamInfo.headSculptureUrl = recomment.headSculptureUrl;
            streamInfo.hub = recomment.hub;
            streamInfo.introduction = recomment.introduction;
            streamInfo.joinNum = recomment.joinNum;
            streamInfo.liveCover = recomment.liveCover;
            streamInfo.liveRtmpUrl = recomment.liveRtmpUrl;
            streamInfo.name = recomment.name;
            streamInfo.playbackUrl = recomment.playbackUrl;
            streamInfo.praiseNum = recomment.praiseNum;
            streamInfo.roomTitle = recomment.roomTitle;
            streamInfo.rtmpPublishUrl = recomment.rtmpPublishUrl;
            streamInfo.snapShotImageUrl = recomment.snapShotImageUrl;
            streamInfo.status = recomment.status;
            streamInfo.stream = recomment.stream;
            streamInfo.type = recomment.type;
            streamInfo.payModule = recomment.payModule;
            streamInfo.wisdomQuantity = recomment.wisdomQuantity;
            // On a mobile connection the user must confirm before the stream starts; the warning
            // text depends on the direct-flow status. Wi-Fi and no-network cases go straight to
            // startStream.
            if (NetworkUtils.getNetworkType(mContext) != NetworkType.wifi && NetworkUtils.getNetworkType(mContext) != NetworkType.noneNet) {
                //            流量提示
                YesNoDialogV2 dialog = YesNoDialogV2.newInstance("",
                        DirectFlowManager.isDirectFlowUser(mContext) ? mContext.getString(R.string.direct_play_video_warning) : mContext.getString(R.string.live_network_check_hint),
                        mContext.getString(R.string.live_cancel_hint),
                        mContext.getString(R.string.live_confirm_hint),
                        new OkCancelListener() {
                            @Override
                            public void ok() {
                                startStream(streamInfo);
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                dialog.showDialog(getFragmentManager(), "");
            } else {
                startStream(streamInfo);
            }
        } else if (TextUtils.equals(recomment.recommendType, "5") || TextUtils.equals(recomment.recommendType, "6")) {
            //专辑或是音频
            ZhhAlbumBean zhhAlbumBean = new ZhhAlbumBean();
            zhhAlbumBean.albumId = recomment.id;
            zhhAlbumBean.wisId = recomment.wisdomnumber;
            zhhAlbumBean.albumTitle = recomment.title;
            BundleParamsBean paramsbb = new BundleParamsBean();
            paramsbb.addParam("jsonStr", zhhAlbumBean);
            ActivityLauncher.startActivityWithParams(mContext, AlbumDetailFrg.class, paramsbb);
        } else if (TextUtils.equals(recomment.recommendType, "50")) {
            // Only ad rows holding exactly one ad are handled; that single ad's fields are merged
            // with the group-level fields into a BannerImg.
            if (recomment.ugcADs.ads.size() == 1) {
                BannerADsResult.BannerImg banner = new BannerADsResult.BannerImg();
                banner.id = recomment.ugcADs.ads.get(0).id;
                banner.deepLink = recomment.ugcADs.deepLink;
                banner.target = recomment.ugcADs.ads.get(0).link;
                banner.url = recomment.ugcADs.ads.get(0).picture;
                banner.is_exposure = recomment.ugcADs.ads.get(0).is_exposure;
                banner.click_callback = recomment.ugcADs.ads.get(0).click_callback;
                banner.exposure = recomment.ugcADs.ads.get(0).exposure;
                banner.countType = recomment.ugcADs.ads.get(0).countType;
                banner.http_method = recomment.ugcADs.http_method;
                banner.jumpType = recomment.ugcADs.jumpType;
                banner.targetNative = recomment.ugcADs.ads.get(0).linkNative;
                banner.adType = recomment.ugcADs.adType;
                boolean levelIsVip = false;

                // When a deep link resolves to an activity, a click is reported and the link
                // opens. When it does not resolve, the banner opens in the in-app web view with no
                // click report on this path.
                if (!TextUtils.isEmpty(recomment.ugcADs.deepLink)) {
                    Intent browse_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(banner.deepLink));
                    if (IntentSupportChecker.canResolveIntent(getContext(), browse_intent)) {
                        BannerAdManager.getInstance().reportClick(getContext(), banner);
                        getContext().startActivity(browse_intent);
                    } else {
                        BundleParamsBean paramsBean = new BundleParamsBean();
                        paramsBean.addParam("banner", banner);
                        ActivityLauncher.startActivityWithParams(getContext(), WebViewDetailAct.class, paramsBean);
                    }
                } else {
                    // Without a deep link, a click is reported only for countType 2. jumpType 2
                    // hands targetNative to the native dispatcher, and any other jumpType opens
                    // the web view.
                    if (banner.countType == 2) {
                        BannerAdManager.getInstance().reportClick(getContext(), banner);
                    }
                    if (banner.jumpType == 2) {
                        NativeInfoDispatcher.getInstance().notifyListener(banner.targetNative);
                    } else {
                        BundleParamsBean paramsBean = new BundleParamsBean();
                        paramsBean.addParam("banner", banner);
                        ActivityLauncher.startActivityWithParams(getContext(), WebViewDetailAct.class, paramsBean);
                    }
                }
                // The VIP flag sent with the ad event is true only for a logged-in user whose
                // is_member is 1.
                if (App.getUserInfo() != null) {
                    if (App.getUserInfo().is_member == 1) {
                        levelIsVip = true;
                    }
                }
                // adType 1 picks the first of two labels; any other value picks the second.
                String adName = (banner.adType == 1) ? "广告" : "活动";
                SCHelperUtil.getInstance().track_advert(mContext, banner.id, "", "信息流", adName, "图文", "点击",
                        levelIsVip, "发现");

            }
        } else if (TextUtils.equals(recomment.recommendType, "7")) {
            // Type 7 opens the article screen with request code 4, which later leads to a type-4
            // collectOrPraise call.
            BundleParamsBean paramsBean = new BundleParamsBean();
            paramsBean.addParam("web_url", recomment.linkUrl);
            paramsBean.addParam("web_title", recomment.title);
            paramsBean.addParam("articleId", recomment.id);
            paramsBean.addParam("commentType", 4);
            ActivityLauncher.startFragmentForResultWithParams(this, WebViewDetailArticleAct.class, paramsBean, 4);//进行详情的跳转
            StatReporter.getInstance().reportEventSimple("JZ_FaXian_TouTiao_ChaKanWenZhang", "click");
        }
    }

    /**
     * Asks the server for the stream's status under the current user and child, then routes to a
     * pay dialog or into the room.
     */
    public void startStream(final StreamListResult.StreamInfo stream) {
        showLoadingFrame(LOADING_FRAME_POST);
        StreamStatusRequest request = new StreamStatusRequest();
        request.userId = App.getUserInfo().user_id;
        request.id = stream.id;
        request.childId = App.getUserInfo().child_id;
        HttpRequester.getInstance().sendData(mContext, ApiUrls.streamStatusUrl, request, StreamStatusResult.class, new ResponseCallback<StreamStatusResult>() {
            @Override
            public void onSuccess(StreamStatusResult response) throws Exception {
                dismissLoadingFrame();
                // The flow continues only when the result is 0 and a stream status is present; any
                // other reply only dismisses the loading frame.
                if (response.data.result == 0) {
                    if (!TextUtils.isEmpty(response.data.streamStatus)) {
                        // payType 1 marks a paid stream. A price of zero or below shows a toast
                        // instead of the pay dialog; any other payType enters the room directly.
                        if ((response.data.payType == 1)) {
                            if (stream.wisdomQuantity <= 0) {
                                Toast.makeText(mContext, getString(R.string.zhd_pay_no_enough), Toast.LENGTH_SHORT).show();
                            } else {
                                showPayDialog(response, stream);
                            }
                        } else {
                            enterLiveRoom(response, stream);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorType, Object error) {
                dismissLoadingFrame();
            }
        });
    }

    /**
     * Offers three buttons: cancel, pay now and open VIP. Confirming leads to payForStream.
     */
    public void showPayDialog(final StreamStatusResult response, final StreamListResult.StreamInfo stream) {
        ThreeBtnDialog dialog = ThreeBtnDialog.newInstance("",
                String.format(getString(R.string.pay_live_tips), (stream.roomTitle == null ? "" : stream.roomTitle), stream.wisdomQuantity + " 智慧豆, 会员可免费观看。"),
                getString(net.torritra.utils.R.string.cancel),
                getString(R.string.quickly_pay),
                getString(R.string.open_vip),
                new ConfirmDialogListener() {
                    @Override
                    public void ok() {
                        payForStream(response, stream);
                    }

                    @Override
                    public void onShow() {
                        // When the dialog shows, action 14 is dispatched with a callback. If the
                        // callback receives true, the user enters the room without going through
                        // payForStream.
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("callback", new MessageManager.Listener() {
                            @Override
                            public void refershNewMsg(int cmd, Object info) {
                                if ((boolean) info) {
                                    enterLiveRoom(response, stream);
                                }
                            }
                        });
                        ActionDispatcher.getInstance().dispatch(mContext, 14, map);
                    }

                    @Override
                    public void cancel() {

                    }
                });
        dialog.showDialog(getFragmentManager(), "pay_zhd");
    }

    /**
     * Pays the stream's price and, on success, enters the room; the user and child ids are left
     * unset when no user is logged in.
     */
    public void payForStream(final StreamStatusResult response, final StreamListResult.StreamInfo stream) {
        showLoadingFrame(LOADING_FRAME_POST);
        PayWisdomRequest request = new PayWisdomRequest();
        if (App.getUserInfo() != null) {
            request.userId = App.getUserInfo().user_id;
            request.childId = App.getUserInfo().child_id;
        }
        request.id = stream.id;
        // Type 2 is sent together with the stream id and price.
        request.type = 2;
        request.wisdomQuantity = stream.wisdomQuantity;
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.payWisdomUrl, request, PayWisdomResult.class, new ResponseCallback<PayWisdomResult>() {
            @Override
            public void onSuccess(PayWisdomResult response_result) throws Exception {
                dismissLoadingFrame();
                if (response_result != null && response_result.data != null) {
                    // Result 0 offers a top-up screen preloaded with the price, result 1 shows the
                    // server message or a default, and result 2 enters the room. Any other result
                    // does nothing.
                    if (response_result.data.result == 0) {// 余额不足
                        YesNoDialogV2 dialog = YesNoDialogV2.newInstance(getString(R.string.money_not_enough), getString(R.string.wisdom_dou_not_enough), getString(net.torritra.utils.R.string.cancel), getString(R.string.quickly_cz),
                                new OkCancelListener() {
                                    @Override
                                    public void ok() {
                                        BundleParamsBean bundle = new BundleParamsBean();
                                        bundle.addParam("price", stream.wisdomQuantity);
                                        ActivityLauncher.startActivityWithParams(mContext, GetWisdomDouFrg.class, bundle);
                                    }

                                    @Override
                                    public void cancel() {

                                    }
                                });
                        dialog.showDialog(getFragmentManager(), "less_zhd");
                    } else if (response_result.data.result == 1) {// 支付失败
                        if (!TextUtils.isEmpty(response_result.data.message)) {
                            Toast.makeText(mContext, response_result.data.message, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, getString(R.string.buy_fail), Toast.LENGTH_SHORT).show();
                        }
                    } else if (response_result.data.result == 2) {// 支付成功
                        Toast.makeText(mContext, getString(R.string.buy_success), Toast.LENGTH_SHORT).show();
                        enterLiveRoom(response, stream);
                    }
                }
            }

            @Override
            public void onFailure(int errorType, Object error) {
                dismissLoadingFrame();
            }
        });
    }

    /**
     * Stops with a toast for the "end" and "notstarted" statuses. Otherwise it opens the host
     * screen for the anchor and the player screen for everyone else.
     */
    public void enterLiveRoom(StreamStatusResult response, StreamListResult.StreamInfo stream) {
        if (TextUtils.equals(response.data.streamStatus, "end")) {
            Toast.makeText(mContext, "直播已结束", Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.equals(response.data.streamStatus, "notstarted")) {
            Toast.makeText(mContext, "直播已结束", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // Only non-anchors are stopped by a "disconnected" status, so an anchor can still
            // enter a disconnected stream.
            if (response.data.isAnchor == 0 && TextUtils.equals(response.data.streamStatus, "disconnected")) {
                Toast.makeText(mContext, "主播稍微离开一会儿，请稍后尝试", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The follow status from the status reply is copied onto the stream before it is
        // serialized into the intent under "stream".
        stream.isAttention = response.data.isAttention;
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("stream", stream);
        intent.putExtras(bundle);
        // isAnchor 1 opens the host screen; any other value opens the player screen.
        if (response.data.isAnchor == 1) {//是主播
            intent.setClass(mContext, LiveHostAct.class);
        } else {
            intent.setClass(mContext, LivePlayerAct.class);
        }
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(Logger.TAG, "devlog", "onActivityResult");
        switch (requestCode) {
            case 1:
                collectOrPraise(requestCode);
                break;
            case 2:
                Logger.debug(Logger.TAG, "devlog", "onActivityResult: =2");
                collectOrPraise(requestCode);
                break;
            case 4:
                collectOrPraise(requestCode);
                break;
        }
    }

    /**
     * Sends a collect or praise request for the row in selectedPosition and writes the returned
     * praise count back into that row.
     */
    public void collectOrPraise(final int type) {
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }
        CollectAndPraiseRequest request = new CollectAndPraiseRequest();
        request.userId = App.getUserInfo().user_id;
        // selectedPosition is an adapter index used here on growListResult, so it points to the
        // right row only while the adapter is showing that same list.
        request.timeline_id = growListResult.data.list.get(selectedPosition).id;
        request.type = type;
        request.maintype = App.getCacheSize();
        HttpRequester.getInstance().sendDataWithAes(mContext, ApiUrls.collectAndPraiseUrl, request, CollectAndPraiseCommenResult.class, new ResponseCallback<CollectAndPraiseCommenResult>() {
            @Override
            public void onSuccess(CollectAndPraiseCommenResult response) {
                if (response.data != null) {
                    if (!isResultEmpty(growListResult)) {
                        // The praise count replaces goodNum as a string. notifyDataSetChanged
                        // redraws the row because the adapter shows this same list.
                        growListResult.data.list.get(selectedPosition).goodNum = String.valueOf(response.data.praiseNum);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(int errorType, Object error) {
            }
        }, false);
    }

    /**
     * Requests feed ads only for a logged-in user, sending screen, device, network and, when
     * recent enough, location details along with the ad type.
     */
    public void loadAds(Context context, int type) {
        if (UserSessionManager.getInstance().checkLogin(context)) {
            DisplayMetrics dm = ScreenUtils.getDisplayMetrics(context);

            // Screen size is sent as width x height. The ratio size keeps the width and uses a
            // height of width*259/720 in integer math; for a width of 1080 that is 388.
            String dpi = dm.widthPixels + "x" + dm.heightPixels;
            String sei = dm.widthPixels + "x" + (dm.widthPixels * 259 / 720);

            BannerADsRequest bannerAdRequest = new BannerADsRequest();
            if (App.getUserInfo() != null) {
                bannerAdRequest.user_id = App.getUserInfo().user_id;
                bannerAdRequest.school_id = App.getUserInfo().school_id;
            }
            bannerAdRequest.type = type;
            bannerAdRequest.connt = ScreenUtils.getConnectType(context);
            bannerAdRequest.imei = ScreenUtils.getImei(context);
            bannerAdRequest.andid = ScreenUtils.getAndroidId(context);
            bannerAdRequest.ratio_type = sei;
            bannerAdRequest.ip = ScreenUtils.getIpAddress(context);
            bannerAdRequest.ua = UserAgentUtils.getUserAgent(context);
            bannerAdRequest.screenSize = dpi;
            bannerAdRequest.density = dm.density + "";
            SaveLocationInfo saveLocationInfo = CacheUtils.<SaveLocationInfo>read(context,
                    "location_info", SaveLocationInfo.class);
            // The saved location is sent only if it was saved less than App.oneDayMillis ago;
            // older or missing data leaves the location fields unset.
            if (saveLocationInfo != null
                    && System.currentTimeMillis() - saveLocationInfo.savetime < App.oneDayMillis) {
                bannerAdRequest.lng = saveLocationInfo.lng;
                bannerAdRequest.lat = saveLocationInfo.lat;
                bannerAdRequest.privince = saveLocationInfo.privince;
                bannerAdRequest.city = saveLocationInfo.city;
                bannerAdRequest.area = saveLocationInfo.area;
            }
            bannerAdRequest.targetUrl = ApiUrls.ugcAdsUrl;
            bannerAdRequest.showFailMsg = false;
            bannerAdRequest.buseragent = true;
            HttpRequester.getInstance().sendPost(context, bannerAdRequest, new ResponseCallback<UgcADsResult>() {
                @Override
                public void onSuccess(UgcADsResult response) throws Exception {
                    // A reply counts only with no error and at least one pic. Exposure records are
                    // cleared before the new ads are stored.
                    if (response != null && TextUtils.isEmpty(response.error) && ListUtils.size(response.pics) != 0) {
                        adapter.clearExposures();
                        ugcAds = null;
                        ugcAds = response;
                        // If the list response already set adsReady, the ads are inserted now
                        // using the same order rule as the list callback. Otherwise they wait in
                        // ugcAds for the first-page response.
                        if (adsReady && !isResultEmpty(growListResult)) {
                            int inserted = 0;
                            for (int index = 0; index < ugcAds.pics.size(); index++) {
                                UgcADsResult.BannerImg img = ugcAds.pics.get(index);
                                if (img.order > 1 && img.order - 1 < growListResult.data.list.size() - 2) {//在数据源的第一页中保证不要放在最一条上
                                    GrowListResult.ReData.Recomment recomment = new GrowListResult().new ReData().new Recomment();
                                    if (img.ads.size() == 1) {
                                        recomment.picType = 6;
                                        recomment.recommendType = "50";
                                    } else {
                                        recomment.picType = 7;
                                    }
                                    recomment.ugcADs = img;
                                    growListResult.data.list.add(img.order + inserted - 1, recomment);
                                    inserted++;
                                }
                            }

                            ugcAds = null;
                            adapter.setData(growListResult.data.list);
                        }
                    }
                }

                @Override
                public void onFailure(int errorType, Object error) {
                    // Clearing ugcAds keeps a later list response from inserting ads that are no
                    // longer pending.
                    ugcAds = null;
                    Logger.error("ssss", "aaaaa");
                }
            });
        }
    }

    /**
     * Checks only for null levels, so a list that is present but has zero items still counts as
     * not empty.
     */
    private boolean isResultEmpty(GrowListResult result) {
        return result == null || result.data == null || result.data.list == null;
    }
}

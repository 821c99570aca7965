/*
 * Shows the user's circle tab: a list of joined circles (at most 10), a paged list of three
 * recommended circles, a scrolling banner ad with page dots, and a popup ad dialog. initView wires
 * the views, shows the joined circles cached for this user, and fires the popup and banner ad
 * requests. onResume and pull-to-refresh reload the lists from the server, and onPause writes the
 * joined list back to the cache. Recommendation paging is tracked by requestPage, loadedPage and
 * nextPage. Counts and load failures from the joined-circle request go to a static listener set
 * through setTabListener.
 */
package com.torvetia.publicmodule.mycircle;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.module.CircleUrls;
import com.torvetia.publicmodule.module.adapter.MyCircleAdapter;
import com.torvetia.publicmodule.module.adapter.RecommendCircleAdapter;
import com.torvetia.publicmodule.module.bean.MyCircleCache;
import com.torvetia.publicmodule.module.bean.TopId;
import com.torvetia.publicmodule.module.bean.request.MyCircleTabReq;
import com.torvetia.publicmodule.module.bean.request.RecommendCircleReq;
import com.torvetia.publicmodule.module.bean.result.MyCircleTabRes;
import com.torvetia.publicmodule.module.bean.result.RecommendCircleRes;
import com.torvetia.publicmodule.module.dialog.AdDialog;
import com.torvetia.publicmodule.mycircle.frg.CircleDetailsFrg;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.torritra.utils.DateUtils;
import net.torritra.utils.ListUtils;
import net.torritra.utils.ScreenUtils;
import net.torritra.widget.DensityUtils;
import net.torritra.widget.InternalListView;
import net.torritra.widget.scrollpager.AutoScrollViewPagerDot;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.net.ads.BannerAdManager;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.core.view.ScrollAdsView;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BannerADsResult;
import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.cache.CacheUtils;

/**
 * The fragment is its own click handler, item listener for the joined list, JoinListener for the
 * recommend adapter, header-refresh listener and banner scroll listener.
 */
public class MyCircleTabFrg extends BaseFrg implements AdapterView.OnItemClickListener, RecommendCircleAdapter.JoinListener,
        PullToRefreshView.OnHeaderRefreshListener, ScrollAdsView.OnBannerScrollListener {

    private InternalListView myCircleList;
    private MyCircleAdapter myCircleAdapter;
    private RecommendCircleAdapter recommendAdapter;
    private InternalListView recommendList;
    private LinearLayout findCircleLayout;
    private LinearLayout createCircleLayout;
    private LinearLayout noCircleLayout;
    private RelativeLayout joinMoreLayout;
    private TextView allTextView;
    private ImageView nextImage;
    private ScrollAdsView adsView;
    private AutoScrollViewPagerDot adPager;
    private ScrollView scrollView;
    private TextView changeCircleView;
    private RelativeLayout recommendLayout;
    private View recommendDivider;
    private PullToRefreshView refreshView;
    /**
     * Read in initView from the cache key "my_circle_list" plus user_id. onPause saves a fresh
     * MyCircleCache under the same key rather than this field.
     */
    private MyCircleCache myCircleCache;
    /**
     * Holds the first picture of the popup ad response. It is kept so the dialog callbacks and
     * onResume can report clicks and exposure for it.
     */
    private BannerADsResult.BannerImg popupAd;
    /**
     * True from the moment the popup dialog is shown until onAdClose. While true, onResume reports
     * the exposure again.
     */
    private boolean popupAdShowing;
    /**
     * Replaced in loadMyCircles by the cached "top_circles" value for the user. The cached value
     * may be null, in which case no circle ids are sent.
     */
    private TopId topIds = new TopId();
    private FrameLayout adLayout;
    /**
     * Text handed to the pull-to-refresh header when a refresh completes.
     */
    private String refreshLabel = " ";

    /**
     * Page of the most recent recommendation request. The success callback reads this field when
     * the response arrives, not the value it had when the request was sent.
     */
    private int requestPage = 1;
    /**
     * Page the server said comes next. Example: all three counters start at 1. A reload of page 1
     * that returns nextPage 2 sets loadedPage 1 and nextPage 2, so tapping change requests page 2.
     */
    private int nextPage = 1;
    /**
     * Last page that returned at least one item. Reloads ask for this page again, so a resume
     * keeps the user on the page they were viewing.
     */
    private int loadedPage = 1;

    @Override
    public int contentView() {
        return R.layout.frg_my_circle_tab;
    }

    @Override
    public boolean titleBarVisible() {
        return false;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        refreshView = (PullToRefreshView) findViewById(R.id.ptrf_my_circle);
        // The footer is disabled, so pulling from the top (onHeaderRefresh) is the only refresh
        // gesture.
        refreshView.setRefreshFooterState(false);
        refreshView.setOnHeaderRefreshListener(this);
        adLayout = (FrameLayout) findViewById(R.id.fl_sav);
        allTextView = (TextView) findViewById(R.id.tv_all);
        nextImage = (ImageView) findViewById(R.id.iv_next);
        changeCircleView = (TextView) findViewById(R.id.tv_change_circle);
        changeCircleView.setOnClickListener(this);
        scrollView = (ScrollView) findViewById(R.id.sv);
        recommendLayout = (RelativeLayout) findViewById(R.id.rl_recommend_cirlce);
        recommendDivider = findViewById(R.id.v_recommend_my);
        allTextView.setOnClickListener(this);
        noCircleLayout = (LinearLayout) findViewById(R.id.ll_no_my_circle);
        joinMoreLayout = (RelativeLayout) findViewById(R.id.rl_join_more_circle);
        findCircleLayout = (LinearLayout) findViewById(R.id.ll_find_circle);
        createCircleLayout = (LinearLayout) findViewById(R.id.ll_create_circle);
        findCircleLayout.setOnClickListener(this);
        createCircleLayout.setOnClickListener(this);
        joinMoreLayout.setOnClickListener(this);
        myCircleList = (InternalListView) findViewById(R.id.lvfs_my_circle_tab);
        myCircleList.setOnItemClickListener(this);
        myCircleAdapter = new MyCircleAdapter(mContext);
        myCircleAdapter.setShowShortLine(false);
        myCircleList.setAdapter(myCircleAdapter);
        // The cache is read only with a logged-in user. The key includes user_id, so each user's
        // cached list is kept apart.
        if (App.getUserInfo() != null) {
            myCircleCache = CacheUtils.getObject(mContext, "my_circle_list" + App.getUserInfo().user_id, MyCircleCache.class);
        }
        // Cached circles appear at once, before the network reload in onResume replaces them. An
        // empty cache leaves the adapter untouched.
        if (myCircleCache != null && myCircleCache.size() > 0) {
            myCircleAdapter.setData(myCircleCache);
        }
        scrollView.smoothScrollTo(0, 0);
        recommendList = (InternalListView) findViewById(R.id.lvfs_recommend_circle_tab);
        recommendAdapter = new RecommendCircleAdapter(mContext);
        recommendAdapter.setHideDivider(true);
        recommendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a recommended row requests a join through the adapter instead of opening
                // the circle. The adapter's JoinListener is this fragment (set below).
                RecommendCircleRes.RecommendCircleItem recommendCircleItem = recommendAdapter.getData().get(position);
                recommendAdapter.requestJoin(recommendCircleItem.circle_id, true);
                // The stat key is passed to StatReporter only when the user's style is 2, the same
                // guard used by every click handler here.
                if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
                    StatReporter.getInstance().checkEmpty("gP_3.11");
                }
            }
        });
        recommendAdapter.setListener(this);
        recommendList.setAdapter(recommendAdapter);
        adsView = (ScrollAdsView) findViewById(R.id.sav);
        // Fixes the banner at a 720:259 aspect ratio, the same ratio used for the size string in
        // loadBannerAds.
        adsView.setScale(720, 259);
        // Default autoscroll delay. loadBannerAds replaces it when the first ad carries a positive
        // duration.
        adsView.getAdContentView().setDelayMillis(3500);
        adsView.setCloseButtonView(View.GONE);
        adsView.setScrollCurrentItemListener(this);
        adsView.setVisibility(View.VISIBLE);
        // If the placeholder background cannot be decoded for lack of memory, the banner is left
        // without it instead of crashing.
        try {
            adsView.setBackgroundResource(R.drawable.circle_ads_def);
        } catch (OutOfMemoryError e) {

        }
        adPager = (AutoScrollViewPagerDot) findViewById(R.id.asvpd);
        // A ScrollView keeps flinging after the finger lifts. On ACTION_UP this listener therefore
        // polls every 5 ms until scrollY stops changing, then decides whether the banner should
        // autoscroll. It returns false so the ScrollView still receives the touch.
        scrollView.setOnTouchListener(new View.OnTouchListener() {

            // Starts at 0. If the finger lifts with the view already at the top, the first poll
            // sees no change and checks at once.
            private int lastScrollY = 0;
            // Tags these polling messages so handleMessage ignores any other message.
            private int scrollMessageWhat = -9983761;
            // A Handler built without a Looper binds to the creating thread, here the UI thread
            // running initView, so view calls in handleMessage are on the UI thread.
            Handler scrollHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    ScrollView scrollView = (ScrollView) msg.obj;
                    if (msg.what == scrollMessageWhat) {
                        // Example: the finger lifts at scrollY 300. The first poll finds 0 ≠ 300,
                        // stores 300 and polls again; if the next poll still reads 300, the scroll
                        // has settled and the check runs.
                        if (lastScrollY == scrollView.getScrollY()) {
                            checkAdVisibility(scrollView);
                        } else {
                            scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(scrollMessageWhat, scrollView), 5);
                            lastScrollY = scrollView.getScrollY();
                        }
                    }
                }
            };

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(scrollMessageWhat, v), 5);
                }
                return false;
            }

            // location[1] is the ad layout's top edge on screen; a negative value means it has
            // moved above the top of the screen. Example: if dip2px(48) is 96, autoscroll stops at
            // a top of -130 (130 ≥ 122) and resumes at -100.
            private void checkAdVisibility(ScrollView scrollView) {
                // A hidden banner area leaves autoscroll as it is.
                if (adLayout.getVisibility() == View.VISIBLE) {
                    int[] location = new int[2];
                    adLayout.getLocationOnScreen(location);
                    if (location[1] < 0) {
                        if (Math.abs(location[1]) >= DensityUtils.dip2px(mContext, 48) + 26) {
                            //广告区域滚出屏幕超过一定距离时停止自动滚动
                            adsView.stopScroll();
                        } else {
                            adsView.startScroll();
                        }
                    } else {
                        adsView.startScroll();
                    }

                }
            }
        });

        // Both ad requests are sent once when the view is built. The banner is also reloaded on
        // pull-to-refresh.
        loadPopupAd();
        loadBannerAds();
    }

    private void loadPopupAd() {
        // Pixel size of a 270x340 dp dialog, sent with the request for slot 11.
        String size = DensityUtils.dip2px(mContext, 270) + "x" + DensityUtils.dip2px(mContext, 340);
        BannerAdManager.getInstance().requestAds(mContext, 11, new ResponseCallback<BannerADsResult>() {
            @Override
            public void requestSucceed(BannerADsResult result) throws Exception {
                // An empty response shows nothing and keeps any earlier popupAd.
                if (ListUtils.size(result.pics) == 0) {
                    return;
                }
                popupAd = result.pics.get(0);
                // The stored date is written only when the dialog is closed. Once closed on a day,
                // the popup is not shown again that day; if it was never closed, it can show again
                // on a later load.
                final String lastShowDate = CacheUtils.getString(mContext, "circle_home_popup_ad");
                final String date = DateUtils.formatDate(new Date(), "yyyy-MM-dd");
                if (lastShowDate.equals(date)) {
                    return;
                }
                // The dialog opens only after the image has loaded, so it never appears without
                // its picture. Failed or cancelled loads show nothing.
                ImageLoader.getInstance().loadImage(popupAd.url, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        AdDialog.newInstance(popupAd, new AdDialog.AdListener() {
                            @Override
                            public void onAdClose() {
                                // Records today's date so later loads today return early, and
                                // clears the flag that makes onResume report exposure.
                                CacheUtils.putString(mContext, "circle_home_popup_ad", date);
                                popupAdShowing = false;
                            }

                            @Override
                            public void onAdClick() {
                                // Only type 1 ads react to a click. With is_pay 0, the target
                                // opens in a web view titled with the ad title.
                                if (popupAd.type == 1) {
                                    if (popupAd.is_pay == 0) {
                                        BundleParamsBean paramsBean = new BundleParamsBean();
                                        paramsBean.addParam("web_url", popupAd.target);
                                        paramsBean.addParam("web_title", popupAd.title);
                                        ActivityLauncher.startActivityWithParams(mContext, WebViewDetailAct.class, paramsBean);
                                    } else if (popupAd.is_pay == 1) {
                                        // With no logged-in user this returns before the click
                                        // report below.
                                        if (App.getUserInfo() == null) {
                                            return;
                                        }
                                        BundleParamsBean paramsBean = new BundleParamsBean();
                                        paramsBean.addParam("web_url", popupAd.target)
                                                .addParam("is_member", App.getUserInfo().is_member)
                                                .addParam("year", popupAd.year)
                                                .addParam("month", popupAd.month);

                                    }
                                    // Clicks are reported only for ads marked is_exposure 1.
                                    if (popupAd.is_exposure == 1) {
                                        BannerAdManager.getInstance().reportClick(mContext, popupAd);
                                    }
                                }
                            }
                        }).showDialog(getFragmentManager(), "");
                        // Exposure is reported once when the dialog opens. onResume repeats the
                        // report while the flag stays set.
                        popupAdShowing = true;
                        if (popupAd.is_exposure == 1) {
                            BannerAdManager.getInstance().reportExposure(mContext, popupAd);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            }

            @Override
            public void requestFailed(int requstCode, Object error) {

            }
        }, size);
    }

    /**
     * Called from both recommendation callbacks, so the refresh header closes when the
     * recommendation request ends, whatever the joined-circle and banner requests are doing.
     */
    private void finishRefresh() {
        refreshView.onHeaderRefreshComplete(refreshLabel);
    }

    /**
     * Needs a logged-in user: App.getUserInfo() is dereferenced without a check. Always asks for
     * page 1 with a limit of 10, adding pinned circle ids when the cache has any.
     */
    public void loadMyCircles() {
        topIds = CacheUtils.getObject(this.mContext, "top_circles" + App.getUserInfo().user_id, TopId.class);
        MyCircleTabReq myCircleReq = new MyCircleTabReq();
        myCircleReq.user_id = App.getUserInfo().user_id;
        myCircleReq.pages = 1;
        myCircleReq.limit = 10;

        if (topIds != null && topIds.size() > 0) {
            myCircleReq.circle_id = topIds;
        }
        HttpRequester.getInstance().sendJson(mContext, CircleUrls.userIndexCircleUrl, myCircleReq, MyCircleTabRes.class, new ResponseCallback<MyCircleTabRes>() {
            @Override
            public void requestSucceed(MyCircleTabRes result) {
                ArrayList<MyCircleTabRes.CircleItem> list = result.circle_list;
                int unreadCount = result.circle_new_subject;
                int user_messages = result.user_messages;

                // Counts are forwarded before the list is handled, even when the list is empty.
                if (tabListener != null) {
                    tabListener.onCountsUpdated(unreadCount, user_messages);
                }

                if (list != null && ListUtils.size(list) > 0) {
                    ArrayList<MyCircleTabRes.CircleItem> myList;
                    // Keeps at most 10 rows. Example: 14 items yield the first 10, copied into a
                    // new list because subList only views the original.
                    if (list.size() > 10) {
                        myList = new ArrayList(list.subList(0, 10));
                    } else {
                        myList = list;
                    }
                    allTextView.setVisibility(View.VISIBLE);
                    nextImage.setVisibility(View.VISIBLE);
                    noCircleLayout.setVisibility(View.GONE);
                    joinMoreLayout.setVisibility(View.VISIBLE);
                    myCircleAdapter.setData(myList);
                } else {
                    allTextView.setVisibility(View.GONE);
                    nextImage.setVisibility(View.GONE);
                    myCircleAdapter.getData().clear();
                    myCircleAdapter.notifyDataSetChanged();
                    noCircleLayout.setVisibility(View.VISIBLE);
                    joinMoreLayout.setVisibility(View.GONE);
                }
                // Keeps the embedded lists from taking focus, which could scroll the page away
                // from the top position set next.
                myCircleList.setFocusable(false);
                recommendList.setFocusable(false);
                scrollView.smoothScrollTo(0, 0);
            }

            @Override
            public void requestFailed(int requstCode, Object error) {
                if (tabListener != null) {
                    tabListener.onLoadFailed();
                }
            }
        });
    }

    /**
     * isReload true asks again for loadedPage; false advances to nextPage (the change button).
     */
    public void loadRecommendCircles(boolean isReload) {
        if (isReload) {
            requestPage = loadedPage;
        } else {
            requestPage = nextPage;
        }
        // The loading frame is shown only on a first load: page 1 with no rows yet. Reloads over
        // existing rows update quietly.
        if (requestPage == 1 && recommendAdapter.getData().size() == 0) {
            showLoadingFrame(LOADING_NAVBAR_BELOW);
        }
        RecommendCircleReq recommendCircleReq = new RecommendCircleReq();
        recommendCircleReq.user_id = App.getUserInfo().user_id;
        recommendCircleReq.page = requestPage;
        // Three recommendations per page, filtered by the user's style value.
        recommendCircleReq.size = 3;
        recommendCircleReq.style = App.getUserInfo().style;

        HttpRequester.getInstance().sendJson(mContext, CircleUrls.recomCircleListUrl,
                recommendCircleReq, RecommendCircleRes.class, new ResponseCallback<RecommendCircleRes>() {
                    @Override
                    public void requestSucceed(RecommendCircleRes result) {
                        // The loading frame and refresh header are released before the null check,
                        // so an empty body still ends the refresh.
                        dismissLoadingFrame();
                        finishRefresh();
                        if (result == null) {
                            return;
                        }
                        if (result.list != null && result.list.size() > 0) {
                            // loadedPage and nextPage advance only when the page has items.
                            loadedPage = requestPage;
                            nextPage = result.nextPage;
                            recommendLayout.setVisibility(View.VISIBLE);
                            recommendList.setVisibility(View.VISIBLE);
                            recommendDivider.setVisibility(View.VISIBLE);
                            ArrayList<RecommendCircleRes.RecommendCircleItem> list = result.list;
                            if (list != null) {
                                recommendAdapter.setData(list);
                            }
                        } else {
                            // An empty page hides the header row and clears the rows. The list and
                            // divider are hidden only when page 1 is empty. Example: change
                            // requests page 3 and gets nothing; since nextPage stays 3, the next
                            // change asks for page 3 again.
                            recommendLayout.setVisibility(View.GONE);
                            recommendAdapter.getData().clear();
                            recommendAdapter.notifyDataSetChanged();
                            if (requestPage == 1) {
                                recommendList.setVisibility(View.GONE);
                                recommendDivider.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void requestFailed(int requstCode, Object error) {
                        dismissLoadingFrame();
                        finishRefresh();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Both ids open the full joined-circle screen; the stat key depends on which view was
        // tapped.
        if (i == R.id.tv_all || i == R.id.iv_next) {
            if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
                if (v.getId() == R.id.tv_all) {
                    StatReporter.getInstance().checkEmpty("gP_3.5");
                } else {
                    StatReporter.getInstance().checkEmpty("gP_3.9");
                }
            }
            ActivityLauncher.startActivity(mContext, MyCircleFrg.class);
        } else if (i == R.id.ll_find_circle) {
            if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
                StatReporter.getInstance().checkEmpty("gP_3.6");
            }
            ActivityLauncher.startActivity(mContext, AllCircleFrg.class);
        } else if (i == R.id.ll_create_circle) {
            if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
                StatReporter.getInstance().checkEmpty("gP_3.7");
            }
            ActivityLauncher.startActivity(mContext, CreateCircleFrg.class);
        } else if (i == R.id.rl_join_more_circle) {
            // Opens the same screen as the find-circle entry, but passes no stat key.
            ActivityLauncher.startActivity(mContext, AllCircleFrg.class);
        } else if (i == R.id.tv_change_circle) {
            if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
                StatReporter.getInstance().checkEmpty("gP_3.10");
            }
            // Requests the next page of recommendations, replacing the three shown.
            loadRecommendCircles(false);
        }
    }

    @Override
    public void onScrollCurrentItem(int index) {
        // Keeps the dot indicator on the banner's current page.
        adPager.setCurrentPage(index);
    }

    private void loadBannerAds() {
        // Without login the request is skipped, and adLayout keeps its previous visibility.
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            // 没有登录 广告也不显示
            return;
        }
        DisplayMetrics displayMetrics = ScreenUtils.getDisplayMetrics(mContext);
        // Height follows the 720:259 ratio with integer division. Example: width 1080 gives
        // 1080*259/720 = 388 (388.5 truncated), so the size is "1080x388".
        String size = displayMetrics.widthPixels + "x" + displayMetrics.widthPixels * 259 / 720;
        BannerAdManager.getInstance().requestAds(mContext, 14, new ResponseCallback<BannerADsResult>() {
            @Override
            public void requestSucceed(BannerADsResult result) throws Exception {
                // An empty response hides the whole banner area.
                if (result.pics == null || result.pics.size() <= 0) {
                    adLayout.setVisibility(View.GONE);
                } else {
                    adLayout.setVisibility(View.VISIBLE);
                    BannerADsResult.BannerImg ad = result.pics.get(0);
                    // Only the first ad's duration matters. A value of 0 or less keeps the current
                    // delay.
                    if (ad.duration > 0) {
                        adsView.getAdContentView().setDelayMillis(ad.getScrollDuration());
                    }
                    showBannerAds(result.pics);
                }
            }

            @Override
            public void requestFailed(int requstCode, Object error) {
                // The area is hidden only when the error is a BaseResult; other failures leave it
                // as it was.
                if (error instanceof BaseResult) {
                    adLayout.setVisibility(View.GONE);
                }
            }
        }, size);
    }

    private void showBannerAds(List<BannerADsResult.BannerImg> list) {

        adsView.setAds(list, 5);
        // The dot count equals the number of ads, and the selected dot follows the content view's
        // current item.
        adPager.setDotCount(ListUtils.size(list));
        adPager.setCurrentPage(adsView.getAdContentView().getCrruentId());
        adPager.setDotCount(ListUtils.size(list));
        adPager.setCurrentPage(adsView.getAdContentView().getCrruentId());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume reloads both lists for a logged-in user. Recommendations reload loadedPage
        // rather than returning to page 1.
        if (App.getUserInfo() != null) {
            loadRecommendCircles(true);
            loadMyCircles();
        }
        // Autoscroll restarts only when there is more than one banner child, matching the stop
        // condition in onPause.
        if (adsView.getAdContentView().getChildCount() > 1) {
            adsView.startScroll();
        }
        // Each resume reports a fresh exposure for a popup ad only while its dialog is showing.
        if (popupAdShowing && popupAd != null && popupAd.is_exposure == 1) {
            BannerAdManager.getInstance().reportExposure(mContext, popupAd);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Copies the adapter rows into a new cache object and saves it under the user's key, which
        // initView reads next time. An empty adapter saves an empty cache, which initView then
        // ignores.
        ArrayList<MyCircleTabRes.CircleItem> items = myCircleAdapter.getData();
        if (items != null) {
            MyCircleCache cache = new MyCircleCache();
            for (int i = 0; i < items.size(); i++) {
                cache.add(items.get(i));
            }

            if (App.getUserInfo() != null) {
                CacheUtils.putObject(mContext, "my_circle_list" + App.getUserInfo().user_id, cache);
            }
        }
        // Stops autoscroll while the fragment is paused, under the same child-count rule as
        // onResume.
        if (adsView.getAdContentView().getChildCount() > 1) {
            adsView.stopScroll();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BundleParamsBean paramsBean = new BundleParamsBean();
        // The clicked position indexes the adapter's data list directly to get the circle id.
        paramsBean.addParam("circle_id", myCircleAdapter.getData().get(position).circle_id);
        ActivityLauncher.startActivityWithParams(mContext, CircleDetailsFrg.class, paramsBean);
        if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
            StatReporter.getInstance().checkEmpty("gP_3.8");
        }
    }

    @Override
    public void onJoined(int circleID) {
        BundleParamsBean paramsBean = new BundleParamsBean();
        paramsBean.addParam("circle_id", circleID);
        ActivityLauncher.startActivityWithParams(mContext, CircleDetailsFrg.class, paramsBean);
    }

    @Override
    public void onJoinFailed() {
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadMyCircles();
        loadBannerAds();
        loadRecommendCircles(true);
    }

    /**
     * Receives the new-subject and message counts from each joined-circle response, or a failure
     * signal.
     */
    public interface MyCircleTabListener {
        void onCountsUpdated(int newSubjectCount, int messageCount);

        void onLoadFailed();
    }

    /**
     * Static, so all instances share one listener. The last one set receives callbacks from any
     * instance, and it stays set after the fragment is gone.
     */
    private static MyCircleTabListener tabListener;

    public void setTabListener(MyCircleTabListener listener) {
        tabListener = listener;
    }
}

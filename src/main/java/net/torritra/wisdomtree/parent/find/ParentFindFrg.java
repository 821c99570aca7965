/*
 * Builds the parent app's "learn/discover" screen: a top auto-scrolling banner carousel, a
 * two-slot menu ad area, a menu grid, and a tab ViewPager inside a collapsing ScrollableLayout
 * wrapped by a pull-to-refresh frame. initView(Bundle) wires every view, registers a menu-update
 * broadcast receiver, then calls loadData, which requests both ad sets and refreshes the menu
 * area. A pull-to-refresh reloads the current tab, both ad sets and the menu, and is ended either
 * by postStopRefresh or by a 30-second fallback timer. The scroll layout, pager, adapter and tab
 * strip sit in static fields so the static scrollToLastTab/scrollToFirstTab helpers can reach
 * them, which requires initView to have run first.
 */
package net.torritra.wisdomtree.parent.find;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvetia.process.AppSetup;
import com.torritra.wisdomtree.R;

import com.nostra13.universalimageloader.core.assist.FailReason;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.ListUtils;
import net.torritra.utils.Logger;
import net.torritra.utils.NetworkUtils;
import net.torritra.utils.ScreenUtils;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.widget.scrollpager.AutoScrollViewPagerDot;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.frg.CircleVideoPreviewFrg;
import net.torritra.wisdomtree.core.net.ads.BannerAdManager;
import net.torritra.wisdomtree.core.net.manager.DirectFlowManager;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.IntentSupportChecker;
import net.torritra.wisdomtree.core.utils.NativeInfoDispatcher;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.core.view.ScrollAdsView;
import net.torritra.wisdomtree.core.view.scrollablelayout.MyPtrClassicHeader;
import net.torritra.wisdomtree.core.view.scrollablelayout.ScrollableHelper;
import net.torritra.wisdomtree.core.view.scrollablelayout.ScrollableLayout;
import net.torritra.wisdomtree.core.view.scrollablelayout.VPPtrClassicFrameLayout;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BannerADsResult;
import net.torritra.wisdomtree.net.bean.BannerADsResult.BannerImg;
import net.torritra.wisdomtree.net.bean.RequestCfgBean;
import net.torritra.wisdomtree.parent.common.widget.FindMenuAreaLayout;
import net.torritra.wisdomtree.parent.common.widget.FindTabStrip;

public class ParentFindFrg extends BaseFrg implements ScrollAdsView.OnBannerScrollListener {
    private static ScrollableLayout scrollLayout;
    private static ViewPager tabViewPager;
    private FindMenuAreaLayout menuArea;

    public UpdateFindMenuReceiver menuReceiver;
    public static boolean scrollToTabOnResume;
    private VPPtrClassicFrameLayout refreshFrame;
    private static FindPagerAdapter pagerAdapter;
    private static FindTabStrip tabStrip;
    private ScrollAdsView adsView;
    private AutoScrollViewPagerDot adsDotPager;
    private static int maxScrollY;
    //上次滚动的位置
    private int lastScrollState = -1;
    /**
     * Menu-ad result behind slots A and B; set only when two or more pictures arrived, otherwise
     * null, and onClick ignores taps on the slots while it is null.
     */
    private BannerADsResult bannerResult = null;
    private LinearLayout adLayout;
    private LinearLayout adLayoutA;
    private LinearLayout adLayoutB;
    private ImageView adImageA;
    private ImageView adImageB;
    private ImageView adPlayIconA;
    private ImageView adPlayIconB;
    private TextView adTitleA;
    private TextView adTitleB;
    private ImageView closeAdButton;
    private FrameLayout adFrame;

    /**
     * Carousel images currently shown; replaced on each successful load and edited in place when
     * the close button removes ad entries, so indexes from onScrollCurrentItem and
     * currentBannerIndex refer to this list.
     */
    private List<BannerImg> bannerImgs = new ArrayList<>();
    private int currentBannerIndex = 0;

    @Override
    public int contentView() {
        return R.layout.frg_parent_find;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    /**
     * Members with attendance_type 1 get a right-hand scan icon whose btn_right click opens
     * ScanSignInAct in onClick; others get a plain title. The receiver registered here stays
     * active until onDestroy unregisters it.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        if (App.getUserInfo() != null && App.getUserInfo().attendance_type == 1) {
            initTitleBarOnlyRight(R.string.learn, R.drawable.icon_scan);
        } else {
            initTitleBar(R.string.learn);
        }

        // 注册广播
        AppSetup.initPlayerSdk(App.getInstance());
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.zhimajie.updatemenu");
        menuReceiver = new UpdateFindMenuReceiver();
        getActivity().registerReceiver(menuReceiver, filter);

        initView();
        loadData();
    }

    protected void initView() {
        // The top divider comes from a shared layout and may be absent, hence the null check
        // before hiding it.
        View topLine = findViewById(com.android.volley.R.id.top_line);
        if (topLine != null) {
            topLine.setVisibility(View.GONE);
        }

        adsView = (ScrollAdsView) findViewById(R.id.autoScrollView);
        // 720:259 is the carousel aspect ratio; loadBannerAds requests images at the same ratio of
        // the screen width.
        adsView.setScale(720, 259);
        adsView.getAdContentView().setDelayMillis(3500);
        adsView.setScrollCurrentItemListener(this);
        // If decoding the default background drawable runs out of memory, the error is caught and
        // the carousel is left without that background instead of crashing.
        try {
            adsView.setBackgroundResource(R.drawable.circle_ads_def);
        } catch (OutOfMemoryError e) {
        }
        adsDotPager = (AutoScrollViewPagerDot) findViewById(R.id.autoScrollViewDot);
        bannerResult = null;

        adLayout = (LinearLayout) findViewById(R.id.ll_ad);
        adLayoutA = (LinearLayout) findViewById(R.id.ll_find_ad_a);
        adLayoutB = (LinearLayout) findViewById(R.id.ll_find_ad_b);
        adImageA = (ImageView) findViewById(R.id.img_find_ad_a);
        adImageB = (ImageView) findViewById(R.id.img_find_ad_b);
        adPlayIconA = (ImageView) findViewById(R.id.img_find_ad_a_start);
        adPlayIconB = (ImageView) findViewById(R.id.img_find_ad_b_start);

        closeAdButton = (ImageView) findViewById(R.id.iv_close_ad);
        adFrame = (FrameLayout) findViewById(R.id.fl_ad);
        adTitleA = (TextView) findViewById(R.id.tv_find_ad_title_a);
        adTitleB = (TextView) findViewById(R.id.tv_find_ad_title_b);
        adPlayIconA.setOnClickListener(this);
        adPlayIconB.setOnClickListener(this);
        adImageA.setOnClickListener(this);
        adImageB.setOnClickListener(this);
        closeAdButton.setOnClickListener(this);

        scrollLayout = (ScrollableLayout) findViewById(R.id.scrollableLayout);

        tabViewPager = (ViewPager) findViewById(R.id.view_pager);
        pagerAdapter = new FindPagerAdapter(getChildFragmentManager());
        tabViewPager.setAdapter(pagerAdapter);

        // 默认显示第一个tab页的内容
        scrollLayout.getHelper().setCurrentScrollableContainer((ScrollableHelper.ScrollableChild) pagerAdapter.getItem(0));

        // lastScrollState starts at -1 and records the previous Y, so the branch fires once on the
        // transition to Y 0, not on every scroll event at the top; it also requires the adapter to
        // hold exactly two pages.
        scrollLayout.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                //判断当前上滑滚动到顶部,因为是连续滚动只调用一次scrollToTop()
                if (currentY == 0 && currentY != lastScrollState && pagerAdapter.getCount() == 2) {
                    int currentItem = tabViewPager.getCurrentItem();
                    // With two pages, 1 - currentItem is the other tab: current 0 gives 1, current
                    // 1 gives 0, so the hidden tab is reset to its top.
                    FindTabAbstractFrg fragment = (FindTabAbstractFrg) pagerAdapter.getItem(1 - currentItem);
                    if (fragment != null) {
                        fragment.scrollToTop();
                    }
                }
                lastScrollState = currentY;
            }
        });

        tabViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The scroll layout must always track the visible tab's scrollable child, or
                // collapsing and pull-to-refresh would be driven by the wrong list.
                scrollLayout.getHelper().setCurrentScrollableContainer((ScrollableHelper.ScrollableChild) pagerAdapter.getItem(position));
                if (position == 0) {
                    StatReporter.getInstance().reportEventSimple("JZ_FaXian_TouTiao", "click");
                } else {
                    StatReporter.getInstance().reportEventSimple("JZ_FaXian_ZhiBo", "click");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tabStrip = (FindTabStrip) findViewById(R.id.layout_tab_title);
        tabStrip.setViewPager(tabViewPager);

        menuArea = (FindMenuAreaLayout) findViewById(R.id.layout_menu_area);

        refreshFrame = (VPPtrClassicFrameLayout) findViewById(R.id.rotate_header_web_view_frame);
        final MyPtrClassicHeader header = new MyPtrClassicHeader(getContext());
        refreshFrame.setHeaderView(header);
        refreshFrame.addPtrUIHandler(header);
        refreshFrame.setPtrHandler(new in.srain.cube.views.ptr.PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh starts only when the scroll layout reports it is at a position
                // that allows it, so a pull inside an expanded or scrolled list scrolls instead.
                return scrollLayout.canPullToRefresh();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // 刷新
                refreshFrame.postDelayed(refreshRunnable, 200);
                // Removing any pending stop timer first means repeated pulls keep a single
                // 30-second fallback, restarting the window on each pull.
                refreshFrame.removeCallbacks(stopRefreshRunnable);
                refreshFrame.postDelayed(stopRefreshRunnable, 30 * 1000);
            }
        });
        refreshFrame.setResistance(2f);
        refreshFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshFrame.setDurationToClose(200);
        refreshFrame.setDurationToCloseHeader(50);
        // Horizontal drags are left to the tab ViewPager set below, so swiping between tabs does
        // not start a refresh.
        refreshFrame.disableWhenHorizontalMove(true);
        refreshFrame.setViewPager(tabViewPager);
    }

    /**
     * Runs 200 ms after a pull starts; the null check skips the work if the frame is gone. It
     * reloads the visible tab, both ad sets and the menu area.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (refreshFrame != null) {
                StatReporter.getInstance().reportEventSimple("JZ_FaXian_XiaLaShuaXin", "click");
                refreshCurrentTab();
                loadBannerAds();
                loadMenuAds();
                if (menuArea != null) {
                    menuArea.refresh();
                }
            }
        }
    };

    /**
     * Reads the fragment for the pager's current index from the adapter list, which
     * instantiateItem keeps pointing at the live fragment.
     */
    private void refreshCurrentTab() {
        int currentItem = tabViewPager.getCurrentItem();
        FindTabAbstractFrg fragment = (FindTabAbstractFrg) pagerAdapter.getItem(currentItem);
        if (fragment != null) {
            fragment.refresh();
        }
    }

    /**
     * Needs initView to have set menuArea first, since it is used here without a null check.
     */
    protected void loadData() {
        loadBannerAds();
        loadMenuAds();
        menuArea.refresh();
    }

    /**
     * Requests run only for a logged-in user; on failure nothing changes. The size string is width
     * x width*259/720, e.g. a 1080-pixel screen gives "1080x388" (279720/720 truncated).
     */
    private void loadBannerAds() {
        if (UserSessionManager.getInstance().checkLogin(mContext)) {
            DisplayMetrics dm = ScreenUtils.getDisplayMetrics(mContext);
            String scale = dm.widthPixels + "x" + dm.widthPixels * 259 / 720;
            BannerAdManager.getInstance().requestBannerAds(mContext, 19, new ResponseCallback<BannerADsResult>() {
                @Override
                public void requestSucceed(BannerADsResult bannerADsResult) throws Exception {
                    if (ListUtils.size(bannerADsResult.pics) == 0) {
                        ((ViewGroup) adsView.getParent()).setVisibility(View.GONE);
                    } else {
                        // The first picture's duration, when positive, replaces the default 3500
                        // ms carousel interval for the whole list.
                        BannerImg bannerResult = bannerADsResult.pics.get(0);
                        if (bannerResult.duration > 0) {
                            adsView.getAdContentView().setDelayMillis(bannerResult.getScrollDuration());
                        }
                        ((ViewGroup) adsView.getParent()).setVisibility(View.VISIBLE);
                        bannerImgs = bannerADsResult.pics;
                        showBanners(bannerADsResult.pics);
                        // The close button state follows the first image because the carousel
                        // starts at page 0; later pages update it through onScrollCurrentItem.
                        updateCloseButton(bannerImgs.get(0));
                    }
                }

                @Override
                public void requestFailed(int i, Object o) {

                }
            }, scale);
        }
    }

    /**
     * Menu ads are requested at half the screen width with a 2:1 ratio, e.g. 1080 pixels gives
     * "540x270".
     */
    private void loadMenuAds() {
        if (UserSessionManager.getInstance().checkLogin(mContext)) {
            DisplayMetrics dm = ScreenUtils.getDisplayMetrics(mContext);
            String scale = dm.widthPixels / 2 + "x" + dm.widthPixels / 4;

            BannerAdManager.getInstance().requestBannerAds(mContext, 25, new ResponseCallback<BannerADsResult>() {
                @Override
                public void requestSucceed(BannerADsResult result) throws Exception {
                    if (ListUtils.size(result.pics) == 0) {
                        adLayout.setVisibility(View.GONE);
                    } else {
                        adLayout.setVisibility(View.VISIBLE);
                        if (result.pics.size() > 0) {
                            // Only two or more pictures fill the area: with exactly one, the else
                            // branch below hides it and clears bannerResult. The first two
                            // pictures go to slots A and B; any further pictures are not shown.
                            if (result.pics.size() > 1) {
                                bannerResult = result;

                                if (result.pics.size() == 1) {
                                    adLayoutA.setVisibility(View.VISIBLE);
                                    adLayoutA.setVisibility(View.GONE);
                                    if (result.pics.get(0).videoFlag) {
                                        adPlayIconA.setVisibility(View.VISIBLE);
                                    } else {
                                        adPlayIconA.setVisibility(View.GONE);
                                    }
                                    showAdImage(adImageA, result.pics.get(0));
                                    adTitleA.setText(result.pics.get(0).title);
                                } else {
                                    adLayoutA.setVisibility(View.VISIBLE);
                                    adLayoutB.setVisibility(View.VISIBLE);

                                    if (result.pics.get(0).videoFlag) {
                                        adPlayIconA.setVisibility(View.VISIBLE);
                                    } else {
                                        adPlayIconA.setVisibility(View.GONE);
                                    }
                                    if (result.pics.get(1).videoFlag) {
                                        adPlayIconB.setVisibility(View.VISIBLE);
                                    } else {
                                        adPlayIconB.setVisibility(View.GONE);
                                    }

                                    adTitleA.setText(result.pics.get(0).title);
                                    adTitleB.setText(result.pics.get(1).title);

                                    showAdImage(adImageA, result.pics.get(0));
                                    showAdImage(adImageB, result.pics.get(1));
                                }
                            } else {
                                adLayout.setVisibility(View.GONE);
                                bannerResult = null;
                            }
                        } else {
                            adLayout.setVisibility(View.GONE);
                            bannerResult = null;
                        }
                    }
                }

                @Override
                public void requestFailed(int i, Object o) {
                    bannerResult = null;
                    adLayout.setVisibility(View.GONE);
                    Logger.e("ss", "sssssssssssssssssssss");
                }
            }, scale);
        }
    }

    /**
     * On a connection that is neither wifi nor absent, a confirmation dialog is shown and the
     * video screen opens only on ok; the warning text differs for direct-flow users. On wifi or
     * with no network the screen opens at once. The click is tracked right after, whatever the
     * dialog choice.
     */
    private void openVideoAd(final BannerImg img, final String content) {
        if (NetworkUtils.getNetworkType(mContext) != NetworkUtils.NetworkType.wifi
                && NetworkUtils.getNetworkType(mContext) != NetworkUtils.NetworkType.noneNet) {
            FragmentManager fm = ((FragmentActivity) mContext).getSupportFragmentManager();
            String msg = DirectFlowManager.isDirectFlowUser(mContext) ? mContext.getString(R.string.direct_play_video_warning) : mContext.getString(R.string.play_video_warning);
            YesNoDialogV2.newInstance("", msg, mContext.getString(R.string.no_play), mContext.getString(R.string.go_play), new OkCancelListener() {
                @Override
                public void ok() {
                    BundleParamsBean obj = new BundleParamsBean();
                    obj.addParam("path", img.videoPath);
                    obj.addParam("content", content);
                    obj.addParam("other", false);
                    obj.addParam("video_thumbnail_path", "");
                    obj.addParam("ad_bannerImg", img);
                    ActivityLauncher.startActivityWithParams(mContext,
                            CircleVideoPreviewFrg.class, obj);
                }

                @Override
                public void cancel() {

                }
            }).show(fm, "warning_dialog");
        } else {
            BundleParamsBean obj = new BundleParamsBean();
            obj.addParam("path", img.videoPath);
            obj.addParam("content", content);
            obj.addParam("other", false);
            obj.addParam("video_thumbnail_path", "");
            obj.addParam("ad_bannerImg", img);
            ActivityLauncher.startActivityWithParams(mContext,
                    CircleVideoPreviewFrg.class, obj);
        }
        //统计点击
        trackAdEvent(img, "点击");
    }

    /**
     * The exposure report and the display tracking fire only when the image finishes loading, so a
     * failed load records no exposure.
     */
    private void showAdImage(ImageView adImageA, final BannerImg bannerImage) {
        ImageLoaderHelper.displayImageSkipSame(adImageA, bannerImage.url,
                ImageOptions.getInstance().getOptionsWithImage(R.drawable.circle_bg_default_2_1),
                new ImageLoaderHelper.ImageLoadListener() {

                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUrl, View view, Bitmap loadedImage) {
                        BannerAdManager.getInstance().reportExposure(mContext, bannerImage);

                        //统计展示
                        trackAdEvent(bannerImage, "展示");
                    }

                    @Override
                    public void onLoadingProgress(String arg0, View arg1, int arg2, int arg3) {

                    }
                });
    }

    /**
     * banner 处理方式
     */
    private void showBanners(List<BannerImg> listBanner) {
        // The dot count is set from the list size and the current page re-read from the carousel,
        // keeping dots in step after a reload or after closing ads.
        adsView.setAds(listBanner, 2);
        adsDotPager.setDotCount(ListUtils.size(listBanner));
        adsDotPager.setCurrentPage(adsView.getAdContentView().getCrruentId());
    }

    /**
     * ScrollAdsView 当前页切换回调
     */
    @Override
    public void onScrollCurrentItem(int position) {
        // position indexes bannerImgs, so the carousel must hold the same list that was last
        // stored there.
        currentBannerIndex = position;
        adsDotPager.setCurrentPage(position);
        updateCloseButton(bannerImgs.get(position));
    }

    /**
     * Only members with is_member 1 get the close button, and only on images with adType 1; for
     * others its visibility is left as it was.
     */
    public void updateCloseButton(BannerImg bannerImg) {
        if (App.getUserInfo() != null && App.getUserInfo().is_member == 1) {
            if (bannerImg.adType == 1) {
                closeAdButton.setVisibility(View.VISIBLE);
            } else {
                closeAdButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Slot A and slot B each respond to both their image and their play icon. Video ads report a
     * click before opening the player; non-video ads go through openBannerLink, which does its own
     * click reporting.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.android.volley.R.id.btn_right) {
            startActivity(new Intent(mContext, ScanSignInAct.class));
            StatReporter.getInstance().reportEventSimple("JZ_FaXian_SaoYiSao", "click");
        } else if (id == R.id.img_find_ad_a_start || id == R.id.img_find_ad_a) {
            if (bannerResult != null) {
                if (bannerResult.pics.get(0).videoFlag) {
                    BannerAdManager.getInstance().reportClick(mContext, bannerResult.pics.get(0));
                    openVideoAd(bannerResult.pics.get(0), bannerResult.pics.get(0).title);
                } else {
                    openBannerLink(bannerResult.pics.get(0));
                }
            }
        } else if (id == R.id.img_find_ad_b_start || id == R.id.img_find_ad_b) {
            if (bannerResult != null) {
                //点击了B
                if (bannerResult.pics.get(1).videoFlag) {
                    BannerAdManager.getInstance().reportClick(mContext, bannerResult.pics.get(1));
                    openVideoAd(bannerResult.pics.get(1), bannerResult.pics.get(1).title);
                } else {
                    openBannerLink(bannerResult.pics.get(1));
                }
            }
        } else if (id == R.id.iv_close_ad) {
            // The close button acts on the image the carousel is currently showing, as recorded by
            // onScrollCurrentItem.
            BannerImg clickImg = bannerImgs.get(currentBannerIndex);
            // A non-empty closeCallBack is sent as a plain GET with the user agent, no AES and no
            // failure message; its response is ignored.
            if (clickImg != null && !TextUtils.isEmpty(clickImg.closeCallBack)) {
                RequestCfgBean reqCfgBean = new RequestCfgBean();
                reqCfgBean.showFailMsg = false;
                reqCfgBean.targetUrl = clickImg.closeCallBack;
                reqCfgBean.buseragent = true;
                reqCfgBean.needAES = false;
                HttpRequester.getInstance().sendGet(mContext, reqCfgBean, null);
            }
            if (App.getUserInfo() != null && App.getUserInfo().is_member == 1) {
                SCHelperUtil.getInstance().track_advert(mContext, TextUtils.isEmpty(clickImg.id) ? "" : clickImg.id, "", "Banner", "广告", "图文", "屏蔽", App.getUserInfo().is_member == 1, "发现");
            }
            //点击关闭后，如果是必删广告，则需要移除所有的必删广告
            if (clickImg.adType != 0) {
                // Removing index i shifts the next element into i, so i-- re-checks that slot. For
                // adType values [1,0,1,1] the loop leaves [0].
                for (int i = 0; i < bannerImgs.size(); i++) {
                    if (bannerImgs.get(i).adType == 1) {
                        bannerImgs.remove(i);
                        i--;
                    }
                }
                // is_exposure is reset to 0 on each remaining image before the list is shown again
                // from the first image; if nothing remains, the whole ad frame is hidden.
                if (ListUtils.size(bannerImgs) > 0) {
                    for (int i = 0; i < bannerImgs.size(); i++) {
                        bannerImgs.get(i).is_exposure = 0;
                    }
                    showBanners(bannerImgs);
                    updateCloseButton(bannerImgs.get(0));
                } else {
                    adFrame.setVisibility(View.GONE);
                }
            }
        } else {
            // Any other view id, such as the title bar's own buttons, is handled by the base
            // fragment.
            super.onClick(v);
        }
    }

    /**
     * A deep link opens directly, with a click report, only when some activity can resolve it;
     * otherwise the banner opens in the web detail screen. Without a deep link, countType 2
     * reports the click, and jumpType 2 dispatches the native target instead of opening the web
     * screen.
     */
    private void openBannerLink(BannerImg bannerImg) {
        if (!TextUtils.isEmpty(bannerImg.deepLink)) {
            Uri uri = Uri.parse(bannerImg.deepLink);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (IntentSupportChecker.canResolveIntent(getContext(), intent)) {
                BannerAdManager.getInstance().reportClick(getContext(), bannerImg);
                getContext().startActivity(intent);
            } else {
                BundleParamsBean bundleParamsBean = new BundleParamsBean();
                bundleParamsBean.addParam("banner", bannerImg);
                ActivityLauncher.startActivityWithParams(getContext(), WebViewDetailAct.class, bundleParamsBean);
            }
        } else {
            if (bannerImg.countType == 2) {
                BannerAdManager.getInstance().reportClick(getContext(), bannerImg);
            }

            if (bannerImg.jumpType == 2) {
                NativeInfoDispatcher.getInstance().notifyListener(bannerImg.targetNative);
            } else {
                BundleParamsBean bundleParamsBean = new BundleParamsBean();
                bundleParamsBean.addParam("banner", bannerImg);
                ActivityLauncher.startActivityWithParams(getContext(), WebViewDetailAct.class, bundleParamsBean);
            }
        }

        trackAdEvent(bannerImg, "点击");
    }

    /**
     * scrollToTabOnResume is a static flag that callers set; when it is true the next resume jumps
     * to the last tab with the header fully collapsed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adsView != null) {
            adsView.startAutoScroll();
        }
        if (scrollToTabOnResume) {
            scrollToLastTab();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adsView != null) {
            adsView.stopAutoScroll();
        }
        // Clearing the flag on pause limits a requested jump to the resume that follows it.
        scrollToTabOnResume = false;
    }

    /**
     * Posted to the frame so refreshComplete runs on the UI thread, and it can come earlier than
     * the 30-second fallback.
     */
    public void postStopRefresh(String url) {
        if (refreshFrame != null) {
            refreshFrame.post(stopRefreshRunnable);
        }
    }

    private Runnable stopRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (refreshFrame != null) {
                refreshFrame.refreshComplete();
            }
        }
    };

    /**
     * Pending refresh and stop runnables are removed so neither runs against a destroyed view
     * hierarchy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (refreshFrame != null) {
            refreshFrame.removeCallbacks(stopRefreshRunnable);
            refreshFrame.removeCallbacks(refreshRunnable);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 注销广播
        if (menuReceiver != null) {
            // Unregistering and nulling the receiver pairs with the registration in
            // initView(Bundle) and keeps a second onDestroy from unregistering it twice.
            getActivity().unregisterReceiver(menuReceiver);
            menuReceiver = null;
        }
    }

    /**
     * ViewPager 适配器
     */
    class FindPagerAdapter extends FragmentPagerAdapter {
        /**
         * Holds the tab fragments; the constructor adds one article list fragment, and
         * instantiateItem only replaces entries, so the count stays at one.
         */
        private List<Fragment> fragments = new ArrayList<Fragment>();

        public FindPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments.add(new FindArticleListFrg());
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * FragmentPagerAdapter can hand back a fragment the FragmentManager already holds instead
         * of the one from getItem; storing it keeps getItem and the scroll layout pointing at the
         * fragment actually shown.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            if (position == tabViewPager.getCurrentItem()) {
                scrollLayout.getHelper().setCurrentScrollableContainer((ScrollableHelper.ScrollableChild) fragment);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Position 0 is titled "头条"; every other position is titled "直播".
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "头条" : "直播";
        }
    }

    /**
     * 更新发现处菜单数据
     */
    public class UpdateFindMenuReceiver extends BroadcastReceiver {

        /**
         * Each broadcast of "action.zhimajie.updatemenu" reloads the menu area.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            menuArea.loadMenu();
        }
    }

    /**
     * Posting defers the work to the UI thread's queue rather than doing it immediately; it then
     * selects the adapter's last page and scrolls the layout to its max Y so the header is
     * collapsed.
     */
    public static void scrollToLastTab() {
        scrollLayout.post(new Runnable() {
            @Override
            public void run() {
                maxScrollY = scrollLayout.getMaxY();
                tabViewPager.setCurrentItem(tabViewPager.getAdapter().getCount() - 1);
                scrollLayout.scrollTo(0, maxScrollY);
            }
        });
    }

    /**
     * Same as scrollToLastTab but selects page 0; both depend on the static views set by the
     * latest initView.
     */
    public static void scrollToFirstTab() {
        scrollLayout.post(new Runnable() {
            @Override
            public void run() {
                maxScrollY = scrollLayout.getMaxY();
                tabViewPager.setCurrentItem(0);
                scrollLayout.scrollTo(0, maxScrollY);
            }
        });
    }

    /**
     * 广告统计
     *
     * @param bannerImg
     * @param action    动作（展示，点击）
     */
    public void trackAdEvent(BannerImg bannerImg, String action) {
        // The position label is fixed; adType 1 is labeled "广告" and any other value "活动", and
        // videoFlag chooses "视频" over "图文". Member status is false when no user info exists.
        String position = "运营焦点图";
        String type = bannerImg.adType == 1 ? "广告" : "活动";
        String format = bannerImg.videoFlag ? "视频" : "图文";
        boolean is_member = (App.getUserInfo() != null && App.getUserInfo().is_member == 1);
        SCHelperUtil.getInstance().track_advert(mContext,
                bannerImg.id, "", position, type, format, action, is_member, "发现");
    }
}

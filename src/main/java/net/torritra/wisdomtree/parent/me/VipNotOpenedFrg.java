/*
 * Shows the member page: the user's membership state, a list of member privileges, one promotional
 * banner and a limited gift-bag offer with a buy button. initView binds the views and listeners
 * only, while onResume and pull-to-refresh both call loadVipInfo and loadGiftBag. Their callbacks
 * fill the screen and store isMember, year, month, rechargeList and productId, which the click
 * handlers later pass to the web page, the recharge popup or the order request.
 * registerLayoutListeners records section heights that a type-4 gift item uses to scroll to the
 * bottom, and a touch watcher pauses the banner once it has scrolled out of view.
 */
package net.torritra.wisdomtree.parent.me;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import java.util.ArrayList;

import net.torritra.utils.DateUtils;
import net.torritra.utils.ListUtils;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.widget.DensityUtils;
import net.torritra.widget.InternalListView;
import net.torritra.widget.scrollpager.AutoScrollViewPagerDot;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.adapter.GiftBagAdapter;
import net.torritra.wisdomtree.core.adapter.VipItemAdapter;
import net.torritra.wisdomtree.core.act.OrderPayWisdomPeasAdequateAct;
import net.torritra.wisdomtree.core.act.OrderPayWisdomPeasLackAct;
import net.torritra.wisdomtree.core.act.WisdomPayMoneyAct;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.dialog.OnlyYesDialog;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.MessageManager;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.core.view.MyVipScrollView;
import net.torritra.wisdomtree.core.view.ScrollAdsView;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BannerADsResult;
import net.torritra.wisdomtree.net.bean.GenerateOrderRequest;
import net.torritra.wisdomtree.net.bean.GenerateOrderResult;
import net.torritra.wisdomtree.net.bean.MyViprequest;
import net.torritra.wisdomtree.net.bean.VipGiftBagRequest;
import net.torritra.wisdomtree.net.bean.VipGiftBagResult;
import net.torritra.wisdomtree.net.bean.VipOpenedResult;
import net.torritra.wisdomtree.parent.common.GeApp;

/**
 * 我的会员页
 */


public class VipNotOpenedFrg extends BaseFrg
        implements AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener,
        PullToRefreshView.OnHeaderRefreshListener, ScrollAdsView.OnBannerScrollListener {
    protected PullToRefreshView refreshView;
    /**
     * Read from the fragment arguments in initView; compared with "dt" and "wo" to decide whether
     * page-view and button-click statistics are sent.
     */
    public String type;
    private boolean firstLoad = true;
    private VipItemAdapter listAdapter;
    private LinearLayout headLayout;
    private AvatarView avatarView;
    private TextView nameView;
    private TextView expireTimeView;
    private LinearLayout scrollLayout;
    private ScrollAdsView scrollAdsView;
    private View adView;
    private AutoScrollViewPagerDot dotPager;
    private Button payButton;
    private Button robButton;
    private Button openVipButton;
    /**
     * Copied from the server's is_member on each successful load; 0 selects the not-member texts,
     * and onClick compares it with 1 to choose the channel dialog over the purchase popup.
     */
    private int isMember;
    /**
     * Stay -1 until the first successful loadVipInfo, so a privilege or banner tap before that
     * sends -1 for both year and month to the web page.
     */
    private int year = -1;
    private int month = -1;
    private RelativeLayout headRelative;
    private RelativeLayout bottomRelative;
    private ImageView vipIcon;
    private TextView giftBagText;
    private TextView amountView;
    private TextView specialPriceView;
    private TextView originalPriceView;
    private TextView provinceMoneyView;
    private int packNum;
    private String h5Url;
    /**
     * Replaced wholesale by the server's recharge list on every gift-bag success, so it can become
     * null; onClick checks for null and empty before opening the popup.
     */
    private ArrayList<VipGiftBagResult.Recharge> rechargeList = new ArrayList<>();
    /**
     * Set to 0 when the gift-bag response has no gift; the buy button only builds an order while
     * this is non-zero.
     */
    private int productId;
    public ArrayList<String> stringList = new ArrayList<>();
    /**
     * HH:mm stamp taken on a successful VIP load and handed to the refresh header by
     * finishRefresh.
     */
    private String updateTime;
    private GiftBagAdapter giftAdapter;
    private InternalListView vipListView;
    private InternalListView giftListView;
    /**
     * Backs the privilege list; onItemClick indexes it by adapter position, so it must stay the
     * same list the current VipItemAdapter was built from.
     */
    private ArrayList<VipOpenedResult.Item> items;
    private MyVipScrollView scrollView;

    /**
     * These five heights are 0 until registerLayoutListeners' first layout callbacks run; their
     * sum is the scroll target for a type-4 gift item.
     */
    private int headHeight;
    private int scrollAdsHeight;

    private int giftListHeight;
    private int headRelHeight;
    private int bottomRelHeight;

    /**
     * Opens the privilege's web page with the current membership state, validity year and month,
     * the item number and the recharge options, so that page can offer a purchase, then reports
     * the click by item number.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position maps straight into items because the adapter set in loadVipInfo is built from
        // this same list.
        VipOpenedResult.Item item = items.get(position);
        BundleParamsBean bundleParamsBean = new BundleParamsBean();
        bundleParamsBean.addParam("web_url", item.url).addParam("is_member", isMember).
                addParam("year", year).
                addParam("month", month).
                addParam("num", item.number).
                addParam("viptype", "privilege").
                addParam("rechargeList", rechargeList);
        ActivityLauncher.startActivityWithParams(mContext, VipWebViewAct.class, bundleParamsBean);
        trackMemberClick(item.number);
    }


    @Override
    public int contentView() {
        return R.layout.frg_vip_notopened;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    /**
     * Binds views and listeners only; no data is requested here, because onResume, which runs
     * after this, starts both loads.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar(getString(R.string.vip_title), true);
        BundleParamsBean bundleParamsBean = BundleParamsBean.getParamsBean(getArguments());
        if (bundleParamsBean != null) {
            type = bundleParamsBean.getStrParam("type");
        }
        openVipButton = (Button) findViewById(R.id.open_vip);
        openVipButton.setOnClickListener(this);
        scrollView = (MyVipScrollView) findViewById(R.id.scrollView);
        refreshView = (PullToRefreshView) findViewById(
                R.id.main_pull_refresh_view);
        // Only pull-down refresh is enabled; the page has no further pages to load from the
        // footer.
        refreshView.setRefreshHeaderState(true);
        refreshView.setRefreshFooterState(false);
        refreshView.setOnHeaderRefreshListener(this);

        headLayout = (LinearLayout) findViewById(R.id.ll_head);
        avatarView = (AvatarView) findViewById(R.id.iv_avatar);
        nameView = (TextView) findViewById(R.id.tv_name);
        expireTimeView = (TextView) findViewById(R.id.tv_expire_time);
        vipIcon = (ImageView) findViewById(R.id.vip_icon);
        payButton = (Button) findViewById(R.id.btn_pay);
        payButton.setOnClickListener(this);
        scrollLayout = (LinearLayout) findViewById(
                R.id.ll_scroll_view);
        adView = findViewById(R.id.fl_ad);
        scrollAdsView = (ScrollAdsView) findViewById(
                R.id.autoScrollView);
        scrollAdsView.setScale(720, 259);//设置广告控件控件宽高比
        // Banner pages advance every 3500 ms when auto-play runs.
        scrollAdsView.getAdContentView().setDelayMillis(3500);
        scrollAdsView.setScrollCurrentItemListener(this);
        // If decoding the placeholder background runs out of memory the error is swallowed, so the
        // page still opens, just without the placeholder.
        try {
            scrollAdsView.setBackgroundResource(R.drawable.circle_ads_def);
        } catch (OutOfMemoryError e) {
        }
        dotPager = (AutoScrollViewPagerDot) findViewById(
                R.id.autoScrollViewDot);

        giftListView = (InternalListView) findViewById(R.id.lv_gift_bag);
        giftBagText = (TextView) findViewById(R.id.iv_gift_bag_text);
        amountView = (TextView) findViewById(R.id.tv_amount);
        specialPriceView = (TextView) findViewById(R.id.tv_special_price);
        originalPriceView = (TextView) findViewById(R.id.tv_final_original_price);
        provinceMoneyView = (TextView) findViewById(R.id.tv_province_money);
        robButton = (Button) findViewById(R.id.btn_now_rob);

        headRelative = (RelativeLayout) findViewById(R.id.rl_head);
        bottomRelative = (RelativeLayout) findViewById(R.id.rl_bottom);

        robButton.setOnClickListener(this);

        giftAdapter = new GiftBagAdapter(mContext);
        giftListView.setAdapter(giftAdapter);
        // Gift rows other than type 4 open their web page with the gift's productId; type 4 rows
        // instead scroll the page down past the measured sections.
        giftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VipGiftBagResult.MyPackage.GiftBagItem item = giftAdapter.getItem(position);
                if (item.type != 4) {
                    BundleParamsBean bundleParamsBean = new BundleParamsBean();
                    bundleParamsBean.addParam("web_url", item.url);
                    bundleParamsBean.addParam("productId", productId).addParam("viptype", "gift");
                    ActivityLauncher.startActivityWithParams(mContext, VipWebViewAct.class, bundleParamsBean);
                } else {
                    // Posted so the scroll runs after the click has been handled. The target is
                    // the sum of the measured heights, e.g. 300 + 200 + 400 + 60 + 80 = 1040 px;
                    // ScrollView clamps any value beyond its bottom.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.scrollTo(0, headHeight + scrollAdsHeight + giftListHeight + headRelHeight + bottomRelHeight);
                        }
                    });
                }
            }
        });

        // Detects when a fling stops: on finger lift it schedules a check 5 ms later and keeps
        // rescheduling while scrollY still changes, then decides whether to pause the banner.
        // Returning false leaves the touch to the ScrollView itself.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            private int lastScrollY = 0;
            private int checkScrollMessage = -9983761;//即将检查是否停止滚动
            Handler scrollHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    ScrollView view = (ScrollView) msg.obj;
                    // Only messages carrying this private code are handled, so other messages sent
                    // to this handler are ignored.
                    if (msg.what == checkScrollMessage) {
                        int scrollY = view.getScrollY();
                        // Example: reads of 120 then 180 mean still moving, so 180 is stored and
                        // another check is queued; 180 then 180 means stopped, and the banner
                        // position is checked.
                        if (lastScrollY == scrollY) {
                            checkBannerPosition(view);
                        } else {
                            scrollHandler.sendMessageDelayed(
                                    scrollHandler.obtainMessage(checkScrollMessage, view), 5);
                            lastScrollY = scrollY;
                        }
                    }
                }
            };

            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    scrollHandler.sendMessageDelayed(
                            scrollHandler.obtainMessage(checkScrollMessage, v), 5);
                }
                return false;
            }

            /**
             * 广告完全消失在前一页的时候暂停广告
             * */
            private void checkBannerPosition(ScrollView scrollView) {
                // Pauses once the container's top is far enough above the screen, resumes
                // otherwise. With a density of 2 the limit is 48 dp = 96 px plus 26, so at a top
                // of -122 px or higher above the screen the banner stops, and at -100 px it keeps
                // running.
                if (scrollLayout.getVisibility() == View.VISIBLE) {
                    int[] location = new int[2];
                    scrollLayout.getLocationOnScreen(location);
                    if (location[1] < 0 && Math.abs(location[1]) >= DensityUtils.dip2px(mContext,
                            48.0F) + 26) {
                        scrollAdsView.stopAutoScroll();
                    } else {
                        scrollAdsView.startAutoScroll();
                    }
                }
            }
        });

        // The fragment itself handles privilege taps through its onItemClick.
        vipListView = (InternalListView) findViewById(R.id.vip_listview);
        vipListView.setOnItemClickListener(this);
        //上报统计信息
        if (App.getCacheSize() == 1 && type != null && type.equals("dt")) {
            StatReporter.getInstance().reportEvent("DongTai_DongTai_KaiTongHuiYuan_P", "load");
        }
        SCHelperUtil.getInstance().track_app_browse(mContext, "我的会员", "", "", "", "");


    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }


    /**
     * Auto-scroll is restarted only when the banner has more than one child. Both loads run on
     * every resume, so returning from a payment or web page refreshes status and offer.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (scrollAdsView.getAdContentView().getChildCount() > 1) {
            scrollAdsView.startAutoScroll();
        }
        loadVipInfo(true);
        loadGiftBag();
    }

    /**
     * Mirrors onResume so the banner does not keep cycling while the page is hidden.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (scrollAdsView.getAdContentView().getChildCount() > 1) {
            scrollAdsView.stopAutoScroll();
        }
    }

    /**
     * Does nothing unless checkLogin passes. isCheckRefresh true shows the full loading frame;
     * pull-to-refresh passes false because the refresh header already shows progress. Success and
     * error both dismiss the frame and end the refresh.
     */
    public void loadVipInfo(boolean isCheckRefresh) {
        if (UserSessionManager.getInstance().checkLogin(mContext)) {
            if (isCheckRefresh) {
                showLoadingFrame(LOADING_FRAME_LOADING);
            }
            MyViprequest request = new MyViprequest();
            request.user_id = App.getUserInfo().user_id;
            HttpRequester.getInstance()
                    .sendJson(getActivity(), ApiUrls.VIP_OPENED_URL, request,
                            VipOpenedResult.class, new ResponseCallback<VipOpenedResult>() {
                                @Override
                                public void onSuccess(VipOpenedResult result) {
                                    dismissLoadingFrame();
                                    finishRefresh();
                                    // The fragment may have been detached before the response
                                    // arrives, and a non-empty error string marks a rejected
                                    // request; in either case the screen is left as it was.
                                    if (getActivity() != null && result != null && TextUtils.isEmpty(result.error)) {
                                        updateTime = DateUtils.format("HH:mm");
                                        // On the channel this special-cases, filterItems narrows
                                        // the list and assigns items itself; otherwise the server
                                        // list is used as is.
                                        if (GeApp.channelName.equals("WoStore")) {
                                            filterItems(result.items);
                                        } else {
                                            items = result.items;
                                        }

                                        // A new adapter is created on each load instead of
                                        // updating the old one, so the list always reflects the
                                        // latest response.
                                        listAdapter = new VipItemAdapter(items, getFragmentManager(), mContext);
                                        vipListView.setAdapter(listAdapter);
                                        isMember = result.is_member;
                                        year = result.year;
                                        month = result.month;
                                        AvatarLoader.displayAvatar(result.avatar, avatarView);
                                        avatarView.setIsMember(result.is_member);
                                        nameView.setText(App.getUserInfo().name);

                                        // is_member 0 shows the "open" texts and a dark name; any
                                        // other value shows the expiry line (or the channel's
                                        // member text), renewal or unsubscribe texts, and a red
                                        // name.
                                        if (result.is_member == 0) {
                                            payButton.setText(getString(R.string.open));
                                            if (GeApp.channelName.equals("WoStore")) {
                                                openVipButton.setText(getString(R.string.open_wo_stroe_vip));
                                            }
                                            nameView.setTextColor(getResources().getColor(R.color.color_333333));
                                        } else {
                                            if (GeApp.channelName.equals("WoStore")) {
                                                expireTimeView.setText(R.string.is_wo_stroe_vip);
                                                payButton.setText(getString(R.string.unsubscribe_wo_stroe_vip));
                                                payButton.setBackgroundResource(R.drawable.bg_btn_color_cccccc);
                                                openVipButton.setVisibility(View.GONE);
                                            } else {
                                                expireTimeView.setText(result.end_date);
                                                openVipButton.setText(getString(R.string.renewals));
                                                payButton.setText(getString(R.string.renewals));
                                            }

                                            expireTimeView.setVisibility(View.VISIBLE);
                                            nameView.setTextColor(getResources().getColor(R.color.color_ff6666));
                                        }
                                        // Content above and below may have changed size, so
                                        // heights are measured again after this layout pass.
                                        registerLayoutListeners();
                                        // The banner is only rebuilt after a successful response;
                                        // on error the previous banner stays.
                                        showBanner(result.banner);
                                    }

                                }

                                @Override
                                public void onError(int errorType, Object msg) {
                                    dismissLoadingFrame();
                                    finishRefresh();
                                }
                            });
        }
    }

    /**
     * Runs without a login check or loading frame; errors are ignored, so the last gift data and
     * stored values stay in place.
     */
    public void loadGiftBag() {
        VipGiftBagRequest request = new VipGiftBagRequest();
        request.user_id = App.getUserInfo().user_id;
        HttpRequester.getInstance()
                .sendJsonWithAes(mContext, ApiUrls.VIP_GIFT_BAG_URL, request,
                        VipGiftBagResult.class, new ResponseCallback<VipGiftBagResult>() {
                            @Override
                            public void onSuccess(VipGiftBagResult result) {
                                packNum = result.pack_num;
                                h5Url = result.h5url;
                                rechargeList = result.recharge;
                                // A missing gift leaves productId at 0, which disables ordering in
                                // onClick.
                                productId = result.gift != null ? result.gift.productId : 0;
                                if (result.gift != null) {
                                    if (!TextUtils.isEmpty(result.gift.packageName)) {
                                        giftBagText.setText(result.gift.packageName);
                                    }
                                    if (!TextUtils.isEmpty(result.gift.packageTotal + "")) {
                                        amountView.setText("[ 限量" + result.gift.packageTotal + "份 ]");
                                    }
                                    if (!TextUtils.isEmpty(result.gift.salesPrice + "")) {
                                        specialPriceView.setText(result.gift.salesPrice + "");
                                    }
                                    if (!TextUtils.isEmpty(result.gift.originalPrice + "")) {
                                        originalPriceView.setText("原价：￥" + result.gift.originalPrice);
                                    }
                                    if (!TextUtils.isEmpty(result.gift.originalPrice + "") && !TextUtils.isEmpty(result.gift.salesPrice + "")) {
                                        // The saving is original minus sale price, e.g. 99 - 59
                                        // gives "立省  ￥40".
                                        provinceMoneyView.setText("立省  ￥" + (result.gift.originalPrice - result.gift.salesPrice));
                                    }
                                    // Section headers show only when the gift has items; the list
                                    // content then changes height, so the sections are measured
                                    // again.
                                    if (result.gift.items != null && result.gift.items.size() > 0) {
                                        headRelative.setVisibility(View.VISIBLE);
                                        bottomRelative.setVisibility(View.VISIBLE);
                                        giftAdapter.setData(result.gift.items);
                                        giftAdapter.notifyDataSetChanged();
                                        registerLayoutListeners();
                                    } else {
                                        headRelative.setVisibility(View.GONE);
                                        bottomRelative.setVisibility(View.GONE);
                                    }
                                }
                            }

                            @Override
                            public void onError(int errorType, Object msg) {
                            }
                        }, false);
    }

    /**
     * 显示广告图
     */
    private void showBanner(VipOpenedResult.Banner banner) {
        if (!GeApp.channelName.equals("WoStore")) {
            if (banner != null && !TextUtils.isEmpty(banner.pic)) {
                adView.setVisibility(View.VISIBLE);
                ArrayList<BannerADsResult.BannerImg> imgUrls = new ArrayList<>();
                BannerADsResult.BannerImg img = new BannerADsResult.BannerImg();
                img.adType = 0;
                img.url = banner.pic;
                img.type = 1;
                img.target = banner.url;
                imgUrls.add(img);
                // The ad entry uses banner.pic as its image and banner.url as its tap target.
                scrollAdsView.setAds(imgUrls, 2);
                scrollAdsView.setAdClickListener(new ScrollAdsView.AdClickListener() {
                    @Override
                    public void onAdClick() {
                        BundleParamsBean bundleParamsBean = new BundleParamsBean();
                        bundleParamsBean.addParam("web_url", banner.url).
                                addParam("is_member", isMember).
                                addParam("year", year).
                                addParam("month", month).
                                addParam("num", "0").
                                addParam("viptype", "privilege").
                                addParam("rechargeList", rechargeList);
                        ActivityLauncher.startActivityWithParams(mContext, VipWebViewAct.class, bundleParamsBean);
                    }
                });
                dotPager.setPageCount(ListUtils.size(imgUrls));
                dotPager.setCurrentPage(scrollAdsView.getAdContentView().getCrruentId());
                // The list built above holds exactly one image, so animation is switched off
                // instead of starting auto-play.
                if (ListUtils.size(imgUrls) == 1) {
                    scrollAdsView.getAdContentView().setIsAnimation(false);
                } else {
                    scrollAdsView.getAdContentView().startAutoPlay();
                }
                dotPager.setPageCount(ListUtils.size(imgUrls));
                dotPager.setCurrentPage(scrollAdsView.getAdContentView().getCrruentId());

            } else {
                adView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns silently unless logged in. On success the whole result travels as "orderResult" to a
     * screen chosen by pay_type: 1 opens WisdomPayMoneyAct, 2 OrderPayWisdomPeasAdequateAct, 3
     * OrderPayWisdomPeasLackAct; any other value only closes the loading frame.
     */
    public void generateOrder(GenerateOrderRequest request) {
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }
        showLoadingFrame(LOADING_FRAME_POST);
        HttpRequester.getInstance()
                .sendJson(mContext, ApiUrls.GENERATE_ORDER_URL, request,
                        GenerateOrderResult.class,
                        new ResponseCallback<GenerateOrderResult>() {
                            @Override
                            public void onSuccess(GenerateOrderResult result) {
                                dismissLoadingFrame();
                                if (result.pay_type == 1) {
                                    Intent intent = new Intent(mContext,
                                            WisdomPayMoneyAct.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("orderResult", result);
                                    intent.putExtras(bundle);
                                    mContext.startActivity(intent);
                                } else if (result.pay_type == 2) {
                                    Intent intent = new Intent(mContext, OrderPayWisdomPeasAdequateAct.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("orderResult", result);
                                    intent.putExtras(bundle);
                                    mContext.startActivity(intent);
                                } else if (result.pay_type == 3) {
                                    Intent intent = new Intent(mContext, OrderPayWisdomPeasLackAct.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("orderResult", result);
                                    intent.putExtras(bundle);
                                    mContext.startActivity(intent);
                                }
                            }

                            @Override
                            public void onError(int code, Object msg) {
                                dismissLoadingFrame();

                            }
                        });
    }

    /**
     * Both "open" buttons share one branch and differ only in which statistics they report.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_pay:
            case R.id.open_vip:

                if (v.getId() == R.id.btn_pay) {
                    if (App.getCacheSize() == 1 && type != null && type.equals("wo")) {
                        StatReporter.getInstance().reportEventSimple("JZ_Wo_WDHY_TouBu_KTHY", "click");
                        SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "我的会员-头部-开通会员", "我");
                    }
                } else {
                    if (App.getCacheSize() == 1 && type != null && type.equals("wo")) {
                        StatReporter.getInstance().reportEventSimple("JZ_Wo_WDHY_DiBu_KTHY", "click");
                        SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "我的会员-底部-开通会员", "我");
                    }
                }
                // A member on the special channel gets an information dialog instead of a purchase
                // flow; others get the recharge popup only when recharge options were loaded, and
                // nothing otherwise.
                if (GeApp.channelName.equals("WoStore") && isMember == 1) {
                    OnlyYesDialog.newInstance("", "1、开通智慧树沃悦享会员服务后，按自然月为用户提供包月服务（用户自然月月底如不退订，次月1日会员服务自动续费）\n" +
                            "2、为保障用户权益，当月退订后，仍可享受沃悦享会员服务至当月月底。\n" +
                            "退订方式说明：\n" +
                            "   编辑短信\"CX\"到\"10600000000\"查询本机包月业务（如1:包月1），依据短信提示编辑\"TD1\"到\"10600000000\"即可退订对应包月业务；\n" +
                            "   此外，也可拨打客服电话400-000-0000进行退订及业务咨询。", "我知道了")
                            .showDialog(getFragmentManager(), "wo_tips");
                } else if (rechargeList != null && rechargeList.size() > 0) {
                    GiftBagPopupFrg frg = new GiftBagPopupFrg(mContext, rechargeList, isMember, new MessageManager.Listener() {
                        @Override
                        public void refershNewMsg(int flag, Object o) {
                            // The popup reports a Boolean; true means the membership changed, so
                            // the page reloads its status with the loading frame.
                            if ((Boolean) o) {
                                loadVipInfo(true);
                            }
                        }
                    });
                    frg.showDialog(getFragmentManager(), "");
                }
                break;
            case R.id.btn_now_rob:
                // Builds a one-product order of quantity 1 for the gift; the remaining request
                // fields are filled with empty or zero values.
                if (productId != 0) {
                    GenerateOrderRequest request = new GenerateOrderRequest();
                    ArrayList<GenerateOrderRequest.Products> products = new ArrayList<>();
                    // Products is an inner class, so a throwaway GenerateOrderRequest is created
                    // just to construct it.
                    GenerateOrderRequest.Products p = new GenerateOrderRequest().new Products();
                    request.user_id = App.getUserInfo().user_id;
                    request.token = "";
                    request.business_id = 0;
                    request.express_amount = "";//快递费
                    request.remark = "";
                    request.urid = 0;
                    p.productId = productId;
                    p.productTotal = 1;
                    products.add(p);
                    request.products = products;
                    generateOrder(request);
                }
                // Reported on every tap, whether or not an order was started.
                StatReporter.getInstance().checkEmpty("P(and)_MyPay_qiang");
                break;
        }
    }

    /**
     * 记录各布局的高度
     */
    public void registerLayoutListeners() {
        headLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onGlobalLayout() {
                // The listener is removed before reading the height so it runs once per
                // registration. removeOnGlobalLayoutListener only exists from API 16, so older
                // versions use the earlier method name.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    headLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    headLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                headHeight = headLayout.getHeight();
            }
        });

        scrollAdsView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    scrollAdsView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    scrollAdsView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                scrollAdsHeight = scrollAdsView.getHeight();
            }
        });

        giftListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    giftListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    giftListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                giftListHeight = giftListView.getHeight();
            }
        });

        headRelative.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    headRelative.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    headRelative.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                headRelHeight = headRelative.getHeight();
            }
        });

        bottomRelative.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    bottomRelative.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    bottomRelative.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                bottomRelHeight = bottomRelative.getHeight();
            }
        });
    }

    /**
     * Restarts a multi-page banner, then reloads both sources without the full loading frame.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if (scrollAdsView.getAdContentView().getChildCount() > 1) {
            scrollAdsView.startAutoScroll();
        }
        loadVipInfo(false);
        loadGiftBag();
    }

    /**
     * The header shows updateTime as its last update; the footer is completed too even though
     * footer refresh is turned off.
     */
    public void finishRefresh() {
        refreshView.onHeaderRefreshComplete(updateTime);
        refreshView.onFooterRefreshComplete();
    }

    /**
     * Maps a privilege number to its statistics events; numbers 7 and 21 go to SCHelperUtil only,
     * and numbers not listed report nothing.
     */
    private void trackMemberClick(String num) {
        if ("5".equals(num)) {
            StatReporter.getInstance().reportEventSimple("JZ_Wo_WDHY_CZDJJS", "click");
            SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "成长等级加速", "我的会员");
        } else if ("9".equals(num)) {
            StatReporter.getInstance().reportEventSimple("JZ_Wo_WDHY_TXTSBZ", "click");
            SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "头像特殊标识", "我的会员");
        } else if ("8".equals(num)) {
            StatReporter.getInstance().reportEventSimple("JZ_Wo_WDHY_HYHMXS", "click");
            SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "会员红名显示", "我的会员");
        } else if ("7".equals(num)) {
            SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "主页背景更换", "我的会员");
        } else if ("10".equals(num)) {
            StatReporter.getInstance().reportEventSimple("JZ_Wo_WDHY_HYZSHD", "click");
            SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "会员专属活动", "我的会员");
        } else if ("13".equals(num)) {
            StatReporter.getInstance().reportEventSimple("JZ_Wo_WDHY_FXBBZY", "click");
            SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "分享宝宝主页", "我的会员");
        } else if ("3".equals(num)) {
            StatReporter.getInstance().reportEventSimple("JZ_Wo_WDHY_CSPLZ", "click");
            SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "长视频录制", "我的会员");
        } else if ("16".equals(num)) {
            StatReporter.getInstance().reportEventSimple("JZ_Wo_WDHY_SCBDSP", "click");
            SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "上传本地视频", "我的会员");
        } else if ("15".equals(num)) {
            StatReporter.getInstance().reportEventSimple("JZ_Wo_WDHY_SPJJGN", "click");
            SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "视频剪辑功能", "我的会员");
        } else if ("19".equals(num)) {
            StatReporter.getInstance().reportEventSimple("JZ_Wo_WDHY_HYMGG", "click");
            SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "广告屏蔽功能", "我的会员");
        } else if ("20".equals(num)) {
            StatReporter.getInstance().reportEventSimple("JZ_Wo_WDHY_HYZSRX", "click");
            SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "会员专属客服", "我的会员");
        } else if ("21".equals(num)) {
            SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "会员抽大奖", "我的会员");
        }
    }

    /**
     * Keeps the dot indicator on the banner page now showing.
     */
    @Override
    public void onScrollCurrentItem(int position) {
        dotPager.setCurrentPage(position);
    }

    /**
     * Replaces items with only the entries numbered 3, 7, 13, 15, 16 or 20, keeping server order.
     * Example: numbers 3, 5, 7, 9 leave 3 and 7.
     */
    public void filterItems(ArrayList<VipOpenedResult.Item> result) {
        items = new ArrayList<>();
        int size = ListUtils.size(result);
        for (int index = 0; index < size; index++) {
            VipOpenedResult.Item item = result.get(index);
            String num = item.number;
            if ("7".equals(num) || "13".equals(num) || "3".equals(num) || "16".equals(num) || "20".equals(num) || "15".equals(num)) {
                items.add(item);
            }
        }
    }

}

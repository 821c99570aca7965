/*
 * Builds the header shown above a class circle feed. It holds the class name and avatar, a daily
 * sign-in button with a countdown, a grid of function entries with red-dot badges, a scrolling top
 * ad banner, a class-star ranking strip that falls back to an ad or a default background, and a
 * list of pinned articles. createContentView inflates the views and keeps references to them.
 * setHeaderData, refresh and onPageSelected then fill them, mostly through network requests whose
 * callbacks update the views directly. The class-star layout's tag carries the click target that
 * the loaders set and openClassStarTarget reads. redDotCount is shared by the function loaders,
 * item clicks and the ScrollListener.
 */
package net.torritra.wisdomtree.parent.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvetia.publicmodule.module.bean.req.GeDyHeadReq;
import com.torvetia.publicmodule.module.bean.req.rep.GeDyHeadRep;
import com.google.gson.reflect.TypeToken;
import com.torritra.wisdomtree.R;
import com.nostra13.universalimageloader.core.assist.FailReason;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.DateUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.utils.ScreenUtils;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.widget.DensityUtils;
import net.torritra.widget.InternalListView;
import net.torritra.widget.scrollpager.AutoScrollViewPagerDot;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.CircleV7Article;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.callback.ScrollListener;
import net.torritra.wisdomtree.core.circle_common.CircleDetailFrg;
import net.torritra.wisdomtree.core.circle_common.adapter.TopArticleAdapter;
import net.torritra.wisdomtree.core.circle_common.bean.CircleArticleListResult;
import net.torritra.wisdomtree.core.circle_common.bean.CircleInfoResult;
import net.torritra.wisdomtree.core.circle_common.bean.CircleInfoResult.CircleInfo;
import net.torritra.wisdomtree.core.circle_common.bean.CircleTopArticleRequest;
import net.torritra.wisdomtree.core.circle_common.widget.CircleV7BaseHeadView;
import net.torritra.wisdomtree.core.dialog.LoadingDialog;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.frg.GrowthRecordFrg;
import net.torritra.wisdomtree.core.frg.RankingSingleFrg;
import net.torritra.wisdomtree.core.net.ads.BannerAdManager;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.upload.CircleUrls;
import net.torritra.wisdomtree.core.upload.UploadSwitch;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.RedTagManager;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.core.view.ItemGridLayoutManager;
import net.torritra.wisdomtree.core.view.ScrollAdsView;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BannerADsResult;
import net.torritra.wisdomtree.net.bean.BannerADsResult.BannerImg;
import net.torritra.wisdomtree.net.bean.ClassStarRequest;
import net.torritra.wisdomtree.net.bean.MyViprequest;
import net.torritra.wisdomtree.net.bean.RankingResult;
import net.torritra.wisdomtree.net.bean.RankingResult.RankingInfo;
import net.torritra.wisdomtree.net.bean.RedTagBean;
import net.torritra.wisdomtree.net.bean.RequestCfgBean;
import net.torritra.wisdomtree.net.bean.SignInResult;
import net.torritra.wisdomtree.net.bean.circle.CircleFunctionRequest;
import net.torritra.wisdomtree.net.bean.circle.CircleFunctionResult;
import net.torritra.wisdomtree.net.bean.circle.CircleFunctionResult.CircleFunctionItem;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.parent.common.ParentApiUrls;
import net.torritra.wisdomtree.parent.common.dialog.SignInDialog;
import net.torritra.wisdomtree.parent.common.navigation.CircleFunctionJumper;

/**
 * Header view for a class circle page. It is its own click listener for the sign, growth,
 * class-star and close-ad views, and it listens to the ad banner so it can follow the visible ad
 * page. Most methods dereference the view fields without null checks, so createContentView must
 * have run before data arrives.
 */
public class GeClassCircleHeadView extends CircleV7BaseHeadView implements View.OnClickListener, ScrollAdsView.OnBannerScrollListener {
    private View topClassStarLayout;
    /**
     * Function entries last loaded from the network or the hidden-page cache. refreshRedDotCount
     * and FunctionViewHolder.handleItemClick read this outer field, not the adapter's own
     * reference.
     */
    private java.util.ArrayList<CircleFunctionResult.CircleFunctionItem> functionItems;
    private FragmentManager fragmentManager;
    private CircleInfo classInfo;
    private ScrollListener listener;
    public FrameLayout adsLayout;
    /**
     * Non-null only while a sign countdown runs. Every path that starts a new timer cancels the
     * old one first, and onFinish and the unsigned branch of loadSignStatus set it back to null.
     */
    CountDownTimer signCountDown;
    /**
     * Set when detaching from the window cancels a running countdown. onAttachedToWindow then
     * fetches the sign status again to restart the timer with a fresh remaining time.
     */
    private boolean signCountdownPaused = false;
    private ImageView classAvatar;
    private TextView classNameText, personNumText, dynamicNumText;
    private ItemGridLayoutManager functionLayoutManager;
    private RecyclerView functionList;
    private FunctionAdapter functionAdapter;
    /**
     * Computed anew in FunctionAdapter.onCreateViewHolder from screenWidth and the current item
     * count.
     */
    private int functionItemWidth;
    /**
     * Supplied through setScreenWidth. It must be set before function item views are created, or
     * each item gets width 0.
     */
    private float screenWidth;
    private TextView signText;
    private RelativeLayout signLayout;
    private ScrollAdsView adsView;
    private AutoScrollViewPagerDot adsDot;
    private ImageView classStarCloseIcon;
    private ImageView closeAdIcon;
    private RelativeLayout classStarLayout;
    private RecyclerView classStarList;
    private RankingAdapter classStarAdapter;
    private LinearLayout topCirclesLayout;
    private InternalListView topCirclesList;
    private TopArticleAdapter topCirclesAdapter;
    /**
     * Cache keys: the ranking list saved by loadClassStar and the fallback ads saved by
     * loadClassStarAd. Both are read back in onPageSelected when the page is not visible.
     */
    private String classStarCacheKey = "class_star_v2", classStarAdCacheKey = "np_class_star_ad";
    /**
     * Banner pictures currently in adsView. adIndex indexes into this list and is updated by
     * onScrollCurrentItem; the close-ad click reads the item at that index.
     */
    private List<BannerImg> adList = new ArrayList<>();
    private int adIndex = 0;
    /**
     * Number of function entries with an active red tag. It is pushed to listener.onScrollTo and
     * returned by getHeadRedNum.
     */
    private int redDotCount = 0;
    /**
     * Five rank badges indexed by adapter position. RankingAdapter.setData caps the list at five,
     * so positions 0 to 4 stay in range.
     */
    private int[] rankIcons = new int[]{R.drawable.icon_circle_ranking1, R.drawable.icon_circle_ranking2, R.drawable.icon_circle_ranking3, R.drawable.icon_circle_ranking4, R.drawable.icon_circle_ranking5};
    private boolean adExposed = false;
    /**
     * Menu id of the first type-18 function item that has red-dot data. Only loadCircleFunctions
     * assigns it and nothing clears it, so once found it drives the aggregated red-tag request on
     * every later load.
     */
    private String redDotMenuId = "";

    public GeClassCircleHeadView(Context context) {
        super(context);
    }

    public GeClassCircleHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void setListener(ScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public int getHeadRedNum() {
        return redDotCount;
    }

    @Override
    public void setScreenWidth(float screenWidth) {
        this.screenWidth = screenWidth;
    }

    /**
     * Light refresh. It resumes banner scrolling, recounts red dots against RedTagManager's
     * current state and re-requests the sign status. It does not reload the banner, functions or
     * pinned articles.
     */
    @Override
    public void refresh() {
        super.refresh();

        if (adsView != null) {
            adsView.resumeScroll();
        }

        if (classStarLayout != null) {
            adExposed = true;
        }

        refreshRedDotCount();
        loadSignStatus();
    }

    /**
     * Does nothing without a logged-in user. When the page becomes visible it reloads everything
     * from the network. Otherwise it shows cached function and class-star data so the header is
     * not empty.
     */
    @Override
    public void onPageSelected(boolean isVisibleToUser) {
        if (App.getUserInfo() == null) {
            return;
        }
        if (isVisibleToUser) {
            refreshAll();
        } else {
            // 功能列表缓存
            ArrayList<CircleFunctionResult.CircleFunctionItem> functions = (ArrayList<CircleFunctionResult.CircleFunctionItem>) CacheUtils.getCache(context, "circle_functions", new com.google.gson.reflect.TypeToken<ArrayList<CircleFunctionResult.CircleFunctionItem>>() {
            }.getType());
            // Cached functions replace the current ones only when the cache is non-empty, so a
            // missing cache leaves the shown grid alone.
            if (functions != null && ListUtils.size(functions) > 0) {
                functionItems = functions;
                functionAdapter.setData(functions);
            }
            //星级优选
            ArrayList<RankingResult.RankingInfo> classStar = (ArrayList<RankingResult.RankingInfo>) CacheUtils.getCache(context, classStarCacheKey, new com.google.gson.reflect.TypeToken<ArrayList<RankingResult.RankingInfo>>() {
            }.getType());
            // The "class_star" tag marks that the strip shows the ranking. With that tag a tap on
            // the layout opens nothing, while taps on the ranking list itself go through its touch
            // listener.
            if (classStar != null && ListUtils.size(classStar) > 0) {
                topClassStarLayout.setVisibility(View.VISIBLE);
                classStarLayout.setTag("class_star");
                classStarAdapter.setData(classStar);
            } else {
                // INVISIBLE rather than GONE keeps the ranking list's space in the layout while
                // the layout background shows an ad or the default picture.
                topClassStarLayout.setVisibility(View.INVISIBLE);
                ArrayList<BannerImg> ads = (ArrayList<BannerImg>) CacheUtils.getCache(context, classStarAdCacheKey, new com.google.gson.reflect.TypeToken<ArrayList<BannerImg>>() {
                }.getType());
                if (ListUtils.size(ads) > 0) {
                    // Storing the BannerImg as the tag routes a later tap through the ad branch of
                    // openClassStarTarget. The background switches to the ad picture only once the
                    // image has loaded.
                    classStarLayout.setTag(ads.get(0));
                    ImageLoaderHelper.displayImage(ads.get(0).url, new ImageLoaderHelper.ImageLoadListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            classStarLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), loadedImage));
                        }

                        @Override
                        public void onLoadingProgress(String imageUri, View view, int current, int total) {

                        }
                    });
                } else {
                    // With no cached ad, the tag becomes the essence_recommend string filled with
                    // the user id and the current time in milliseconds. openClassStarTarget passes
                    // it on as web_url.
                    classStarLayout.setTag(context.getString(R.string.essence_recommend, "" + App.getUserInfo().user_id, "" + System.currentTimeMillis()));
                    classStarLayout.setBackgroundResource(R.drawable.bg_top_class_def);
                }
                // Reports an exposure for the first cached ad only when that ad carries
                // is_exposure == 1.
                if (ads != null && ads.size() > 0) {
                    Object obj = classStarLayout.getTag();
                    if (!(obj instanceof String && "class_star".equals((String) obj))) {
                        if (ads.get(0).is_exposure == 1) {
                            adExposed = true;
                            BannerAdManager.getInstance().reportExposure(context, ads.get(0));
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts four independent requests whose callbacks may finish in any order. loadTopBanner also
     * starts loadClassStar when UploadSwitch.enabled is set.
     */
    private void refreshAll() {
        loadSignStatus();
        loadTopBanner();
        loadCircleFunctions();
        loadTopArticles();
    }

    /**
     * Any object other than a CircleInfo blanks the name and shows the default avatar, but the
     * previous classInfo field is kept for loadTopArticles and article clicks.
     */
    @Override
    public void setHeaderData(Object obj) {
        if (obj instanceof CircleInfoResult.CircleInfo) {
            this.classInfo = (CircleInfoResult.CircleInfo) obj;
            setClassInfo(classInfo);
        } else {
            setClassInfo(null);
        }
    }

    /**
     * Only the pinned articles are loaded here, and only once classInfo has been set.
     */
    @Override
    public void loadData() {
        loadTopArticles();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both ids open the growth record for the logged-in user; they differ only in the
            // element id reported to StatReporter.
            case R.id.start_growth:
            case R.id.user_avatar:
                if (v.getId() == R.id.start_growth) {
                    StatReporter.getInstance().reportElement(StatReporter.ElementId.MyGrowth_From_Content, 1);
                } else {
                    StatReporter.getInstance().reportElement(StatReporter.ElementId.MyGrowth_From_Head, 1);
                }
                BundleParamsBean paramsBean = new BundleParamsBean();
                paramsBean.addParam("user", App.getUserInfo());
                ActivityLauncher.startActivityWithParams(v.getContext(), GrowthRecordFrg.class, paramsBean);
                break;
            case R.id.rl_sign:
                StatReporter.getInstance().reportEvent("DongTai_DongTai_DongTai_QD", "click");
                signIn();
                break;
            case R.id.rl_top_class_star:
                openClassStarTarget();
                break;
            // Confirming hides the class-star strip and clears the shared UploadSwitch.enabled
            // flag. loadTopBanner checks that flag, so later banner loads keep the strip GONE
            // while it stays false. Cancel leaves everything as it is.
            case R.id.iv_class_star_close:
                YesNoDialogV2.newInstance(context.getString(R.string.tips), context.getString(R.string.close_class_star_tips), new OkCancelListener() {
                    @Override
                    public void ok() {
                        classStarLayout.setVisibility(View.GONE);
                        UploadSwitch.enabled = false;
                    }

                    @Override
                    public void cancel() {

                    }
                }).show(fragmentManager, "close_class_star");
                break;
            // Acts on the ad at adIndex, which is the page last reported through
            // onScrollCurrentItem.
            case R.id.iv_close_ad:
                BannerImg item = adList.get(adIndex);
                // The close callback is a plain GET with the user agent and no AES. Fail messages
                // are turned off and no callback is passed, so the response is ignored.
                if (item != null && !TextUtils.isEmpty(item.closeCallBack)) {
                    //关闭广告回调接口
                    RequestCfgBean cfg2 = new RequestCfgBean();
                    cfg2.showFailMsg = false;
                    cfg2.targetUrl = item.closeCallBack;
                    cfg2.buseragent = true;
                    cfg2.needAES = false;
                    HttpRequester.getInstance().sendGet(context, cfg2, null);
                }

                if (App.getUserInfo() != null && App.getUserInfo().is_member == 1) {//vip广告关闭上报
                    SCHelperUtil.getInstance().track_advert(context, TextUtils.isEmpty(item.id) ? "" : item.id,
                            "", "Banner", "广告", "图文", "屏蔽", App.getUserInfo().is_member == 1 ? true : false, "班级");
                }

                // Closing a non-zero adType ad removes every adType 1 ad from adList. Because i is
                // stepped back after each removal, the element that shifts into slot i is checked
                // too. For example, types [1, 0, 1] become [0]. If ads remain, their is_exposure
                // flag is cleared and the banner is rebuilt; otherwise the whole ad area is
                // hidden.
                if (item.adType != 0) {
                    // 关动态container 及所有展位 删除订单类型1的
                    for (int i = 0; i < adList.size(); i++) {
                        if (adList.get(i).adType == 1) {
                            adList.remove(i);
                            i--;
                        }
                    }
                    if (ListUtils.size(adList) > 0) {
                        for (int i = 0; i < adList.size(); i++) {
                            adList.get(i).is_exposure = 0;
                        }
                        showAds(adList);
                        updateCloseAdVisibility(adList.get(0));
                    } else {
                        adsLayout.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    /**
     * Inflates the header layout and stores every view reference that the loaders and callbacks
     * later use. It wires click listeners, adapters and layout managers before any data arrives.
     */
    @Override
    public View createContentView() {
        View view = View.inflate(context, R.layout.layout_ge_class_circle_head_view, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        classAvatar = (ImageView) view.findViewById(R.id.iv_class_avatar);
        classNameText = (TextView) view.findViewById(R.id.tv_class_name);
        personNumText = (TextView) view.findViewById(R.id.tv_class_person_num);
        dynamicNumText = (TextView) view.findViewById(R.id.tv_dynamic_num);
        //签到
        signText = (TextView) view.findViewById(R.id.tv_sign);
        signLayout = (RelativeLayout) view.findViewById(R.id.rl_sign);
        signLayout.setOnClickListener(this);
        //功能列表
        functionList = (RecyclerView) view.findViewById(R.id.hlist_view);
        // Five columns, matching the screenWidth / 5 item width used in FunctionAdapter when there
        // are more than five entries.
        functionLayoutManager = new ItemGridLayoutManager(context, 5);
        functionList.setLayoutManager(functionLayoutManager);
        functionList.setHasFixedSize(true);
        functionAdapter = new FunctionAdapter();
        functionList.setAdapter(functionAdapter);

        // top广告
        closeAdIcon = (ImageView) view.findViewById(R.id.iv_close_ad);
        closeAdIcon.setOnClickListener(this);
        adsLayout = (FrameLayout) view.findViewById(R.id.ll_scroll_ads_layout);
        adsView = (ScrollAdsView) view.findViewById(R.id.autoScrollView);
        // A 5:1 ratio, the same as the banner size string width x width/5 built in loadTopBanner.
        adsView.setScale(5, 1);
        // Default rounded placeholder behind the banner. An OutOfMemoryError while decoding it is
        // swallowed, so the header is still built without it.
        try {
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.circle_ads_def);
            adsView.setBackgroundDrawable(new com.nostra13.universalimageloader.b.c.d.a_2(bmp, DensityUtils.dp2px(context, 4), 0, ImageView.ScaleType.CENTER_CROP));
        } catch (OutOfMemoryError e) {
        }
        adsView.setScrollCurrentItemListener(this);
        adsDot = (AutoScrollViewPagerDot) view.findViewById(R.id.autoScrollViewDot);
        topClassStarLayout = view.findViewById(R.id.ll_top_class_star);
        classStarList = (RecyclerView) view.findViewById(R.id.rv_class_star);
        LinearLayoutManager classStarLayoutManager = new LinearLayoutManager(context);
        classStarLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        classStarList.setLayoutManager(classStarLayoutManager);
        classStarList.setHasFixedSize(true);
        classStarAdapter = new RankingAdapter();
        classStarList.setAdapter(classStarAdapter);

        classStarCloseIcon = (ImageView) view.findViewById(R.id.iv_class_star_close);
        classStarCloseIcon.setOnClickListener(this);
        classStarLayout = (RelativeLayout) view.findViewById(R.id.rl_top_class_star);
        classStarLayout.setOnClickListener(this);
        // Treats a down/up pair that moves less than 20 px on both axes as a tap and opens the
        // ranking page with target 1. For example, down (100,40) and up (112,45) is a tap, while
        // up (140,45) is a swipe. It returns false so the RecyclerView still receives the events
        // and can scroll.
        classStarList.setOnTouchListener(new View.OnTouchListener() {
            float downX, upX, downY, upY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                    downY = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    upX = event.getX();
                    upY = event.getY();
                    if (Math.abs(downX - upX) < 20 && Math.abs(downY - upY) < 20) {
                        StatReporter.getInstance().reportEvent("DongTai_DongTai_DongTai_BJZX", "click");
                        BundleParamsBean paramsBean = new BundleParamsBean();
                        paramsBean.addParam("target", 1);
                        ActivityLauncher.startActivityWithParams(context, RankingSingleFrg.class, paramsBean);
                    }
                }
                return false;
            }
        });

        //置顶
        topCirclesLayout = (LinearLayout) view.findViewById(R.id.ll_top_circles);
        topCirclesList = (InternalListView) view.findViewById(R.id.lv_top_circles);

        topCirclesAdapter = new TopArticleAdapter(context);
        topCirclesList.setAdapter(topCirclesAdapter);
        // Opens the tapped article's detail for result with request code 1001 and stores the
        // position in the list's tag. The list only gets rows from loadTopArticles, which returns
        // early without classInfo, so classInfo is set whenever a row exists.
        topCirclesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                topCirclesList.setTag(position);
                CircleV7Article article = topCirclesAdapter.getItem(position);
                BundleParamsBean paramsBean = new BundleParamsBean();
                paramsBean.addParam("circle_user_role", classInfo.user_role);
                paramsBean.addParam("from_where", 1);
                paramsBean.addParam("circle_detial_article", article);
                ActivityLauncher.startActivityForResultWithParams(context, CircleDetailFrg.class, paramsBean, 1001);
            }
        });

        return view;
    }

    /**
     * A null info or an empty name shows a blank name. The avatar falls back to the
     * icon_circle_portrait1 placeholder when the URL is empty or fails to load.
     */
    private void setClassInfo(CircleInfo classInfo) {
        if (classInfo == null) {
            classNameText.setText("");
            ImageLoaderHelper.displayImage(classAvatar, "", ImageOptions.getInstance().getOptionsWithImage(R.drawable.icon_circle_portrait1));
        } else {
            classNameText.setText(TextUtils.isEmpty(classInfo.name) ? "" : classInfo.name);
            ImageLoaderHelper.displayImage(classAvatar, classInfo.icon, ImageOptions.getInstance().getOptionsWithImage(R.drawable.icon_circle_portrait1));
        }
    }

    /**
     * 当天是否已签到
     */
    private void loadSignStatus() {
        // Posts the user id through the AES JSON request. is_sign == 1 switches to the grey signed
        // style and starts a countdown. Any other value restores the green sign button and stops a
        // running countdown. Failures are ignored, and the button keeps its current look.
        if (App.getUserInfo() == null) {
            return;
        }
        GeDyHeadReq req = new GeDyHeadReq();
        req.user_id = App.getUserInfo().user_id;
        HttpRequester.getInstance().sendJsonWithAes(context, com.torvetia.publicmodule.module.CircleUrls.openingOfTheMemberUrl, req, GeDyHeadRep.class, new ResponseCallback<GeDyHeadRep>() {
            @Override
            public void onSuccess(GeDyHeadRep data) {
                if (data.is_sign == 1) {//已签到
                    Drawable drawable = context.getResources().getDrawable(R.drawable.icon_circle_signon);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    signLayout.setBackgroundResource(R.drawable.background_solid_dddddd_8px);
                    signText.setCompoundDrawables(drawable, null, null, null);
                    signText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    signText.setCompoundDrawablePadding(10);
                    // sign_time is taken as seconds, because startSignCountdown multiplies it by
                    // 1000.
                    startSignCountdown(data.sign_time);
                } else {
                    signLayout.setEnabled(true);
                    signLayout.setBackgroundResource(R.drawable.background_solid_28d19d_8px);
                    Drawable drawable = context.getResources().getDrawable(R.drawable.icon_circle_sign);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    signText.setCompoundDrawables(drawable, null, null, null);
                    signText.setCompoundDrawablePadding(10);
                    signText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    signText.setText(context.getString(R.string.sign));
                    // Cancelling here stops a stale timer's onTick from overwriting the restored
                    // sign text.
                    if (signCountDown != null) {
                        signCountDown.cancel();
                        signCountDown = null;
                    }
                }
            }

            @Override
            public void onFail(int errorCode, Object msg) {
            }
        }, false);
    }

    /**
     * Runs only when checkLoginNotify passes. The button is disabled right away, which blocks
     * repeated taps until a response arrives. The loading dialog is shown only when a
     * FragmentManager was supplied.
     */
    public void signIn() {
        if (UserSessionManager.getInstance().checkLoginNotify(context, false)) {
            signLayout.setEnabled(false);
            final LoadingDialog loadingDialog = LoadingDialog.newInstance();
            if (fragmentManager != null) {
                loadingDialog.show(fragmentManager, "loading");
            }
            MyViprequest request = new MyViprequest();
            request.user_id = App.loadUserInfo().user_id;
            HttpRequester.getInstance().sendJson(context, net.torritra.wisdomtree.net.ApiUrls.signInUrl,
                    request, SignInResult.class, new ResponseCallback<SignInResult>() {
                        @Override
                        public void onSuccess(SignInResult result) {
                            // Failures while dismissing are caught and logged, so the result is
                            // still applied.
                            try {
                                loadingDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (result != null) {
                                // Status 1 shows the SignInDialog with the result and re-requests
                                // the status. Status 2 adds nothing here. For any non-null result
                                // the button then takes the signed style and counts down
                                // result.sign_time, and it stays disabled until the countdown
                                // finishes.
                                if (result.status == 1) {
                                    final SignInDialog signInDialog = new SignInDialog(getContext(), fragmentManager);
                                    signInDialog.setSignInResult(result);
                                    signInDialog.showDialog(signInDialog);
                                    loadSignStatus();
                                } else if (result.status == 2) {
                                }

                                Drawable drawable = context.getResources().getDrawable(R.drawable.icon_circle_signon);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                signLayout.setBackgroundResource(R.drawable.background_solid_dddddd_8px);
                                signText.setCompoundDrawables(drawable, null, null, null);
                                signText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                                signText.setCompoundDrawablePadding(10);
                                startSignCountdown(result.sign_time);
                                signLayout.setEnabled(false);
                            }
                        }

                        @Override
                        public void onFail(int errorCode, Object msg) {
                            // On failure the dialog is dismissed the same way and the button is
                            // enabled again, so the user can retry.
                            try {
                                loadingDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            signLayout.setEnabled(true);
                        }
                    });
        }
    }

    /**
     * Only one timer may write to signText, so any previous one is cancelled first. Each tick, one
     * per second, shows the remaining time through DateUtils2.formatCountdown. onFinish restores
     * and enables the green sign button. For example, signTime 3600 runs for 3,600,000 ms, while
     * signTime 0 or less makes CountDownTimer finish at once.
     */
    public void startSignCountdown(long signTime) {
        if (signCountDown != null) {
            signCountDown.cancel();
            signCountDown = null;
        }
        signCountDown = new CountDownTimer(signTime * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                signText.setText("" + DateUtils2.formatCountdown(millisUntilFinished));

            }

            @Override
            public void onFinish() {
                signLayout.setEnabled(true);
                signLayout.setBackgroundResource(R.drawable.background_solid_28d19d_8px);
                Drawable drawable = context.getResources().getDrawable(R.drawable.icon_circle_sign);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                signText.setCompoundDrawables(drawable, null, null, null);
                signText.setCompoundDrawablePadding(10);
                signText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                signText.setText(context.getString(R.string.sign));
                signCountDown = null;
            }
        };
        signCountDown.start();
    }

    /**
     * The countdown is restarted through a fresh status request only when onDetachedFromWindow had
     * cancelled a running one.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (signCountdownPaused) {
            signCountdownPaused = false;
            loadSignStatus();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (signCountDown != null) {
            signCountDown.cancel();
            signCountDown = null;
            signCountdownPaused = true;
        }
        super.onDetachedFromWindow();
    }

    /**
     * 头部广告图
     */
    private void loadTopBanner() {
        // Requests banner type 28 sized to the screen width minus 30dp at a 5:1 ratio. For
        // example, 1080 px at density 3 gives 1080 - 90 = 990, so the size is "990x198". On
        // success and on failure alike, UploadSwitch.enabled decides whether the class-star strip
        // is shown and loaded, so the strip does not depend on the ad outcome.
        if (UserSessionManager.getInstance().checkLoginNotify(context, false)) {
            // 到通栏宽度
            int wid = ScreenUtils.getDisplayMetrics(context).widthPixels;
            wid = wid - DensityUtils.dp2px(context, 30);
            String size = wid + "x" + wid / 5;
            BannerAdManager.getInstance().loadBanner(context, 28, new ResponseCallback<BannerADsResult>() {
                @Override
                public void onSuccess(BannerADsResult result) {
                    if (UploadSwitch.enabled) {
                        classStarLayout.setVisibility(View.VISIBLE);
                        loadClassStar();
                    } else {
                        classStarLayout.setVisibility(View.GONE);
                    }
                    // A non-empty result replaces adList, rebuilds the banner and sets the close
                    // icon for the first ad. An empty one hides the ad area and leaves adList as
                    // it was.
                    if (ListUtils.size(result.pics) > 0) {
                        adList = result.pics;
                        showAds(result.pics);
                        adsLayout.setVisibility(View.VISIBLE);
                        updateCloseAdVisibility(adList.get(0));
                    } else {
                        adsLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFail(int errorCode, Object msg) {
                    if (UploadSwitch.enabled) {
                        classStarLayout.setVisibility(View.VISIBLE);
                        loadClassStar();
                    } else {
                        classStarLayout.setVisibility(View.GONE);
                    }
                }
            }, size);
        }
    }

    /**
     * Rebuilds the pager and its dot indicator together. The current dot is taken back from the
     * pager so both agree after the rebuild.
     */
    private void showAds(List<BannerImg> list) {
        adsView.setAds(list, 1);
        adsDot.setDotCount(ListUtils.size(list));
        adsDot.setCurrentPage(adsView.getAdContentView().getCrruentId());
    }

    /**
     * 星级班级数据为空时的广告
     */
    private void loadClassStarAd() {
        // Fallback picture for the class-star strip when the ranking is empty. For example, 1080
        // px at density 3 gives 1080 - 300 = 780 wide by 89 * 3 = 267 high, so the size is
        // "780x267". Returned ads are cached for the hidden-page path in onPageSelected.
        if (UserSessionManager.getInstance().checkLoginNotify(context, false)) {
            int wid = ScreenUtils.getDisplayMetrics(context).widthPixels;
            wid = wid - DensityUtils.dp2px(context, 100);
            String size = wid + "x" + DensityUtils.dp2px(context, 89);
            //空状态的班级优选拿 type=17
            BannerAdManager.getInstance().loadBanner(context, 17, new ResponseCallback<BannerADsResult>() {
                @Override
                public void onSuccess(BannerADsResult data) {
                    if (ListUtils.size(data.pics) > 0) {
                        CacheUtils.saveCache(context, classStarAdCacheKey, data.pics);
                        classStarLayout.setTag(data.pics.get(0));
                        ImageLoaderHelper.displayImage(data.pics.get(0).url, new ImageLoaderHelper.ImageLoadListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                classStarLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), loadedImage));
                            }

                            @Override
                            public void onLoadingProgress(String imageUri, View view, int current, int total) {

                            }
                        });

                    } else {
                        // With no ads, the strip gets the default background and the
                        // essence_recommend tag, the same fallback used in onPageSelected.
                        classStarLayout.setTag(context.getString(R.string.essence_recommend, "" + App.getUserInfo().user_id, "" + System.currentTimeMillis()));
                        classStarLayout.setBackgroundResource(R.drawable.bg_top_class_def);
                    }
                    // An exposure is reported only when the layout is clickable and the first ad
                    // carries is_exposure == 1.
                    if (classStarLayout.isClickable() && ListUtils.size(data.pics) > 0) {
                        if (data.pics.get(0).is_exposure == 1) {
                            adExposed = true;
                            BannerAdManager.getInstance().reportExposure(context, data.pics.get(0));
                        }
                    }
                }

                @Override
                public void onFail(int errorCode, Object msg) {
                    // A failed ad request falls back to the same default background and web tag as
                    // an empty result.
                    classStarLayout.setTag(context.getString(R.string.essence_recommend, "" + App.getUserInfo().user_id, "" + System.currentTimeMillis()));
                    classStarLayout.setBackgroundResource(R.drawable.bg_top_class_def);
                }
            }, size);
        }
    }

    private void loadClassStar() {
        // Sends the class, school and user ids with type 1. A non-empty list shows up to five
        // entries and caches the full list. An empty list hides the ranking content, removes the
        // cache so the hidden-page path does not show a stale ranking, and then loads the fallback
        // ad. Failures leave the strip as it is.
        if (UserSessionManager.getInstance().checkLoginNotify(context, false)) {
            ClassStarRequest requestClassStar = new ClassStarRequest();
            requestClassStar.class_id = App.getUserInfo().class_id;
            requestClassStar.school_id = App.getUserInfo().school_id;
            requestClassStar.type = 1;
            requestClassStar.user_id = App.getUserInfo().user_id;
            HttpRequester.getInstance().sendJsonWithAes(context, ApiUrls.classStarUrl, requestClassStar, RankingResult.class,
                    new ResponseCallback<RankingResult>() {
                        @Override
                        public void onSuccess(RankingResult result) {
                            if (ListUtils.size(result.list) > 0) {
                                topClassStarLayout.setVisibility(View.VISIBLE);
                                classStarLayout.setTag("class_star");
                                classStarAdapter.setData(result.list);
                                CacheUtils.saveCache(context, classStarCacheKey, result.list);
                            } else {
                                topClassStarLayout.setVisibility(View.INVISIBLE);
                                CacheUtils.removeCache(context, classStarCacheKey);
                                loadClassStarAd();
                            }
                        }

                        @Override
                        public void onFail(int errorCode, Object msg) {

                        }
                    }, false);
        }
    }

    /**
     * The layout tag decides the action. A null tag does nothing. A BannerImg is acted on only
     * when its type is 1: it reports a click if flagged for exposure and opens its target. A
     * String tag is opened directly as web_url. The "class_star" tag opens nothing.
     */
    public void openClassStarTarget() {
        Object obj = classStarLayout.getTag();
        String target = null;
        if (obj != null) {
            if (obj instanceof BannerImg) {
                BannerImg img = (BannerImg) obj;
                if (img.type != 1) {
                    return;
                }
                target = ((BannerImg) obj).target;
                if (((BannerImg) obj).is_exposure == 1) {
                    BannerAdManager.getInstance().reportClick(context, (BannerImg) obj);
                }
            } else {
                target = (String) obj;
            }
            if (!"class_star".equals(target)) {
                BundleParamsBean paramsBean = new BundleParamsBean();
                paramsBean.addParam("web_url", target);
                ActivityLauncher.startActivityWithParams(context, WebViewDetailAct.class, paramsBean);
            }
        }
    }

    @Override
    public void onScrollCurrentItem(int index) {
        adIndex = index;
        adsDot.setCurrentPage(index);
        updateCloseAdVisibility(adList.get(index));
    }

    public void updateCloseAdVisibility(BannerImg img) {
        // Only members see the close icon change: it is shown for adType 1 ads and hidden
        // otherwise. For non-members the icon keeps whatever visibility it had.
        if (App.getUserInfo() != null && App.getUserInfo().is_member == 1) {
            if (img.adType == 1) {
                closeAdIcon.setVisibility(View.VISIBLE);
            } else {
                closeAdIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Row of the class-star strip, showing the avatar and a rank badge. Avatar clicks are disabled
     * so taps stay with the strip's touch listener.
     */
    class RankingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AvatarView avatarView;
        ImageView rankImage;
        RankingInfo rankingInfo;
        int position;

        public RankingViewHolder(View itemView) {
            super(itemView);
            avatarView = (AvatarView) itemView.findViewById(R.id.avatar_class_star);
            rankImage = (ImageView) itemView.findViewById(R.id.iv_rank_num);
        }

        void bind(RankingInfo rankingInfo, int position) {
            this.rankingInfo = rankingInfo;
            this.position = position;

            avatarView.disableClick();
            avatarView.setClickable(false);
            AvatarLoader.displayAvatar(rankingInfo.head, avatarView, R.drawable.icon_default_baby_head);
            rankImage.setImageResource(rankIcons[position]);
        }

        @Override
        public void onClick(View v) {

        }
    }

    public class RankingAdapter extends RecyclerView.Adapter<RankingViewHolder> {
        List<RankingInfo> rankings;

        public RankingAdapter() {
            setHasStableIds(true);
        }

        void setData(List<RankingInfo> rankings) {
            // More than five entries are cut to the first five with subList, which is a view
            // backed by the caller's list. For example, eight rankings show five. A null list is
            // accepted, and getItemCount then returns 0.
            if (ListUtils.size(rankings) > 5) {
                this.rankings = rankings.subList(0, 5);
            } else {
                this.rankings = rankings;
            }
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            // Ids equal positions, so the stable ids only hold while rows are replaced through
            // notifyDataSetChanged.
            return position;
        }

        @Override
        public RankingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            View rankingView = inflater.inflate(R.layout.item_class_star, parent, false);
            return new RankingViewHolder(rankingView);
        }

        @Override
        public void onBindViewHolder(RankingViewHolder holder, int position) {
            holder.bind(rankings.get(position), position);
        }

        @Override
        public int getItemCount() {
            return rankings != null ? rankings.size() : 0;
        }
    }

    /**
     * Function grid adapter. It keeps its own reference to the list passed to setData; in the
     * shown callers that is the same list object as the outer functionItems field.
     */
    public class FunctionAdapter extends RecyclerView.Adapter<FunctionViewHolder> {
        ArrayList<CircleFunctionResult.CircleFunctionItem> functionItems;

        public FunctionAdapter() {
            setHasStableIds(true);
        }

        void setData(ArrayList<CircleFunctionResult.CircleFunctionItem> functionItems) {
            this.functionItems = functionItems;
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public FunctionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Item width is recalculated for each new view from the current item count. With
            // screenWidth 1080, eight items give 1080 / 5 = 216 px each, while three items give
            // 1080 / 3 = 360 px so they fill the row. This runs only when there are items, so the
            // count is never zero here.
            final LayoutInflater inflater = LayoutInflater.from(context);
            View v = inflater.inflate(R.layout.item_function_hlist, parent, false);
            ViewGroup.LayoutParams params = v.getLayoutParams();
            if (ListUtils.size(functionItems) > 5) {
                functionItemWidth = (int) (screenWidth / 5);
            } else {
                functionItemWidth = (int) screenWidth / ListUtils.size(functionItems);
            }
            params.width = functionItemWidth;
            return new FunctionViewHolder(v);
        }

        @Override
        public void onBindViewHolder(FunctionViewHolder holder, int position) {
            holder.bind(functionItems.get(position), position);
        }

        @Override
        public int getItemCount() {
            return functionItems != null ? functionItems.size() : 0;
        }

        /**
         * Positions outside the list are ignored. An item with red-dot data whose menuType is not
         * 1 reports the tag to RedTagManager and sets its dotType to "0". Any other item has its
         * number zeroed. updateRedDot looks the tag up again by menuId when rebinding.
         */
        public void clearRedDot(int position) {
            // check for position validity
            if (position >= 0 && position < getItemCount()) {
                CircleFunctionResult.CircleFunctionItem funPosition = functionItems.get(position);
                if (funPosition != null) {
                    if (funPosition.redDotData != null && funPosition.redDotData.menuType != 1) {
                        RedTagManager.getInstance().reportRedTag(context, funPosition.redDotData);
                        funPosition.redDotData.dotType = "0";
                    } else {
                        funPosition.number = 0;
                    }
                    // trigger re-bind of all View Holders in the RecyclerView
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * The whole item view is clickable. The position used on click is the one captured at the last
     * bind.
     */
    class FunctionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameText, numText;
        ImageView photoView, redDotView;
        CircleFunctionItem item;
        int position;

        public FunctionViewHolder(View itemView) {
            super(itemView);
            photoView = (ImageView) itemView.findViewById(R.id.iv_parent_photo);
            nameText = (TextView) itemView.findViewById(R.id.tv_parent_name);
            numText = (TextView) itemView.findViewById(R.id.tv_num);
            redDotView = (ImageView) itemView.findViewById(R.id.iv_red_dot);
            itemView.setOnClickListener(this);
        }

        void bind(CircleFunctionItem item, int position) {
            this.item = item;
            this.position = position;
            // An empty icon or title leaves whatever a recycled view showed before, since neither
            // field is cleared.
            if (!TextUtils.isEmpty(item.icon)) {
                ImageLoaderHelper.displayImage(photoView, item.icon, ImageOptions.getInstance().getOptionsWithImage(0));
            }
            if (!TextUtils.isEmpty(item.title)) {
                nameText.setText(item.title);
            }
            updateRedDot(numText, redDotView, item.redDotData);
        }

        /**
         * 更新红点数量
         */
        private void updateRedDot(TextView tv, ImageView ic, RedTagBean redTagBean) {
            // Null data hides both the count text and the dot image. Otherwise the tag is fetched
            // again from RedTagManager and must have status 1. Its dotType then chooses the badge:
            // "1" shows the count, "2" shows dotTitle, "3" shows the plain dot image, and any
            // other value hides both.
            if (redTagBean == null) {
                tv.setVisibility(View.GONE);
                ic.setVisibility(View.GONE);
            } else {
                redTagBean = RedTagManager.getInstance().getRedTag(redTagBean.menuId);
                if (redTagBean != null && redTagBean.status == 1) {
                    if (TextUtils.equals(redTagBean.dotType, "1")) {
                        tv.setVisibility(View.VISIBLE);
                        ic.setVisibility(View.GONE);
                        // Counts above 99 show "99+". For example, 150 shows "99+" and 7 shows
                        // "7". A count of zero or less hides the text.
                        if (redTagBean.dotNum > 0) {
                            tv.setText(redTagBean.dotNum > 99 ? "99+" : String.valueOf(redTagBean.dotNum));
                        } else {
                            tv.setVisibility(View.GONE);
                        }
                    } else if (TextUtils.equals(redTagBean.dotType, "2")) {//文字
                        tv.setVisibility(View.VISIBLE);
                        ic.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(redTagBean.dotTitle)) {
                            tv.setText(redTagBean.dotTitle);
                        } else {
                            tv.setVisibility(View.GONE);
                        }
                    } else if (TextUtils.equals(redTagBean.dotType, "3")) {
                        tv.setVisibility(View.GONE);
                        ic.setVisibility(View.VISIBLE);
                    } else { // 其他的都不显示
                        tv.setVisibility(View.GONE);
                        ic.setVisibility(View.GONE);
                    }
                } else {
                    tv.setVisibility(View.GONE);
                    ic.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onClick(View v) {
            handleItemClick(position);
        }

        /**
         * 处理item的点击
         *
         * @param position
         */
        private void handleItemClick(int position) {
            // A null list or item is ignored. Otherwise the red dot is cleared before navigation,
            // so the badge is already gone when the user comes back.
            if (functionItems == null) {
                return;
            }
            CircleFunctionItem item = functionItems.get(position);
            if (item == null) {
                return;
            }
            // 清除红点消息
            functionAdapter.clearRedDot(position);
            // For red-tag items the shared count drops by one but never below zero. The listener
            // is told only when it reaches zero; for example, 2 becomes 1 silently, while 1
            // becomes 0 and calls onScrollTo(0).
            if (item.isRedTag()) { // 有红标消息 数字 更新总数
                if (redDotCount > 0) {
                    redDotCount -= 1;
                }
                // 更新推送总数目
                if (redDotCount == 0 && listener != null) {
                    listener.onScrollTo(redDotCount);
                }
                // 更新对应的Item
                functionAdapter.clearRedDot(position);
            }
            // Navigation is delegated to CircleFunctionJumper with source 1. Its plugin-download
            // callback scrolls the page to the top through the listener.
            CircleFunctionJumper.getInstance().handleItemClick(context, fragmentManager, item, 1, new CircleFunctionJumper.JumpCallback() {
                @Override
                public void onPluginDownload() {
                    if (listener != null) {
                        listener.onScrollTop();
                    }
                }
            });
        }
    }

    /**
     * 刷新所有的 红点
     */
    public void refreshRedDotCount() {
        // Recounts from zero: each function item whose current tag in RedTagManager has status 1
        // and a dotType other than "0" adds one. For example, tags (status 1, "1"), (status 1,
        // "0") and (status 0, "3") give a count of 1. The listener is then notified with the new
        // count and all rows are rebound.
        int size = ListUtils.size(functionItems);
        // reset refresh count
        redDotCount = 0;
        for (int i = 0; i < size; i++) {
            CircleFunctionResult.CircleFunctionItem funPosition = functionItems.get(i);
            if (funPosition.redDotData != null) {
                RedTagBean tagBean = RedTagManager.getInstance().getRedTag(funPosition.redDotData.menuId);
                if (tagBean != null && !TextUtils.equals(tagBean.dotType, "0") && tagBean.status == 1) {
                    redDotCount++;
                }
            }
        }
        // update counter
        if (listener != null) {
            listener.onScrollTo(redDotCount);
        }
        // trigger re-bind of all View Holders in the RecyclerView
        functionAdapter.notifyDataSetChanged();
    }

    /**
     * 首屏置顶数据加载
     */
    public void loadTopArticles() {
        // Needs classInfo and requests the pinned articles for its circle id. A null result or an
        // empty list hides the section. A failure leaves the section unchanged.
        if (classInfo == null) {
            return;
        }
        CircleTopArticleRequest request = new CircleTopArticleRequest();
        request.circle_id = classInfo.id;
        HttpRequester.getInstance().sendJsonWithAes(context, CircleUrls.articleTopList, request, CircleArticleListResult.class, new ResponseCallback<CircleArticleListResult>() {
            @Override
            public void onSuccess(CircleArticleListResult result) throws Exception {
                if (result == null || result.data == null || ListUtils.size(result.data.articles) < 1) {
                    topCirclesLayout.setVisibility(View.GONE);
                } else {
                    topCirclesLayout.setVisibility(View.VISIBLE);
                    topCirclesAdapter.setData(result.data.articles);
                    // A new layout pass is requested after the rows change.
                    topCirclesList.requestLayout();
                }
            }

            @Override
            public void onFail(int errorCode, Object msg) {

            }
        }, false);
    }

    /**
     * 加载功能列表
     */
    private void loadCircleFunctions() {
        // Loads the function grid in two stages. Stage one (is_whole 0) returns the items and a
        // red-tag count. If a type-18 menu id is known, stage two (is_whole 1) fetches that menu's
        // aggregated tag. The grid and the listener are updated at the end of whichever stage
        // finishes the load.
        if (!UserSessionManager.getInstance().checkLoginNotify(context, false)) {
            return;
        }
        CircleFunctionRequest requset = new CircleFunctionRequest();
        requset.is_whole = 0;
        requset.user_id = App.getUserInfo().user_id;
        RedTagManager.getInstance().loadMenuRedTags(context, ParentApiUrls.configureEntryUrl, requset, CircleFunctionResult.class, new RedTagManager.CountCallback<CircleFunctionResult.CircleFunctionItem>() {
            @Override
            public void onCountLoaded(java.util.ArrayList<CircleFunctionResult.CircleFunctionItem> circleFunctionItems, int redTagCount) {
                if (circleFunctionItems == null) {
                    return;
                }
                redDotCount = redTagCount;
                functionItems = circleFunctionItems;
                int size = ListUtils.size(functionItems);
                //更新红点状态
                for (int i = 0; i < size; i++) {
                    CircleFunctionResult.CircleFunctionItem item = functionItems.get(i);
                    // Only the first matching item counts. For example, types [5, 18 with red-dot
                    // data, 18] take the second item's menuId. If no item matches, an id found by
                    // an earlier load is kept.
                    if (item.redDotData != null && item.type == 18) {
                        redDotMenuId = item.redDotData.menuId;
                        break;
                    }
                }
                // With no menu id, the first-stage list and count are shown directly.
                if (TextUtils.isEmpty(redDotMenuId)) {
                    functionAdapter.setData(functionItems);
                    if (listener != null) {
                        listener.onScrollTo(redDotCount);
                    }
                    return;
                }
                // Login is checked again before the second request. If that check fails,
                // functionItems has already been replaced but the adapter keeps its old data.
                if (!UserSessionManager.getInstance().checkLoginNotify(context, false)) {
                    return;
                }
                CircleFunctionRequest requset = new CircleFunctionRequest();
                requset.is_whole = 1;
                requset.user_id = App.getUserInfo().user_id;
                RedTagManager.getInstance().loadAggregatedRedTag(context, ParentApiUrls.configureEntryUrl, requset, CircleFunctionResult.class,
                        redDotMenuId, new RedTagManager.RedTagCallback() {
                            @Override
                            public void onRedTagLoaded(RedTagBean redTagBean) {
                                // A null aggregated tag shows the first-stage list and count
                                // unchanged.
                                if (redTagBean == null) {
                                    functionAdapter.setData(functionItems);
                                    if (listener != null) {
                                        listener.onScrollTo(redDotCount);
                                    }
                                    return;
                                }
                                // An active aggregated tag adds one to the first-stage count; for
                                // example, 3 becomes 4.
                                if (redTagBean.status == 1) {
                                    redDotCount++;
                                }
                                int size = ListUtils.size(functionItems);
                                //更新服务红点缓存
                                for (int i = 0; i < size; i++) {
                                    CircleFunctionResult.CircleFunctionItem item = functionItems.get(i);
                                    if (item.redDotData != null && TextUtils.equals(item.redDotData.menuId, redDotMenuId)) {
                                        item.redDotData = redTagBean;
                                        break;
                                    }
                                }
                                if (listener != null) {
                                    listener.onScrollTo(redDotCount);
                                }
                                functionAdapter.setData(functionItems);
                            }
                        });
            }
        });
    }
}

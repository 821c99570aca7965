/*
 * Builds the header of a class circle screen: class name and member count, a sign-in button with a
 * countdown, a banner ad carousel, a grid of function entries with badge dots, and a class-star
 * strip that falls back to an ad or a default link. setFollowed(false) paints the header from disk
 * cache, and setFollowed(true) starts four independent network loads whose results overwrite the
 * same views and refresh those caches. The tag on classStarLayout is the shared state that decides
 * what a tap on the star area opens, and redNum is the badge total pushed to the listener from
 * setListener. setFragmentManager has to be called before any dialog can be shown, and
 * onResume/onPause/onDestroy must be forwarded so the function cache, badges and sign timer stay
 * current.
 */
package net.torritra.wisdomtree.parent.common.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvetia.publicmodule.module.CircleUrls;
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
import net.torritra.widget.scrollpager.AutoScrollViewPagerDot;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.callback.ResultListener;
import net.torritra.wisdomtree.core.callback.ScrollListener;
import net.torritra.wisdomtree.core.dialog.LoadingDialog;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.frg.GrowthRecordFrg;
import net.torritra.wisdomtree.core.frg.RankingSingleFrg;
import net.torritra.wisdomtree.core.net.ads.BannerAdManager;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.upload.UploadSwitch;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.RedTagManager;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.core.view.AvatarViewVip;
import net.torritra.wisdomtree.core.view.ItemGridLayoutManager;
import net.torritra.wisdomtree.core.view.ScrollAdsView;
import net.torritra.wisdomtree.core.view.circle_head.CircleBaseHeadView;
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
import net.torritra.wisdomtree.net.bean.circle.CircleClassInfoRequest;
import net.torritra.wisdomtree.net.bean.circle.CircleClassInfoResult;
import net.torritra.wisdomtree.net.bean.circle.CircleFunctionRequest;
import net.torritra.wisdomtree.net.bean.circle.CircleFunctionResult;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.parent.common.ParentApiUrls;
import net.torritra.wisdomtree.parent.common.dialog.SignInDialog;
import net.torritra.wisdomtree.parent.common.navigation.CircleFunctionJumper;

public class CirclePayVHeadView extends CircleBaseHeadView implements View.OnClickListener, ScrollAdsView.OnBannerScrollListener {

    /**
     * Request code compared in onActivityResult; a matching result reloads the function grid so
     * badges reflect changes made on the opened screen.
     */
    public static int requestCode = 1001;
    private Context context;

    private AutoScrollViewPagerDot adsDotPager;

    private RecyclerView functionRecyclerView;
    private ItemGridLayoutManager functionLayoutManager;
    /**
     * Column width given to every function cell, recomputed in onCreateViewHolder from screenWidth
     * and the current item count.
     */
    private int functionItemWidth;
    /**
     * Supplied from outside through setScreenWidth; if it is still 0 when the grid first creates
     * cells, every cell gets width 0.
     */
    private float screenWidth;

    private FunctionAdapter functionAdapter;

    private FragmentManager fragmentManager;

    /**
     * Same list the function adapter shows; the click handler, refreshRedDots and the badge
     * loaders read it by index, and onResume writes it to the "circle_functions" cache.
     */
    private ArrayList<CircleFunctionResult.CircleFunctionItem> functionItems;
    private AvatarViewVip userAvatarVip;

    private ScrollListener redDotListener;

    private ImageView classAvatarView;
    private TextView classNameText;
    private TextView classPersonNumText;
    private TextView dynamicNumText;
    private TextView signText;
    private RelativeLayout signLayout;
    private ImageView classStarCloseView;
    private ImageView adCloseView;
    private RelativeLayout classStarLayout;
    private RecyclerView classStarRecyclerView;
    private ClassStarAdapter classStarAdapter;
    /**
     * Cache key for the class-star ranking list; written by loadClassStar and read by
     * setFollowed(false).
     */
    private String classStarCacheKey = "class_star_v2";
    /**
     * Cache key for the fallback ad list shown in the star area when the ranking is empty; written
     * by loadTopClassStarBanner.
     */
    private String classStarAdCacheKey = "np_class_star_ad";

    /**
     * At most one live timer: startSignCountDown cancels the old one first, and onFinish or
     * loadSignStatus clears the field.
     */
    CountDownTimer signCountDownTimer;
    /**
     * Five rank badges indexed by position; ClassStarAdapter keeps at most five rows, so bind
     * reads indices 0 to 4 only.
     */
    private int[] rankingIcons = new int[]{R.drawable.icon_circle_ranking1,
            R.drawable.icon_circle_ranking2, R.drawable.icon_circle_ranking3,
            R.drawable.icon_circle_ranking4, R.drawable.icon_circle_ranking5,};

    /**
     * Running count of function entries with an active badge; pushed to redDotListener after each
     * load, recount or click.
     */
    private int redNum = 0; // 个数
    /**
     * Index of the carousel page on screen, kept by onScrollCurrentItem; the close-ad click uses
     * it to pick the ad in bannerImages.
     */
    private int adIndex = 0;

    private ScrollAdsView scrollAdsView;
    private FrameLayout adsLayout;
    private View classStarContainer;
    /**
     * Menu id of the first type-18 function that carries badge data; a non-empty value makes
     * loadFunctions run a second aggregated badge request. It keeps its value between loads.
     */
    private String redDotMenuId = "";
    //for ads
    private List<BannerImg> bannerImages = new ArrayList<>();
    private int adDisplayIndex = 0;
    private BannerADsResult bannerResult = null;

    public CirclePayVHeadView(Context context) {
        super(context);
        initView(context);
    }

    public CirclePayVHeadView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    @Override
    public int getRedNum() {
        return redNum;
    }

    @Override
    public AvatarView getUser_avatar() {
        return null;
    }

    public AvatarViewVip getUser_avatarvip() {
        return userAvatarVip;
    }

    @Override
    public ImageView getBackgroudIV() {
        return null;
    }

    @Override
    public void setScreenWidth(float screenWidth) {
        this.screenWidth = screenWidth;
    }

    /**
     * Inflates the header layout, wires up every child view and listener, and shows the
     * placeholder class info until real data arrives.
     */
    private void initView(Context context) {
        this.context = context;

        View parentView = View.inflate(this.context, R.layout.view_circle_payv_head_view, null);
        parentView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.addView(parentView);

        scrollAdsView = ((ScrollAdsView) this.findViewById(R.id.autoScrollView));
        DisplayMetrics ds = ScreenUtils.getDisplayMetrics(this.context);
        int width = ds.widthPixels;
        // Banner height is width / 6.4; for a 1080 px screen, 1080 * 1 / 6.4 = 168.75, which is
        // cast to 168 px.
        scrollAdsView.setScale(width, (int) (width * 1 / 6.4));
        // If decoding the default background runs out of memory, the error is swallowed and the
        // carousel stays without a placeholder background.
        try {
            scrollAdsView.setBackgroundResource(R.drawable.circle_ads_def);
        } catch (OutOfMemoryError o) {
        }
        scrollAdsView.setScrollCurrentItemListener(this);
        adsDotPager = (AutoScrollViewPagerDot) this.findViewById(R.id.autoScrollViewDot);

        functionRecyclerView = (RecyclerView) this.findViewById(R.id.hlist_view);
        // Five columns, matching the screenWidth / 5 cell width set when there are more than five
        // entries.
        functionLayoutManager = new ItemGridLayoutManager(this.context, 5);
        functionRecyclerView.setLayoutManager(functionLayoutManager);
        functionRecyclerView.setHasFixedSize(true);
        functionAdapter = new FunctionAdapter();
        functionRecyclerView.setAdapter(functionAdapter);

        classAvatarView = (ImageView) findViewById(R.id.iv_class_avatar);
        classNameText = (TextView) findViewById(R.id.tv_class_name);
        classPersonNumText = (TextView) findViewById(R.id.tv_class_person_num);
        dynamicNumText = (TextView) findViewById(R.id.tv_dynamic_num);
        signText = (TextView) findViewById(R.id.tv_sign);
        signLayout = (RelativeLayout) findViewById(R.id.rl_sign);
        signLayout.setOnClickListener(this);
        adsLayout = (FrameLayout) findViewById(R.id.ll_scroll_ads_layout);

        classStarContainer = findViewById(R.id.ll_top_class_star);
        classStarRecyclerView = (RecyclerView) findViewById(R.id.rv_class_star);
        LinearLayoutManager lm = new LinearLayoutManager(context);
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        classStarRecyclerView.setLayoutManager(lm);
        classStarRecyclerView.setHasFixedSize(true);
        classStarAdapter = new ClassStarAdapter();
        classStarRecyclerView.setAdapter(classStarAdapter);
        adCloseView = (ImageView) findViewById(R.id.iv_close_ad);
        adCloseView.setOnClickListener(this);
        classStarCloseView = (ImageView) findViewById(R.id.iv_class_star_close);
        classStarCloseView.setOnClickListener(this);
        classStarLayout = (RelativeLayout) findViewById(R.id.rl_top_class_star);
        classStarLayout.setOnClickListener(this);
        // A tap on the star list counts as a click when the finger moves under 20 px on both axes.
        // Down at (100,50) and up at (112,60) gives 12 and 10 and opens the ranking page; up at
        // (130,50) gives 30 and is treated as a scroll. Returning false leaves the event to the
        // RecyclerView, so scrolling still works.
        classStarRecyclerView.setOnTouchListener(new OnTouchListener() {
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
                        BundleParamsBean paramBean = new BundleParamsBean();
                        paramBean.addParam("target", 1);
                        ActivityLauncher.startActivityWithParams(context, RankingSingleFrg.class, paramBean);
                    }
                }
                return false;
            }
        });
        // Placeholder avatar, the user's stored class name and a member count of 0 until
        // loadClassInfo or the cache supplies data.
        setClassInfo(null);
    }

    /**
     * Does nothing without a logged-in user. With refresh true it reloads everything from the
     * network; otherwise it only paints cached class info, functions, ranking or fallback ad and
     * starts no request.
     */
    @Override
    public void setFollowed(boolean refresh) {
        if (App.getUserInfo() == null) return;
        if (refresh) {
            refreshData();
            adDisplayIndex = 0;
        } else {
            // A missing cache entry gives null, which setClassInfo renders as the placeholder.
            CircleClassInfoResult classinfo = CacheUtils.readObject(context, "circle_class_info", CircleClassInfoResult.class);
            setClassInfo(classinfo);

            ArrayList<CircleFunctionResult.CircleFunctionItem> functionCaches = (ArrayList<CircleFunctionResult.CircleFunctionItem>) CacheUtils.readTypedObject(context, "circle_functions", new TypeToken<ArrayList<CircleFunctionResult.CircleFunctionItem>>(){}.getType());
            // An empty or missing function cache leaves the adapter's current items untouched
            // instead of clearing the grid.
            if (functionCaches != null && ListUtils.size(functionCaches) > 0) {
                functionItems = functionCaches;
                functionAdapter.setItems(functionItems);
            }
            // A cached ranking takes priority; the fallback ad cache is only read when no ranking
            // is cached.
            ArrayList<RankingInfo> classStarCache = (ArrayList<RankingInfo>) CacheUtils.readTypedObject(context, classStarCacheKey, new TypeToken<ArrayList<RankingInfo>>() {}.getType());
            if (classStarCache != null && ListUtils.size(classStarCache) > 0) {
                classStarContainer.setVisibility(View.VISIBLE);
                // The "class_star" tag makes openClassStar ignore taps on the star area, since
                // ranking taps go through the list's touch listener.
                classStarLayout.setTag("class_star");
                classStarAdapter.setData(classStarCache);
            } else {
                // INVISIBLE rather than GONE keeps the space, so the ad background drawn on
                // classStarLayout keeps its size.
                classStarContainer.setVisibility(View.INVISIBLE);
                ArrayList<BannerImg> adCache = (ArrayList<BannerImg>) CacheUtils.readTypedObject(context, classStarAdCacheKey, new TypeToken<ArrayList<BannerImg>>() {}.getType());
                if (ListUtils.size(adCache) > 0) {
                    // The ad object becomes the tag, so a later tap is handled as an ad by
                    // openClassStar.
                    classStarLayout.setTag(adCache.get(0));
                    ImageLoaderHelper.displayImage(adCache.get(0).url, new ImageLoaderHelper.ImageLoadListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingProgress(String s, View view, int i, int i1) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason loadFailReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            // The loaded bitmap replaces the layout background; a failed load
                            // keeps whatever background was there before.
                            classStarLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                        }

                    });
                } else {
                    // Fallback link built from a string resource with the user id and the current
                    // time in ms; openClassStar opens this string as a web URL.
                    classStarLayout.setTag(context.getString(R.string.essence_recommend, App.getUserInfo().user_id + "", System.currentTimeMillis() + ""));
                    classStarLayout.setBackgroundResource(R.drawable.bg_top_class_def);
                }

                // Reports an ad exposure only when the tag isn't the ranking marker and the first
                // cached ad has is_exposure equal to 1, then sets the inherited headShown flag.
                if (adCache != null && adCache.size() > 0) {
                    Object tag = classStarLayout.getTag();
                    if (!(tag instanceof String && "class_star".equals(tag))
                            && adCache.get(0).is_exposure == 1) {
                        headShown = true;
                        BannerAdManager.getInstance().reportExposure(context, adCache.get(0));
                    }
                }
            }
        }
    }

    /**
     * The four requests run independently and may finish in any order; the banner load also
     * triggers the class-star load when it completes.
     */
    private void refreshData() {
        loadClassInfo();
        loadSignStatus();
        loadBannerAds();
        loadFunctions();
    }

    /**
     * Dispatches by view id: growth record, sign-in, star area, closing the star row, or closing
     * the current banner ad.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.start_growth || id == R.id.user_avatar) {
            if (id == R.id.start_growth) {
                StatReporter.getInstance().reportElement(StatReporter.ElementId.MyGrowth_From_Content, 1);
            } else {
                StatReporter.getInstance().reportElement(StatReporter.ElementId.MyGrowth_From_Head, 1);
            }
            BundleParamsBean paramsBean = new BundleParamsBean();
            paramsBean.addParam("user", App.getUserInfo());
            ActivityLauncher.startActivityWithParams(v.getContext(), GrowthRecordFrg.class, paramsBean);
        } else if (id == R.id.rl_sign) {
            StatReporter.getInstance().reportEvent("DongTai_DongTai_DongTai_QD", "click");
            onSignClick();
        } else if (id == R.id.rl_top_class_star) {
            openClassStar();
        } else if (id == R.id.iv_class_star_close) {
            String title = context.getString(R.string.tips);
            String value = context.getString(R.string.close_class_star_tips);
            // Needs fragmentManager to show. Confirming hides the star row and clears
            // UploadSwitch.enabled, which loadBannerAds checks to keep the row hidden on later
            // refreshes.
            YesNoDialogV2.newInstance(title, value, new OkCancelListener() {
                @Override
                public void ok() {
                    classStarLayout.setVisibility(GONE);
                    UploadSwitch.enabled = false;
                }

                @Override
                public void cancel() {

                }
            }).show(fragmentManager, "close_class_star");
        } else if (id == R.id.iv_close_ad) {
            // Picks the ad under the pager through adIndex, which onScrollCurrentItem keeps in
            // step with the carousel.
            BannerImg item = bannerImages.get(adIndex);
            if (item != null && !TextUtils.isEmpty(item.closeCallBack)) {
                // Calls the ad's close callback URL as a plain GET with the user agent, without
                // AES and without a failure message; no callback is passed, so the response is
                // ignored.
                RequestCfgBean cfg = new RequestCfgBean();
                cfg.showFailMsg = false;
                cfg.targetUrl = item.closeCallBack;
                cfg.buseragent = true;
                cfg.needAES = false;
                HttpRequester.getInstance().sendGet(context, cfg, null);
            }
            // Close tracking is sent only for members, the same users for whom
            // updateAdCloseVisibility shows the close icon.
            if (App.getUserInfo() != null && App.getUserInfo().is_member == 1) {
                SCHelperUtil.getInstance().track_advert(context, TextUtils.isEmpty(item.id) ? "" : item.id, "", "Banner", "广告", "图文", "屏蔽", App.getUserInfo().is_member == 1, "班级");
            }
            //关闭AD
            if (item.adType != 0) {
                //先将 adType 为 1 的广告从列表中去掉
                for (int i = 0; i < bannerImages.size(); i++) {
                    // Removes every adType 1 entry; the i-- re-checks the element that shifted
                    // into slot i. With types [1,1,0], i=0 removes, goes back to 0, removes again,
                    // and leaves [0].
                    if (bannerImages.get(i).adType == 1) {
                        bannerImages.remove(i);
                        i--;
                    }
                }
                if (ListUtils.size(bannerImages) > 0) {
                    //将所有广告都设置为曝光过
                    for (int i = 0; i < bannerImages.size(); i++) {
                        // Zeroes is_exposure on each remaining ad, the flag that elsewhere gates
                        // exposure and click reporting.
                        bannerImages.get(i).is_exposure = 0;
                    }
                    // Rebuilds the carousel with the pruned list and sets the close icon for its
                    // first page.
                    showAds(bannerImages);
                    updateAdCloseVisibility(bannerImages.get(0));
                } else {
                    // With no ads left, the whole ad area is hidden.
                    adsLayout.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Acts on the star area's tag. An ad tag with type other than 1 is ignored, and one with
     * is_exposure 1 reports a click before opening its target. A string tag is opened as a web
     * page unless it is "class_star", and a null tag does nothing.
     */
    public void openClassStar() {
        Object item = classStarLayout.getTag();
        if (item != null) {
            String target;
            if (item instanceof BannerImg) {
                if (((BannerImg) item).type != 1)
                    return;
                target = ((BannerImg) item).target;
                if (((BannerImg) item).is_exposure == 1) {
                    BannerAdManager.getInstance().reportClick(context, ((BannerImg) item));
                }
            } else {
                target = (String) item;
            }
            if (!"class_star".equals(target)) {
                BundleParamsBean paramsBean = new BundleParamsBean();
                paramsBean.addParam("web_url", target);
                ActivityLauncher.startActivityWithParams(context, WebViewDetailAct.class, paramsBean);
            }
        }
    }

    /**
     * Requires login. The sign button is disabled for the duration of the request to block repeat
     * taps. The loading dialog is shown only if a fragment manager was set.
     */
    public void onSignClick() {
        if (!UserSessionManager.getInstance().checkLogin(context)) {
            return;
        }
        signLayout.setEnabled(false);
        final LoadingDialog loadingDialog = LoadingDialog.newInstance();
        if (fragmentManager != null) {
            loadingDialog.show(fragmentManager, "loading");
        }
        MyViprequest request = new MyViprequest();
        request.user_id = App.loadUserInfo().user_id;
        HttpRequester.getInstance().sendJson(context, ApiUrls.signInUrl, request, SignInResult.class,
                new ResponseCallback<SignInResult>() {
                    @Override
                    public void onFailure(int errorCode, Object errorMsg) {
                        // Dismissal failures are printed and ignored, so the button state below is
                        // always updated.
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // On failure the button is simply re-enabled with its previous look.
                        signLayout.setEnabled(true);
                    }

                    @Override
                    public void onSuccess(SignInResult result) {
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (result != null) {
                            // Status 1 shows the reward dialog and re-reads the sign status from
                            // the server; status 2 changes nothing beyond the common steps below.
                            if (result.status == 1) {
                                SignInDialog signInDialog = new SignInDialog(CirclePayVHeadView.this.getContext(), fragmentManager);
                                signInDialog.setSignInResult(result);
                                signInDialog.showDialog(signInDialog);
                                loadSignStatus();
                            } else if (result.status == 2) {
                            }

                            // Any non-null result switches to the signed style and starts the
                            // countdown to the next sign-in. The button stays disabled until the
                            // countdown's onFinish re-enables it.
                            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_circle_signon);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            signLayout.setBackgroundResource(R.drawable.background_solid_dddddd_8px);
                            signText.setCompoundDrawables(drawable, null, null, null);
                            signText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                            signText.setCompoundDrawablePadding(10);
                            startSignCountDown(result.sign_time);
                            signLayout.setEnabled(false);
                        }
                    }
                });
    }

    /**
     * signTime is in seconds; 3600 becomes 3,600,000 ms, ticking once per second with the
     * remaining ms formatted by DateUtils2. The old timer is cancelled first so two timers never
     * write the label. A signTime of 0 makes CountDownTimer finish at once and restore the sign
     * button.
     */
    public void startSignCountDown(long signTime) {
        if (signCountDownTimer != null) {
            signCountDownTimer.cancel();
            signCountDownTimer = null;
        }
        signCountDownTimer = new CountDownTimer(signTime * 1000, 1000) {
            @Override
            public void onTick(long time) {
                signText.setText(DateUtils2.formatCountDown(time) + "");
            }

            @Override
            public void onFinish() {
                // Restores the unsigned look: enabled, green background, sign icon, 14dp text and
                // the sign label, the same styling loadSignStatus uses for is_sign != 1.
                signLayout.setEnabled(true);
                signLayout.setBackgroundResource(com.android.volley.R.drawable.background_solid_28d19d_8px);
                Drawable drawable1 = context.getResources().getDrawable(R.drawable.icon_circle_sign);
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                signText.setCompoundDrawables(drawable1, null, null, null);
                signText.setCompoundDrawablePadding(10);
                signText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                signText.setText(context.getString(R.string.sign));
                signCountDownTimer = null;
            }
        };
        signCountDownTimer.start();
    }

    @Override
    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Asks the server whether the user has signed already. is_sign 1 applies the signed style and
     * restarts the countdown from sign_time. Any other value restores the sign button and stops a
     * running countdown. Failures leave the button as it is.
     */
    private void loadSignStatus() {
        if (App.getUserInfo() == null) return;
        GeDyHeadReq geDyHeadReq = new GeDyHeadReq();
        geDyHeadReq.user_id = App.getUserInfo().user_id;
        HttpRequester.getInstance().sendJsonWithAes(context, CircleUrls.openingOfTheMemberUrl, geDyHeadReq, GeDyHeadRep.class, new ResponseCallback<GeDyHeadRep>() {
            @Override
            public void onFailure(int errorCode, Object errorMsg) {

            }

            @Override
            public void onSuccess(GeDyHeadRep result) {
                if (result.is_sign == 1) {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.icon_circle_signon);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    signLayout.setBackgroundResource(R.drawable.background_solid_dddddd_8px);
                    signText.setCompoundDrawables(drawable, null, null, null);
                    signText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    signText.setCompoundDrawablePadding(10);
                    startSignCountDown(result.sign_time);
                } else {
                    signLayout.setEnabled(true);
                    signLayout.setBackgroundResource(com.android.volley.R.drawable.background_solid_28d19d_8px);
                    Drawable drawable1 = context.getResources().getDrawable(R.drawable.icon_circle_sign);
                    drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                    signText.setCompoundDrawables(drawable1, null, null, null);
                    signText.setCompoundDrawablePadding(10);
                    signText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    signText.setText(context.getString(R.string.sign));
                    if (signCountDownTimer != null) {
                        signCountDownTimer.cancel();
                        signCountDownTimer = null;
                    }
                }
            }
        }, false);
    }

    /**
     * Only for logged-in users; a non-null result is cached under "circle_class_info", which
     * setFollowed(false) reads, and then shown.
     */
    private void loadClassInfo() {
        if (UserSessionManager.getInstance().checkLogin(context)) {
            CircleClassInfoRequest request = new CircleClassInfoRequest();
            request.user_id = App.getUserInfo().user_id;
            HttpRequester.getInstance().sendJsonWithAes(context, ParentApiUrls.myClassInfoUrl, request, CircleClassInfoResult.class,
                    new ResponseCallback<CircleClassInfoResult>() {
                        @Override
                        public void onFailure(int errorCode, Object errorMsg) {
                        }

                        @Override
                        public void onSuccess(CircleClassInfoResult result) throws Exception {
                            if (result != null) {
                                CacheUtils.saveObject(context, "circle_class_info", result);
                                setClassInfo(result);
                            }
                        }
                    }, false);
        }
    }

    /**
     * Server values win, with fallbacks: the class name falls back to the user's stored class
     * name. A null result shows the default avatar and a member count of 0.
     */
    private void setClassInfo(CircleClassInfoResult classInfo) {
        String clsName = "";
        if (App.getUserInfo() != null && App.getUserInfo().class_name != null) {
            clsName = App.getUserInfo().class_name;
        }
        if (classInfo == null) {
            ImageLoaderHelper.displayImage(classAvatarView, "", ImageOptions.getInstance().getOptionsWithImage(R.drawable.icon_circle_portrait1));
            classNameText.setText(clsName);
            classPersonNumText.setText("0" + "成员");
            return;
        }
        ImageLoaderHelper.displayImage(classAvatarView, classInfo.class_icon, ImageOptions.getInstance().getOptionsWithImage(R.drawable.icon_circle_portrait1));
        classNameText.setText(!TextUtils.isEmpty(classInfo.class_name) ? classInfo.class_name : clsName);
        classPersonNumText.setText(classInfo.class_count_member + "成员");
    }

    /**
     * Two-stage badge load. The first request (is_whole 0) returns the entries plus a badge count.
     * If a type-18 entry carries badge data, a second aggregated request (is_whole 1) for its menu
     * id adds 1 when its status is 1. For example, redCount 2 plus status 1 reports 3. That
     * entry's badge data is then replaced by the aggregated one.
     */
    private void loadFunctions() {
        if (UserSessionManager.getInstance().checkLogin(context)) {
            CircleFunctionRequest request = new CircleFunctionRequest();
            request.is_whole = 0;
            request.user_id = App.getUserInfo().user_id;
            RedTagManager.getInstance().loadMenuRedTags(context, ParentApiUrls.configureEntryUrl, request, CircleFunctionResult.class, new RedTagManager.CountCallback<CircleFunctionResult.CircleFunctionItem>() {
                @Override
                public void onCountLoaded(ArrayList<CircleFunctionResult.CircleFunctionItem> items, int redCount) {
                    if (items != null) {
                        redNum = redCount;
                        functionItems = items;
                        int length = ListUtils.size(functionItems);
                        for (int i = 0; i < length; i++) {
                            CircleFunctionResult.CircleFunctionItem item = functionItems.get(i);
                            // Only the first matching entry is used; the loop stops there.
                            if (item.redDotData != null && item.type == 18) {
                                redDotMenuId = item.redDotData.menuId;
                                break;
                            }
                        }
                        if (!TextUtils.isEmpty(redDotMenuId)) {
                            CircleFunctionRequest req2 = new CircleFunctionRequest();
                            req2.is_whole = 1;
                            req2.user_id = App.getUserInfo().user_id;
                            RedTagManager.getInstance().loadAggregatedRedTag(context, ParentApiUrls.configureEntryUrl, req2,
                                    CircleFunctionResult.class, redDotMenuId, new RedTagManager.RedTagCallback() {
                                        @Override
                                        public void onRedTagLoaded(RedTagBean redTagBean) {
                                            if (redTagBean != null) {
                                                if (redTagBean.status == 1) {
                                                    redNum++;
                                                }
                                                int length = ListUtils.size(functionItems);
                                                for (int i = 0; i < length; i++) {
                                                    CircleFunctionResult.CircleFunctionItem item = functionItems.get(i);
                                                    if (item.redDotData != null &&
                                                            TextUtils.equals(item.redDotData.menuId, redDotMenuId)) {
                                                        item.redDotData = redTagBean;
                                                        break;
                                                    }
                                                }
                                                // The listener is told the total before the grid
                                                // redraws; either outcome of the aggregated request
                                                // updates both.
                                                if (redDotListener != null) {
                                                    redDotListener.onScrollTo(redNum);
                                                }
                                                functionAdapter.setItems(functionItems);
                                            } else {
                                                functionAdapter.setItems(functionItems);
                                                if (redDotListener != null) {
                                                    redDotListener.onScrollTo(redNum);
                                                }
                                            }
                                        }
                                    });
                        } else {
                            functionAdapter.setItems(functionItems);
                            if (redDotListener != null) {
                                redDotListener.onScrollTo(redNum);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Loads banner placement 23 with a size string built from doubles, so a 1080 px screen sends
     * "1080x168.75". Success and failure both decide the star row from UploadSwitch.enabled and
     * start loadClassStar when it is on.
     */
    private void loadBannerAds() {
        if (UserSessionManager.getInstance().checkLogin(context)) {
            DisplayMetrics metrics = ScreenUtils.getDisplayMetrics(context);
            String adsize = metrics.widthPixels + "x" + (metrics.widthPixels * 1 / 6.4);
            BannerAdManager.getInstance().loadAds(context, 23, new ResponseCallback<BannerADsResult>() {
                @Override
                public void onFailure(int errorCode, Object errorMsg) {
                    if (UploadSwitch.enabled) {
                        classStarLayout.setVisibility(View.VISIBLE);
                        loadClassStar();
                    } else
                        classStarLayout.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(BannerADsResult result) {
                    if (UploadSwitch.enabled) {
                        classStarLayout.setVisibility(View.VISIBLE);
                        loadClassStar();
                    } else {
                        classStarLayout.setVisibility(View.GONE);
                    }
                    // Only a non-empty ad list replaces bannerImages; an empty one hides the ad
                    // area and keeps the old list.
                    if (ListUtils.size(result.pics) > 0) {
                        bannerImages = result.pics;
                        showAds(result.pics);
                        adsLayout.setVisibility(VISIBLE);
                        updateAdCloseVisibility(bannerImages.get(0));
                    } else {
                        adsLayout.setVisibility(GONE);
                    }

                }
            }, adsize);
        }
    }

    /**
     * Resets the dot indicator to the new ad count and to the page the content view reports as
     * current.
     */
    private void showAds(List<BannerImg> images) {
        scrollAdsView.setAds(images, 1);
        adsDotPager.setDotCount(ListUtils.size(images));
        adsDotPager.setCurrentPage(scrollAdsView.getAdContentView().getCrruentId());
    }

    /**
     * Keeps adIndex, the dots and the close icon in step with the page shown; bannerImages must
     * hold the list the carousel was built from.
     */
    @Override
    public void onScrollCurrentItem(int currentID) {
        adIndex = currentID;
        adsDotPager.setCurrentPage(currentID);
        updateAdCloseVisibility(bannerImages.get(currentID));
    }


    /**
     * Non-members return early, so the close icon keeps whatever visibility it already has; for
     * members it is shown only for adType 1 ads.
     */
    public void updateAdCloseVisibility(BannerImg currentAd) {
        if (App.getUserInfo() == null || App.getUserInfo().is_member != 1) return;
        if (currentAd.adType == 1) {
            adCloseView.setVisibility(VISIBLE);
        } else {
            adCloseView.setVisibility(GONE);
        }
    }

    /**
     * Loads ad placement 17 for the star area, sized screen width minus 100dp by 89dp; at density
     * 3 on a 1080 px screen that is "780x267". Ads are cached for setFollowed(false); with none,
     * or on failure, the fallback link and default background are used.
     */
    private void loadTopClassStarBanner() {
        if (UserSessionManager.getInstance().checkLogin(context)) {
            DisplayMetrics metrics = ScreenUtils.getDisplayMetrics(context);
            String adsize = (metrics.widthPixels - DensityUtils.dip2px(context, 100.0F)) + "x" + (DensityUtils.dip2px(context, 89.0F));
            BannerAdManager.getInstance().loadAds(context, 17, new ResponseCallback<BannerADsResult>() {
                @Override
                public void onSuccess(BannerADsResult result) {
                    if (ListUtils.size(result.pics) > 0) {
                        CacheUtils.saveObject(context, classStarAdCacheKey, result.pics);
                        classStarLayout.setTag(result.pics.get(0));
                        ImageLoaderHelper.displayImage(result.pics.get(0).url, new ImageLoaderHelper.ImageLoadListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingProgress(String s, View view, int i, int i1) {

                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason loadFailReason) {

                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                classStarLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                            }

                        });
                    } else {
                        classStarLayout.setTag(context.getString(R.string.essence_recommend, App.getUserInfo().user_id + "", System.currentTimeMillis() + ""));
                        classStarLayout.setBackgroundResource(R.drawable.bg_top_class_def);
                    }

                    // classStarLayout got a click listener in initView, so it is clickable here;
                    // the exposure goes out only for a first ad with is_exposure 1.
                    if (classStarLayout.isClickable() && ListUtils.size(result.pics) > 0 && result.pics.get(0).is_exposure == 1) {
                        headShown = true;
                        BannerAdManager.getInstance().reportExposure(context, result.pics.get(0));
                    }
                }

                @Override
                public void onFailure(int errorCode, Object errorMsg) {
                    classStarLayout.setTag(context.getString(R.string.essence_recommend, App.getUserInfo().user_id + "", System.currentTimeMillis() + ""));
                    classStarLayout.setBackgroundResource(R.drawable.bg_top_class_def);
                }
            }, adsize);
        }
    }

    /**
     * Requests the class ranking (type 1) for the user's school and class. A non-empty list shows
     * the strip, marks the tag and caches the list. An empty one hides the strip, drops the cache
     * and falls back to the ad. Failures change nothing.
     */
    private void loadClassStar() {
        if (UserSessionManager.getInstance().checkLogin(context)) {
            ClassStarRequest request = new ClassStarRequest();
            request.class_id = App.getUserInfo().class_id;
            request.school_id = App.getUserInfo().school_id;
            request.type = 1;
            request.user_id = App.getUserInfo().user_id;
            HttpRequester.getInstance().sendJsonWithAes(context, ApiUrls.classStarUrl, request, RankingResult.class,
                    new ResponseCallback<RankingResult>() {
                        @Override
                        public void onFailure(int errorCode, Object errorMsg) {
                        }

                        @Override
                        public void onSuccess(RankingResult result) {
                            if (ListUtils.size(result.list) > 0) {
                                classStarContainer.setVisibility(View.VISIBLE);
                                classStarLayout.setTag("class_star");
                                classStarAdapter.setData(result.list);
                                CacheUtils.saveObject(context, classStarCacheKey, result.list);
                            } else {
                                classStarContainer.setVisibility(View.INVISIBLE);
                                CacheUtils.removeObject(context, classStarCacheKey);
                                loadTopClassStarBanner();
                            }
                        }
                    }, false);
        }
    }

    /**
     * Saves the current function list so the next setFollowed(false) can paint the grid from
     * cache.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adsView != null)
            adsView.resume();
        CacheUtils.saveObject(context, "circle_functions", functionItems);
    }

    /**
     * Recounts badges from the badge manager and re-reads the sign status, so changes made
     * elsewhere show when the user returns.
     */
    @Override
    public void onPause() {
        if (adsView != null)
            adsView.pause();
        if (classStarLayout != null) {
            headShown = true;
        }
        refreshRedDots();
        loadSignStatus();
    }

    /**
     * Stops the countdown so its callbacks no longer touch views after destruction.
     */
    @Override
    public void onDestroy() {
        if (signCountDownTimer != null) {
            signCountDownTimer.cancel();
        }
    }

    /**
     * Holds one function cell; the bound position is kept so a click can look the entry up in
     * functionItems.
     */
    class FunctionViewHolder extends RecyclerView.ViewHolder implements OnClickListener {
        CircleFunctionResult.CircleFunctionItem item;
        ImageView photo_iv;
        TextView name_tv;
        TextView type_count;
        ImageView circleRedImg;
        int position;

        public FunctionViewHolder(View itemView) {
            super(itemView);
            this.photo_iv = (ImageView) itemView.findViewById(R.id.iv_parent_photo);
            this.name_tv = (TextView) itemView.findViewById(R.id.tv_parent_name);
            this.type_count = (TextView) itemView.findViewById(R.id.tv_num);
            this.circleRedImg = (ImageView) itemView.findViewById(R.id.iv_red_dot);
            itemView.setOnClickListener(this);
        }

        void bind(CircleFunctionResult.CircleFunctionItem item, int position) {
            this.item = item;
            this.position = position;
            // Icon and title are only set when non-empty; otherwise the recycled view keeps its
            // earlier content.
            if (!TextUtils.isEmpty(item.icon)) {
                ImageLoaderHelper.displayImage(photo_iv, item.icon, ImageOptions.getInstance().getOptionsWithImage(0));
            }
            if (!TextUtils.isEmpty(item.title)) {
                name_tv.setText(item.title);
            }
            updateRedDot(type_count, circleRedImg, item.redDotData);
        }

        /**
         * Uses the badge manager's current tag for the menu id, not the copy on the item. dotType
         * "1" shows a number capped at "99+" (150 becomes "99+", 0 hides it). "2" shows dotTitle
         * text, "3" shows a plain dot, and anything else, a missing tag or a status other than 1
         * hides both.
         */
        private void updateRedDot(TextView textView, ImageView imageView, RedTagBean data) {
            if (data == null) {
                textView.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
            } else {
                RedTagBean red_tag = RedTagManager.getInstance().getRedTag(data.menuId);
                if (red_tag == null || red_tag.status != 1) {
                    textView.setVisibility(View.GONE);
                    imageView.setVisibility(View.GONE);
                } else {
                    if (TextUtils.equals(red_tag.dotType, "1")) {
                        textView.setVisibility(View.VISIBLE);
                        imageView.setVisibility(View.GONE);
                        if (red_tag.dotNum > 0) {
                            textView.setText(String.valueOf(red_tag.dotNum > 99 ? "99+" : String.valueOf(red_tag.dotNum)));
                        } else {
                            textView.setVisibility(View.GONE);
                        }
                    } else if (TextUtils.equals(red_tag.dotType, "2")) {
                        textView.setVisibility(View.VISIBLE);
                        imageView.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(red_tag.dotTitle)) {
                            textView.setText(red_tag.dotTitle);
                        } else {
                            textView.setVisibility(View.GONE);
                        }
                    } else if (TextUtils.equals(red_tag.dotType, "3")) {
                        textView.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);
                    } else {
                        textView.setVisibility(View.GONE);
                        imageView.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public void onClick(View v) {
            onFunctionItemClick(position);
        }
    }

    /**
     * Ids are positions, so setHasStableIds works only because each change redraws the whole list
     * with notifyDataSetChanged.
     */
    public class FunctionAdapter extends RecyclerView.Adapter<FunctionViewHolder> {
        ArrayList<CircleFunctionResult.CircleFunctionItem> items;

        public FunctionAdapter() {
            setHasStableIds(true);
        }

        void setItems(ArrayList<CircleFunctionResult.CircleFunctionItem> data) {
            items = data;
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public FunctionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_function_hlist, parent, false);
            ViewGroup.LayoutParams items = itemView.getLayoutParams();
            if (ListUtils.size(this.items) > 5) {
                functionItemWidth = (int) (screenWidth / 5);
            } else {
                functionItemWidth = (int) screenWidth / ListUtils.size(this.items);
            }
            items.width = functionItemWidth;
            return new FunctionViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(FunctionViewHolder holder, int position) {
            holder.bind(items.get(position), position);
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        /**
         * Ignores out-of-range positions. Server badges (menuType not 1) are reported as read and
         * set to dotType "0", which refreshRedDots no longer counts. Other entries have their
         * number zeroed.
         */
        public void clearRedDot(int position) {
            if (position < 0 || position >= getItemCount()) return;
            CircleFunctionResult.CircleFunctionItem item = items.get(position);
            if (item != null) {
                if (item.redDotData != null && item.redDotData.menuType != 1) {
                    RedTagManager.getInstance().reportRedTag(context, item.redDotData);
                    item.redDotData.dotType = "0";
                } else {
                    item.number = 0;
                }
                notifyDataSetChanged();
            }
        }

    }

    /**
     * Shows one ranked child: avatar plus the rank badge for its position.
     */
    class ClassStarViewHolder extends RecyclerView.ViewHolder implements OnClickListener {

        RankingInfo item;
        int position;

        AvatarView rank_iv;
        ImageView rank_num_iv;
        public ClassStarViewHolder(View itemView) {
            super(itemView);
            rank_iv = (AvatarView) itemView.findViewById(R.id.avatar_class_star);
            rank_num_iv = (ImageView) itemView.findViewById(R.id.iv_rank_num);
        }

        @Override
        public void onClick(View v) {

        }

        void bind(RankingInfo item, int position) {
            this.item = item;
            this.position = position;
            // Avatar clicks are disabled so taps reach the list's touch listener, which opens the
            // ranking page.
            rank_iv.disableClick();
            rank_iv.setClickable(false);
            AvatarLoader.displayAvatar(item.head, rank_iv, R.drawable.icon_default_baby_head);
            rank_num_iv.setImageResource(rankingIcons[position]);
        }
    }

    public class ClassStarAdapter extends RecyclerView.Adapter<ClassStarViewHolder> {
        List<RankingResult.RankingInfo> items;

        public ClassStarAdapter() {
            this.setHasStableIds(true);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public void onBindViewHolder(ClassStarViewHolder holder, int position) {
            holder.bind(items.get(position), position);
        }

        @Override
        public ClassStarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_class_star, parent, false);
            return new ClassStarViewHolder(v);
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        /**
         * Keeps at most the first five rows, matching the five rank icons; subList gives a view
         * over the given list, not a copy.
         */
        void setData(List<RankingResult.RankingInfo> data) {
            if (ListUtils.size(data) > 5) {
                items = data.subList(0, 5);
            } else
                items = data;
            notifyDataSetChanged();
        }
    }


    /**
     * Only this view's request code triggers a reload of the function grid and its badges.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, ResultListener listener) {
        super.onActivityResult(requestCode, resultCode, data, listener);
        if (requestCode == CirclePayVHeadView.requestCode) {
            loadFunctions();
        }
    }

    @Override
    public void setListener(ScrollListener listener) {
        redDotListener = listener;
    }

    /**
     * Rebuilds redNum from scratch: an entry counts when the manager's tag has status 1 and
     * dotType other than "0". The listener always gets the new total and the grid redraws.
     */
    public void refreshRedDots() {
        int len = ListUtils.size(functionItems);
        redNum = 0;
        for (int i = 0; i < len; i++) {
            CircleFunctionResult.CircleFunctionItem item = functionItems.get(i);
            if (item.redDotData != null) {
                RedTagBean tb = RedTagManager.getInstance().getRedTag(item.redDotData.menuId);
                if (tb != null && !TextUtils.equals(tb.dotType, "0") && tb.status == 1)
                    redNum++;
            }
        }
        if (redDotListener != null) {
            redDotListener.onScrollTo(redNum);
        }
        functionAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing before functions have loaded. A badged entry lowers redNum by one without going
     * below zero, and the listener hears only when the count reaches zero. The entry's own badge
     * is then cleared before the jump.
     */
    private void onFunctionItemClick(int position) {
        if (functionItems == null) return;
        final CircleFunctionResult.CircleFunctionItem item = functionItems.get(position);
        if (item != null) {
            if (item.isRedTag()) {
                if (redNum > 0)
                    redNum--;
                if (redNum == 0 && redDotListener != null) {
                    redDotListener.onScrollTo(redNum);
                }
                functionAdapter.clearRedDot(position);//减去自己的红点
            }
            //跳转
            CircleFunctionJumper.getInstance().handleItemClick(context, fragmentManager, item, 1, new CircleFunctionJumper.JumpCallback() {
                @Override
                public void onPluginDownload() {
                    if (redDotListener != null) {
                        redDotListener.onScrollTop();
                    }
                }
            });
        }
    }

}

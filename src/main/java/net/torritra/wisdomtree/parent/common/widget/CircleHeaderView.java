/*
 * Builds a feed header with a scrolling ad banner, a daily sign-in button with a countdown, and a
 * membership entry. initView inflates the layout and binds the views, and setFollowed is the
 * refresh entry point: for a loaded user it sets the member tip, asks the server for sign-in
 * state, optionally fetches fresh ads, and first shows any ads cached under "circle_ad". Sign-in
 * clicks post a request and start a countdown from the returned sign_time. requestSignStatus also
 * starts or stops that countdown, and both share the single countDownTimer field.
 * setFragmentManager must be called before signIn, and the host forwards onResume, onPause and
 * onDestroy to pause scrolling and cancel the timer.
 */
package net.torritra.wisdomtree.parent.common.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvetia.publicmodule.module.CircleUrls;
import com.torvetia.publicmodule.module.bean.req.GeDyHeadReq;
import com.torvetia.publicmodule.module.bean.req.rep.GeDyHeadRep;
import com.google.gson.reflect.TypeToken;
import com.torritra.wisdomtree.R;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.DateUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.utils.ScreenUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.dialog.LoadingDialog;
import net.torritra.wisdomtree.core.frg.GrowthRecordFrg;
import net.torritra.wisdomtree.core.net.ads.BannerAdManager;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.core.view.AvatarViewVip;
import net.torritra.wisdomtree.core.view.ScrollAdsView;
import net.torritra.wisdomtree.core.view.circle_head.CircleBaseHeadView;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BannerADsResult;
import net.torritra.wisdomtree.net.bean.MyViprequest;
import net.torritra.wisdomtree.net.bean.SignInResult;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.parent.common.adapter.RankingAdapter;
import net.torritra.wisdomtree.parent.common.dialog.SignInDialog;
import net.torritra.wisdomtree.parent.me.VipNotOpenedFrg;

public class CircleHeaderView extends CircleBaseHeadView implements View.OnClickListener {

    /**
     * signView is disabled while a sign-in request or countdown is running, and is enabled again
     * on request failure or when the countdown finishes.
     */
    public View signView, memberView, emptyView;
    private TextView signTipsView;
    private String classStarKey = "class_star_v2";
    private String npClassStarAdKey = "np_class_star_ad";
    private FragmentManager fragmentManager;
    private RankingAdapter headerHelper;
    private Context context;
    private AvatarViewVip userAvatarVip;
    private TextView vipTipView;
    private ScrollAdsView scrollAdsView;
    private FrameLayout adsLayout;

    public CircleHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public CircleHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Returns null because this header has no plain AvatarView, so callers of the base type must
     * handle null.
     */
    @Override
    public AvatarView getUser_avatar() {
        return null;
    }

    public AvatarViewVip getUser_avatarvip() {
        return this.userAvatarVip;
    }

    @Override
    public ImageView getBackgroudIV() {
        return null;
    }

    private void initView(Context context) {
        this.context = context;
        View headerView = View.inflate(this.context, R.layout.public_circle_header_view_layout, null);
        // The layout is inflated with a null root, so its root layout params are not applied;
        // explicit full-width, wrap-height params are set before adding it.
        headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.addView(headerView);
        scrollAdsView = (ScrollAdsView) findViewById(R.id.scroll_ads_view);
        // This 720:259 ratio matches the size string sent when requesting banner ads.
        scrollAdsView.setScale(720, 259);
        // Catching Throwable means a failure to load the default drawable does not stop the rest
        // of the header from being bound.
        try {
            scrollAdsView.setBackgroundResource(R.drawable.circle_ads_def);
        } catch (Throwable e) {
        }
        adsLayout = (FrameLayout) findViewById(R.id.ll_scroll_ads_layout);
        signTipsView = (TextView) findViewById(R.id.tv_sign_tips);
        signView = findViewById(R.id.ll_sign);
        memberView = findViewById(R.id.ll_member);
        signView.setOnClickListener(this);
        memberView.setOnClickListener(this);

        headerHelper = new RankingAdapter(this.context);
        emptyView = findViewById(R.id.empty_view);
        // This looks the view up on headerView rather than on this view; both searches cover the
        // same inflated subtree.
        vipTipView = (TextView) headerView.findViewById(R.id.vip_tip);
    }

    @Override
    public void setFollowed(boolean needshow) {
        // Nothing is refreshed when no user info is loaded, and requestSignStatus needs this check
        // because it reads the user id without a null test.
        if (App.getUserInfo() != null) {
            if (App.getUserInfo().is_member == 1) {                         //已是会员
                vipTipView.setText(getResources().getString(R.string.dy_head_is_memeber));
            } else {
                vipTipView.setText("开通会员");
            }
            requestSignStatus();
            // needshow only controls the network refresh of ads; cached ads below are shown either
            // way, and the async result later replaces them.
            if (needshow) {
                loadAds();
            }
            ArrayList lastAds = (ArrayList) CacheUtils.readObject(context, "circle_ad", new TypeToken<ArrayList<BannerADsResult.BannerImg>>() {
            }.getType());
            // Clears is_exposure on each cached item before the list is shown again.
            if (ListUtils.size(lastAds) > 0) {
                for (int i = 0; i < lastAds.size(); i++) {
                    ((BannerADsResult.BannerImg) lastAds.get(i)).is_exposure = 0;
                }
                showAds(lastAds);
            }
        }
    }

    private void loadAds() {
        requestBannerAds();
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id, and each branch reports its stat event before navigating or
        // signing in.
        int id = view.getId();
        if (id == R.id.start_growth || id == R.id.user_avatar) {//成长记录
            if (id == R.id.start_growth) {
                StatReporter.getInstance().reportElement(StatReporter.ElementId.MyGrowth_From_Content, 1);
            } else {
                StatReporter.getInstance().reportElement(StatReporter.ElementId.MyGrowth_From_Head, 1);
            }
            BundleParamsBean growBundle = new BundleParamsBean();
            // The growth-record screen receives the current user info under the "user" key.
            growBundle.addParam("user", App.getUserInfo());
            ActivityLauncher.startActivityWithParams(view.getContext(), GrowthRecordFrg.class, growBundle);
        } else if (id == R.id.ll_sign) {//签到
            StatReporter.getInstance().reportEvent("DongTai_DongTai_DongTai_QD", "click");
            signIn();
        } else if (id == R.id.ll_member) {
            StatReporter.getInstance().reportEventSimple("JZ_DongTai_KaiTongHY", "click");
            BundleParamsBean params = new BundleParamsBean();
            params.addParam("type", "dt");
            ActivityLauncher.startActivityWithParams(context, VipNotOpenedFrg.class, params);
        }
    }

    /**
     * At most one timer runs: startCountDown cancels any previous one, onFinish clears the field,
     * and onDestroy cancels it.
     */
    CountDownTimer countDownTimer;


    public void signIn() {
        if (UserSessionManager.getInstance().checkLogin(context)) {
            // Disabling here blocks repeat taps while the request is in flight.
            this.signView.setEnabled(false);

            final LoadingDialog loadingDialog = LoadingDialog.newInstance();
            // Uses fragmentManager, which stays null unless setFragmentManager was called first.
            loadingDialog.showLoading(fragmentManager, "loading");

            MyViprequest req = new MyViprequest();
            req.user_id = App.loadUserInfo().user_id;
            HttpRequester.getInstance().sendJson(context, ApiUrls.signInUrl, req, SignInResult.class, new ResponseCallback<SignInResult>() {
                @Override
                public void onSuccess(SignInResult result) {

                    try {
                        // Dismissal is wrapped so that an error closing the dialog does not skip
                        // the result handling below.
                        loadingDialog.dismissLoading();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (result != null) {
                        if (result.status == 1) {
                            SignInDialog signDialog = new SignInDialog(getContext(), fragmentManager);
                            signDialog.setSignInResult(result);
                            signDialog.showDialog(signDialog);
                            // Refreshing the status may call startCountDown again, and that call
                            // cancels the timer started just below.
                            requestSignStatus();
                        } else if (result.status == 2) {

                        }
                        signTipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                        // The countdown starts from sign_time for any status, not only 1; for
                        // example, a sign_time of 3600 keeps the button disabled for one hour.
                        startCountDown(result.sign_time);
                    }
                }

                @Override
                public void onFailure(int status, Object result) {
                    try {
                        loadingDialog.dismissLoading();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    signView.setEnabled(true);
                }
            });
        }
    }

    /**
     * 开始签到倒计时
     */
    public void startCountDown(long endTime) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Seconds are converted to milliseconds with a one-second tick, so an endTime of 90 gives
        // 90000 ms and about 90 text updates. A value of 0 or less makes CountDownTimer call
        // onFinish at once, restoring the ready state.
        countDownTimer = new CountDownTimer(endTime * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                signTipsView.setText(DateUtils2.formatCountDown(millisUntilFinished) + "");
                // The button is disabled again on every tick, so it stays disabled for the whole
                // countdown even if another path enabled it.
                signView.setEnabled(false);
            }

            @Override
            public void onFinish() {

                signView.setEnabled(true);
                signTipsView.setText("每日签到");
                signTipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                // Clearing the field lets requestSignStatus detect that no timer is running.
                countDownTimer = null;
            }
        };

        countDownTimer.start();
    }

    @Override
    public void setFragmentManager(FragmentManager manager) {
        fragmentManager = manager;
    }

    private void requestSignStatus() {
        GeDyHeadReq req = new GeDyHeadReq();
        // Reads user info without a null test, so callers must ensure a user is loaded.
        req.user_id = App.getUserInfo().user_id;
        HttpRequester.getInstance().sendJsonWithAes(context, CircleUrls.openingOfTheMemberUrl, req, GeDyHeadRep.class, new ResponseCallback<GeDyHeadRep>() {
            @Override
            public void onSuccess(GeDyHeadRep result) {
                // When is_sign is 1, the countdown runs until the next sign-in is allowed.
                // Otherwise any running timer is stopped and signView is reset to its ready
                // state.
                if (result.is_sign == 1) {
                    signTipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    startCountDown(result.sign_time);
                } else {

                    signTipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    // The ready-state reset of text and button happens only when a timer exists;
                    // without one, the current label is left unchanged.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                        signView.setEnabled(true);
                        signTipsView.setText("每日签到");
                    }
                }
            }

            // On failure the current sign-in display is kept as it is.
            @Override
            public void onFailure(int status, Object result) {
            }
        }, false);
    }

    /**
     * 显示轮播图
     */
    private void requestBannerAds() {
        if (UserSessionManager.getInstance().checkLogin(context)) {
            DisplayMetrics dm = ScreenUtils.getDisplayMetrics(context);
            // The height follows the banner's 720:259 ratio using integer arithmetic; for example,
            // a width of 1080 gives 1080*259/720 = 388, so the string is "1080x388".
            String screenParam = dm.widthPixels + "x" + dm.widthPixels * 259 / 720;
            BannerAdManager.getInstance().requestAds(context, 3, new ResponseCallback<BannerADsResult>() {
                @Override
                public void onSuccess(BannerADsResult result) {
                    if (ListUtils.size(result.pics) > 0) {
                        // The latest non-empty list is cached so the next setFollowed can show it
                        // before the network answers.
                        CacheUtils.saveObject(context, "circle_ad", result.pics);
                        BannerADsResult.BannerImg img = result.pics.get(0);
                        // Only the first item's duration sets the scroll delay for the whole
                        // carousel, and only when that duration is positive.
                        if (img.duration > 0) {
                            scrollAdsView.getAdContentView().setDelayMillis(img.getScrollDuration());
                        }
                        showAds(result.pics);
                    } else {
                        // An empty result hides the banner and deletes the cache, so stale ads are
                        // not shown on the next refresh.
                        adsLayout.setVisibility(View.GONE);
                        CacheUtils.delete(context, "circle_ad");
                    }
                }

                @Override
                public void onFailure(int status, Object result) {

                }
            }, screenParam);
        }
    }

    private void showAds(List<BannerADsResult.BannerImg> adsList) {
        // Visibility is restored here because an earlier empty result may have set the banner to
        // GONE.
        adsLayout.setVisibility(View.VISIBLE);
        scrollAdsView.setAds(adsList, 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null checks guard against calls made before initView has bound the banner.
        if (scrollAdsView != null) {
            scrollAdsView.resumeScroll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (scrollAdsView != null) {
            // Scrolling is paused while the host is paused and resumed in onResume.
            scrollAdsView.pauseScroll();
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling stops pending ticks from updating the views after the host is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}

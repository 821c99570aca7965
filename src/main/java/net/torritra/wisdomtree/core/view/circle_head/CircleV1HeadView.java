/*
 * A header view showing the user's avatar, wall image, red-flower count, level, activity rank, a
 * sign-in button with a countdown, and a banner ad strip. setFollowed picks the data source: when
 * followed it fetches head info over the network, caches it and only then requests ads; otherwise
 * it redraws from the cached head info and banners. Signing in posts a request, shows a reward
 * dialog and refetches, and the countdown's end time survives detaching so onAttachedToWindow can
 * resume it. Tapping the wall image runs a camera or gallery pick, then a crop, then hands the
 * cropped path to a ResultListener, which needs the host to forward onActivityResult and to supply
 * a FragmentManager.
 */
package net.torritra.wisdomtree.core.view.circle_head;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.DateUtils;
import net.torritra.utils.DateUtils2;
import net.torritra.utils.FileUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.utils.Logger;
import net.torritra.utils.ScreenUtils;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.utils.media.ImageUtils2;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.ResultListener;
import net.torritra.wisdomtree.core.dialog.ChoosePicDialog;
import net.torritra.wisdomtree.core.dialog.LoadingDialog;
import net.torritra.wisdomtree.core.dialog.OnlyYesDialog;
import net.torritra.wisdomtree.core.dialog.SmSiginDialog;
import net.torritra.wisdomtree.core.frg.SMHomePageFrg;
import net.torritra.wisdomtree.core.net.ads.BannerAdManager;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.AvatarUtils;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.core.view.AvatarViewVip;
import net.torritra.wisdomtree.core.view.TorveTiaLevelView;
import net.torritra.wisdomtree.core.view.ScrollAdsView;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BannerADsResult;
import net.torritra.wisdomtree.net.bean.SmCircleHeadInfoRequest;
import net.torritra.wisdomtree.net.bean.SmCircleHeadInfoResult;
import net.torritra.wisdomtree.net.bean.SmSiginRequest;
import net.torritra.wisdomtree.net.bean.SmSiginResult;
import net.torritra.wisdomtree.net.cache.AppStatePrefs;
import net.torritra.wisdomtree.net.cache.CacheUtils;

public class CircleV1HeadView extends CircleBaseHeadView
        implements View.OnClickListener, ChoosePicDialog.ChoosePicListener {

    private static final String TAG = CircleV1HeadView.class.getSimpleName();

    private Context context;

    private FragmentManager fragmentManager;
    private Fragment parentFrg;
    private Activity activity;
    private int photoWidth, photoHeight;// 要裁剪的图片的宽和高
    private File photoFile; // 拍照生成的临时文件
    private String photoPath;// 选择的图片在本地的路径

    private int pendingType;//弹选择图片的对话框之前，露出选择图片入口的类型

    private AvatarView userAvatar;
    private ImageView bgImage;

    //小红花
    private TextView flowerNum;
    //等级
    private TextView gradeNum;
    //活跃排名
    private TextView rankNum;
    //签到剩余时间
    private TextView signTime;
    //班级名
    private String className;

    //签到按钮
    private RelativeLayout signLayout;

    //星星评级
    private TorveTiaLevelView starView;


    //活跃排名跳转连接、
    protected String rankUrl;
    //使用规则
    private String flowerInfo;
    //等级规则
    private String levelInfo;

    //小红花layout
    private LinearLayout flowerLayout;
    //等级layout
    private LinearLayout gradeLayout;
    //活跃排名layout
    public LinearLayout rankLayout;

    /**
     * Non-null only while a countdown runs. startCountDown ignores calls while it is set, so
     * callers cancel and null it before a new time can take effect.
     */
    private CountDownTimer countDownTimer;
    // End time in ms of the running countdown, 0 when none is pending.
    private long countDownEndTime;

    /**
     * Ad strip found in the inflated layout; all ad display in this class goes through this field
     * rather than the inherited adsView.
     */
    private ScrollAdsView adsView2;
    public int classId;

    public CircleV1HeadView(Context context) {
        super(context);
        initView(context);
    }

    public CircleV1HeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    /**
     * Inflates with a null root, so the inflated view gets no layout params from this parent; they
     * are set explicitly before addView, filling the width and wrapping the height.
     */
    public void initView(Context context) {

        this.context = context;
        View convertView = inflate(this.context, R.layout.view_circle_v1_head_view, null);
        convertView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.addView(convertView);

        userAvatar = (AvatarView) convertView.findViewById(R.id.iv_avatar);
        userAvatar.setOnClickListener(this);

        // Calling findViewById on this view works here because convertView was already added as a
        // child above.
        bgImage = (ImageView) findViewById(R.id.bg_iv);
        bgImage.setOnClickListener(this);

        signLayout = (RelativeLayout) convertView.findViewById(R.id.rl_sign_layout);
        signLayout.setOnClickListener(this);

        rankNum = (TextView) convertView.findViewById(R.id.tv_rank_num);
        flowerNum = (TextView) convertView.findViewById(R.id.tv_flower_num);
        gradeNum = (TextView) convertView.findViewById(R.id.tv_grade_num_new);
        signTime = (TextView) convertView.findViewById(R.id.tv_sigin_time);
        starView = (TorveTiaLevelView) convertView.findViewById(R.id.ll_grade_star);

        gradeLayout = (LinearLayout) convertView.findViewById(R.id.te_circle_open_grade);
        gradeLayout.setOnClickListener(this);

        flowerLayout = (LinearLayout) convertView.findViewById(R.id.te_circle_open_flower);
        flowerLayout.setOnClickListener(this);

        rankLayout = (LinearLayout) convertView.findViewById(R.id.sm_circle_open_rank);
        rankLayout.setOnClickListener(this);

        setBottomLayoutState();

        adsView2 = (ScrollAdsView) findViewById(R.id.scroll_ads_view);
        adsView2.setScale(720, 255);
        // Any Throwable from setting the placeholder background is swallowed, leaving the ad strip
        // without it rather than failing construction.
        try {
            adsView2.setBackgroundResource(R.drawable.circle_ads_def);
        }catch (Throwable ex){

        }
        adsView2.getAdContentView().setDelayMillis(3500);

    }
    /**
     * Cancels any running countdown and clears its end time first, so a fresh head-info result can
     * restart it instead of being ignored by startCountDown. Followed users get live data. Others
     * see the last head info and banners cached by requestHeadInfo and requestAds, if any were
     * saved.
     */
    @Override
    public void setFollowed(boolean followed) {

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownEndTime = 0;

        if (followed) {
            requestHeadInfo();
        } else {
            SmCircleHeadInfoResult cacheHead = CacheUtils.readObject(context, "circle_head_info",
                    SmCircleHeadInfoResult.class);
            if (cacheHead != null) {
                setHeadViewData(cacheHead);
            }

            // The TypeToken keeps the generic element type, so the cached JSON list deserialises
            // back into BannerImg objects.
            List<BannerADsResult.BannerImg> banners = (ArrayList<BannerADsResult.BannerImg>) CacheUtils.readObjectByType(context,
                    "circle_ad", new com.google.gson.reflect.TypeToken<ArrayList<BannerADsResult.BannerImg>>() {
                    }.getType());
            if (ListUtils.size(banners) > 0) {
                showAds(banners);
            }
        }
    }

    /**
     * Does nothing when checkLogin fails. On success the result is shown, cached under the key
     * setFollowed reads, and only then are ads requested, so a failed head request also skips the
     * ad request. Failures leave the current view as it was.
     */
    private void requestHeadInfo() {
        if (!UserSessionManager.getInstance().checkLogin(context)) {
            return;
        }
        SmCircleHeadInfoRequest params = new SmCircleHeadInfoRequest();
        params.user_id = App.getUserInfo().user_id;
        HttpRequester.getInstance().sendJsonWithAes(context, ApiUrls.SM_CIRCLE_HEAD_INFO, params, SmCircleHeadInfoResult.class, new ResponseCallback<SmCircleHeadInfoResult>() {
            @Override
            public void onSuccess(SmCircleHeadInfoResult result) {
                setHeadViewData(result);

                //缓存头部数据
                CacheUtils.saveObject(context, "circle_head_info", result);

                requestAds();
            }

            @Override
            public void onFailure(int erroCode, Object erro) {
            }
        }, false);
    }

    /**
     * Fills all header widgets from one server result and stores the flower, rank and level links
     * that onClick reads later. Status 1 hides and disables the sign-in button and counts down
     * result.time seconds; any other status shows the button and hides the countdown text.
     */
    public void setHeadViewData(SmCircleHeadInfoResult result) {

        AvatarLoader.displayAvatar(result.avatar, userAvatar, AvatarUtils.getDefaultAvatar(App.getUserInfo().sex));

        ImageLoaderHelper.displayImage(bgImage, result.wall,
                ImageOptions.getInstance().getOptionsWithResourceAndDisplayer(R.drawable.dynamic_head_bg,
                        new com.nostra13.universalimageloader.b.c.c(0, 0.6111111f, 1)));

        flowerNum.setText("小红花：" + result.surplus);
        gradeNum.setText("LV" + result.level);

        rankNum.setText("活跃排名：" + result.area_rank);

        starView.setRatingData(result.level_list);

        flowerInfo = result.flower_info;
        rankUrl = result.flower_rank;
        levelInfo = result.level_info;

        if (result.status == 1) {
            signLayout.setVisibility(GONE);
            signLayout.setOnClickListener(null);
            startCountDown(result.time);
        } else {
            signLayout.setVisibility(VISIBLE);
            signLayout.setOnClickListener(this);
            signTime.setVisibility(GONE);
        }
    }

    /**
     * Time is in seconds: with 90 the timer runs 90000 ms and ticks each second. The end time
     * recorded first lets onAttachedToWindow resume it. The multiplication is done in long, so
     * large values do not overflow int. Calls made while a timer already exists are ignored.
     */
    public void startCountDown(int time) {
        if (countDownTimer == null) {
            countDownEndTime = System.currentTimeMillis() + time * 1000L;
            countDownTimer = new CountDownTimer(time * 1000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    String showTime = DateUtils2.formatCountdown(millisUntilFinished);
                    signTime.setText("离下次签到" + showTime);
                    signTime.setVisibility(VISIBLE);
                }

                @Override
                public void onFinish() {
                    // Reshows the sign-in button once the wait ends, and clears the timer and end
                    // time so a later startCountDown can run.
                    setOnClickLeaderSign();
                    countDownTimer = null;
                    countDownEndTime = 0;
                }
            };
            countDownTimer.start();
        }
    }

    /**
     * Resumes a countdown cancelled by onDetachedFromWindow, rounding the remaining time up to
     * whole seconds: 2500 ms left gives (2500 + 999) / 1000 = 3. If the end time has already
     * passed, remaining clamps to 0, and the zero-length timer finishes at once and reshows the
     * button.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (countDownTimer == null && countDownEndTime > 0) {
            long remaining = Math.max(0L, countDownEndTime - System.currentTimeMillis());
            startCountDown((int) ((remaining + 999L) / 1000L));
        }
    }

    /**
     * Cancels the timer so it does not outlive the view, but keeps countDownEndTime so a reattach
     * can resume from it.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDetachedFromWindow();
    }

    public void setOnClickLeaderSign() {
        signLayout.setVisibility(VISIBLE);
        signLayout.setOnClickListener(this);
        signTime.setVisibility(GONE);
    }

    /**
     * Only avatarURL is used here: an empty or null URL shows the default avatar drawable instead
     * of loading an image.
     */
    public void setHeadViewData(String classId, String user_id, String avatarURL, boolean isChanged) {
        if (!TextUtils.isEmpty(avatarURL)) {
            AvatarLoader.displayAvatar(avatarURL, userAvatar, 0);
        } else {
            userAvatar.setImageResource(R.drawable.default_avatar);
        }
    }


    public void setBottomLayoutState() {
    }

    /**
     * 请求广告
     */
    private void requestAds() {
        // Like requestHeadInfo, this is skipped when checkLogin fails.
        if (!UserSessionManager.getInstance().checkLogin(context)) {
            return;
        }
        // The size string is the screen width by width*259/720 in integer pixels. A 1080 px wide
        // screen gives 1080x388, since 279720 / 720 = 388.5 truncates.
        DisplayMetrics displayMetrics = ScreenUtils.getDisplayMetrics(context);
        String adSize = displayMetrics.widthPixels + "x" +
                displayMetrics.widthPixels * 259 / 720;
        BannerAdManager.getInstance().requestBanner(context, 4, new ResponseCallback<BannerADsResult>() {
            @Override
            public void onSuccess(BannerADsResult result) {
                // A non-empty list is timestamped, cached and shown. An empty one deletes the
                // cache, so setFollowed(false) will not redraw old banners. A failed request
                // leaves the cache as it was.
                if (ListUtils.size(result.pics) > 0) {
                    AppStatePrefs.putLong(context, "ad_time",
                            System.currentTimeMillis());
                    CacheUtils.saveObject(context, "circle_ad", result.pics);
                    showAds(result.pics);

                } else {
                    CacheUtils.remove(context, "circle_ad");
                }
            }

            @Override
            public void onFailure(int erroCode, Object erro) {
            }
        }, adSize);
    }

    /**
     * 显示广告
     **/
    private void showAds(List<BannerADsResult.BannerImg> banners) {
        adsView2.setVisibility(View.VISIBLE);
        adsView2.setAds(banners, 1);
        adsView2.setCloseButtonClickLis(new ScrollAdsView.OnCloseClickListener() {
            @Override
            public void onClose() {
                // 保留当前天
                CacheUtils.saveString(context, "TeacherAlbum_banner_time_stamp",
                        DateUtils.formatNow("yyy-MM-dd"));
            }
        });
    }

    /**
     * Needs setFragmentManager to have been called, since both the loading dialog and the reward
     * dialog show on that manager. The loading dialog is dismissed on success and on failure
     * alike.
     */
    public void sign() {
        if (!UserSessionManager.getInstance().checkLogin(context)) {
            return;
        }

        final LoadingDialog loadingDialog = LoadingDialog.newInstance();
        loadingDialog.show(getFragmentManager(), "Loading");

        SmSiginRequest params = new SmSiginRequest();
        params.user_id = App.getUserInfo().user_id;
        HttpRequester.getInstance().sendJsonWithAes(context, ApiUrls.SM_SIGIN, params, SmSiginResult.class, new ResponseCallback<SmSiginResult>() {
            @Override
            public void onSuccess(SmSiginResult result) {
                if (loadingDialog != null) {
                    loadingDialog.dismissDialog();
                }
                // On status 1 the button is hidden and a countdown is started. Then
                // setFollowed(true) cancels that timer and refetches head info, and
                // setHeadViewData restarts the countdown from the server's time when it reports
                // status 1. Other statuses only dismiss the loading dialog.
                if (result.status == 1) {
                    //设置按钮的显示与隐藏
                    signLayout.setVisibility(GONE);
                    signLayout.setOnClickListener(null);

                    //开始倒计时
                    startCountDown(result.time);

                    new SmSiginDialog(context, result.growth, result.score).show(getFragmentManager(), "");

                    setFollowed(true);
                }
            }

            @Override
            public void onFailure(int erroCode, Object erro) {
                if (loadingDialog != null) {
                    loadingDialog.dismissDialog();
                }
            }
        }, false);
    }

    @Override
    public void onClick(View v) {

        int i = v.getId();
        if (i == R.id.bg_iv) {
            // pendingType and the 720 by 440 crop size set here are read later in
            // onActivityResult: the crop runs at this size, and pendingType is passed to the
            // ResultListener with the cropped path.
            pendingType = 2;
            photoWidth = 720;
            photoHeight = 440;
            showChoosePicDialog();
            StatReporter.getInstance().checkLength("2.2", 1);

        } else if (i == R.id.rl_sign_layout) {
            sign();
            StatReporter.getInstance().reportEvent("DongTai-0-DongTai-QianDao", "click");

        } else if (i == R.id.iv_avatar) {
            BundleParamsBean userInfo = new BundleParamsBean();
            userInfo.addParam("user", App.getUserInfo());
            userInfo.addParam("from", 1);
            ActivityLauncher.startActivityWithParams(getContext(), SMHomePageFrg.class, userInfo);
            StatReporter.getInstance().reportEvent("DongTai-0-DongTai-TouXiang", "click");

        } else if (i == R.id.te_circle_open_flower) {//小红花规则
            // The flower and rank pages open only if the server sent a URL, but the click is
            // reported either way.
            if (!TextUtils.isEmpty(flowerInfo)) {
                BundleParamsBean bundPG = new BundleParamsBean();
                bundPG.addParam("web_url", flowerInfo);
                bundPG.addParam("web_title", getResources().getString(R.string.flower_rule));
                ActivityLauncher.startActivityWithParams(context, WebViewDetailAct.class, bundPG);
            }
            StatReporter.getInstance().reportEvent("DongTai-0-DongTai-XiaoHongHua", "click");

        } else if (i == R.id.sm_circle_open_rank) {//排名
            if (!TextUtils.isEmpty(rankUrl)) {
                BundleParamsBean bundPG = new BundleParamsBean();
                bundPG.addParam("web_url", rankUrl);
                bundPG.addParam("web_title", getResources().getString(R.string.flower_rank));
                ActivityLauncher.startActivityWithParams(context, WebViewDetailAct.class, bundPG);
            }
            StatReporter.getInstance().reportEvent("DongTai-0-DongTai-HuoYuePaiMing", "click");

        } else if (i == R.id.te_circle_open_grade) {
            // Shows the level rules text in a dialog on the injected FragmentManager only when the
            // server sent some.
            if (!TextUtils.isEmpty(levelInfo)) {
                OnlyYesDialog.newInstance(getResources().getString(R.string.grow_level), levelInfo).show(getFragmentManager(), getResources().getString(R.string.me_title));
            }
            StatReporter.getInstance().checkLength("2.7", 1);

        }
    }

    @Override
    public AvatarView getUser_avatar() {
        return userAvatar;
    }

    /**
     * Always returns null for this header.
     */
    public AvatarViewVip getUser_avatarvip() {
        return null;
    }

    @Override
    public ImageView getBackgroudIV() {
        return bgImage;
    }

    public void setClassId(int classId, String className) {
        this.classId = classId;
        this.className = className;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the host's resume and pause to the ad strip; the null check covers a layout
        // where the ad view was not found.
        if (adsView2 != null) {
            adsView2.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adsView2 != null) {
            adsView2.pause();
        }
    }

    public void showChoosePicDialog() {
        // Returns without a dialog when no user info is stored; otherwise the dialog needs the
        // manager from setFragmentManager.
        if (App.getUserInfo() == null) {
            return;
        }
        ChoosePicDialog.newInstance(this).show(fragmentManager, "dialog");
    }

    /**
     * Option 0 creates a new file in the app's external pictures directory and keeps it in
     * photoFile for the camera result. Option 1 opens the gallery, and other values do nothing. A
     * parent fragment, when set, receives the result instead of the activity field, so it must
     * forward onActivityResult here.
     */
    @Override
    public void choosePic(int which) {
        switch (which) {
            case 0:// 拍照
                photoFile = new File(FileUtils2.getAppExternalDir(getContext(), Environment.DIRECTORY_PICTURES),
                        ImageUtils2.createImageFileName());
                if (parentFrg != null) {
                    ImageUtils2.startCamera(parentFrg, photoFile);
                } else {
                    ImageUtils2.startCamera(activity, photoFile);
                }
                break;
            case 1:// 打开相册
                if (parentFrg != null) {
                    ImageUtils2.pickImage(parentFrg);
                } else {
                    ImageUtils2.pickImage(activity);
                }
                break;
        }
    }

    /**
     * Drives the pick-then-crop chain: gallery and camera results start a crop at photoWidth by
     * photoHeight, and the crop result hands the cropped path with pendingType to listener. Any
     * result code other than RESULT_OK, and unknown request codes, are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, ResultListener listener) {
        if (resultCode != Activity.RESULT_OK) {
            // 不是头像结果码，不处理
            Logger.log(true, TAG, "this activity result does not match avatar result code");
            return;
        }
        Uri uri;
        switch (requestCode) {
            case 1:// 从相册得到图片
                // 得到图片后启动系统裁剪工具
                if (data != null) {
                    uri = data.getData();
                    // The content Uri is turned into a file path because the crop helper takes a
                    // path.
                    photoPath = FileUtils2.getFilePath(getContext(), uri);
                    if (parentFrg != null) {
                        ImageUtils2.startCrop(parentFrg, photoPath, photoWidth, photoHeight);
                    } else {
                        ImageUtils2.startCrop(activity, photoPath, photoWidth, photoHeight);
                    }
                }
                break;
            case 2:// 通过拍照得到的图片
                // 启动系统裁剪工具
                if (photoFile == null) {
                    break;
                }
                photoPath = photoFile.getAbsolutePath();
                if (parentFrg != null) {
                    ImageUtils2.startCrop(parentFrg, photoPath, photoWidth, photoHeight);
                } else {
                    ImageUtils2.startCrop(activity, photoPath, photoWidth, photoHeight);
                }
                break;
            case 3:// 图片经过系统裁剪后
                if (data != null) {
                    // An empty image-path extra or a null listener ends the chain without a
                    // callback.
                    photoPath = data.getStringExtra("image-path");
                    if (!TextUtils.isEmpty(photoPath) && listener != null) {
                        listener.onResult(pendingType, photoPath);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Must be called before any dialog is shown: showChoosePicDialog, sign and the grade click all
     * use this manager.
     */
    @Override
    public void setFragmentManager(FragmentManager fm) {
        fragmentManager = fm;
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    public Fragment getParentFrg() {
        return parentFrg;
    }

    /**
     * When set, camera, gallery and crop requests start from this fragment rather than from the
     * activity field.
     */
    public void setParentFrg(Fragment parentFrg) {
        this.parentFrg = parentFrg;
    }
}

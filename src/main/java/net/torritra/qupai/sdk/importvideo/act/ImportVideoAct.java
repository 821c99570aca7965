/*
 * Hosts an import screen with a draft-video tab and a device-video tab, each backed by its own
 * fragment. On creation it reads encoding and duration settings from the launching intent, copies
 * them into one Bundle given to both fragments, and builds a snap-video parameter object for
 * cropping. Tab clicks swap the visible fragment through a hide/show transaction. The confirm
 * button hands off either to the draft fragment or to the crop screen, depending on the draft-only
 * switch and the active tab. The two static selections decide whether confirm does anything and
 * are reset when the activity is destroyed.
 */
package net.torritra.qupai.sdk.importvideo.act;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.aliyun.struct.common.ScaleMode;
import com.aliyun.struct.common.VideoQuality;
import com.aliyun.struct.snap.AliyunSnapVideoParam;
import com.duanqu.sdk.android.R;

import net.torritra.qupai.sdk.common.OutputPaths;
import net.torritra.qupai.sdk.cropvideo.AliyunVideoCrop;
import net.torritra.qupai.sdk.importvideo.frg.VideoDraftFrg;
import net.torritra.qupai.sdk.importvideo.frg.VideoNativeFrg;
import net.torritra.qupai.sdk.importvideo.media.MediaInfo;

/**
 * 草稿视频和系统视频列表<br>
 */
public class ImportVideoAct extends FragmentActivity implements View.OnClickListener {

    /** 系统视频列表中选中的视频 */
    public static MediaInfo selectedNativeVideo = null;

    /** 草稿视频列表中选中的视频 */
    public static MediaInfo selectedDraftVideo = null;

    /** 当前显示的tab下标，0是草稿，1是本地视频 */
    private int tabIndex = -1;

    private int defaultTabIndex = 0;

    // 入参设置

    private int resolutionMode = 1;

    private int videoGop = 125;

    private VideoQuality videoQuality = VideoQuality.EPD;

    /**
     * Replaced in initParams, where a missing "video_ratio" extra yields 0 rather than this 1.
     */
    private int videoRatio = 1;

    private int videoFrameRate = 25;

    /**
     * Replaced in initParams, where a missing "crop_mode" extra yields ScaleMode.LB rather than
     * this PS.
     */
    private ScaleMode cropMode = ScaleMode.PS;

    private int minCropDuration = OutputPaths.DEFAULT_MIN_DURATION;

    private int maxVideoDuration = OutputPaths.DEFAULT_MAX_DURATION;

    private int minVideoDuration = OutputPaths.DEFAULT_MIN_DURATION;

    // 视频参数
    private AliyunSnapVideoParam snapVideoParam;

    /** fragment管理类 */
    private FragmentManager fragmentManager;

    /** 当前显示的fragment */
    private Fragment currentFragment;

    /** tab上的标题 */
    private TextView draftTab;

    /** draft tab下面的标识 */
    private View draftIndicator;

    /** tab上的标题 */
    private TextView nativeTab;

    /** native tab下面的标识 */
    private View nativeIndicator;

    /**
     * Created once in initViews with the shared arguments; switchTab builds one without arguments
     * only if this is still null.
     */
    private VideoDraftFrg draftFragment;

    private VideoNativeFrg nativeFragment;

    /**
     * The same Bundle instance is set as arguments on both fragments, so both read identical
     * settings.
     */
    private Bundle fragmentArgs;

    /**
     * Tab bar, hidden when only drafts are offered.
     */
    private View videoMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Title removal has to be requested before setContentView, or the window feature request
        // fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.act_import_video);
        // 获取fragment管理类
        fragmentManager = getSupportFragmentManager();

        // initParams must run before initViews, because initViews hands fragmentArgs to the
        // fragments and shows one of them right away.
        initParams();

        initViews();
    }

    private void initParams() {
        fragmentArgs = new Bundle();

        resolutionMode = getIntent().getIntExtra("video_resolution", 1);
        // A missing serializable extra comes back null, so both enums get explicit fallbacks; int
        // extras use the default argument instead.
        videoQuality = (VideoQuality) getIntent().getSerializableExtra("video_quality");
        if (videoQuality == null) {
            videoQuality = VideoQuality.EPD;
        }
        videoGop = getIntent().getIntExtra("video_gop", 125);
        videoFrameRate = getIntent().getIntExtra("video_framerate", 25);

        videoRatio = getIntent().getIntExtra("video_ratio", 0);
        cropMode = (ScaleMode) getIntent().getSerializableExtra("crop_mode");
        if (cropMode == null) {
            cropMode = ScaleMode.LB;
        }
        minCropDuration = getIntent().getIntExtra("min_crop_duration", OutputPaths.DEFAULT_MIN_DURATION);
        minVideoDuration = getIntent().getIntExtra("min_video_duration", OutputPaths.DEFAULT_MIN_DURATION);
        maxVideoDuration = getIntent().getIntExtra("max_video_duration", OutputPaths.DEFAULT_MAX_DURATION);

        fragmentArgs.putInt("video_resolution", resolutionMode);
        fragmentArgs.putSerializable("video_quality", videoQuality);
        fragmentArgs.putInt("video_gop", videoGop);
        fragmentArgs.putInt("video_framerate", videoFrameRate);
        fragmentArgs.putInt("video_ratio", videoRatio);
        fragmentArgs.putSerializable("crop_mode", cropMode);
        fragmentArgs.putInt("min_crop_duration", minCropDuration);
        fragmentArgs.putInt("min_video_duration", minVideoDuration);
        fragmentArgs.putInt("max_video_duration", maxVideoDuration);
        // Recording is switched off both here and in the builder below.
        fragmentArgs.putBoolean("need_record", false);

        // Built once from the resolved values and passed to the crop screen when a device video is
        // confirmed; sort mode is fixed at 0.
        snapVideoParam = new AliyunSnapVideoParam.Builder().setFrameRate(videoFrameRate).setGop(videoGop)
                .setCropMode(cropMode).setVideoQuality(videoQuality).setResolutionMode(resolutionMode)
                .setRatioMode(videoRatio).setNeedRecord(false).setMinVideoDuration(minVideoDuration)
                .setMaxVideoDuration(maxVideoDuration).setMinCropDuration(minCropDuration).setSortMode(0).build();
    }

    private void initViews() {
        // 草稿
        draftTab = (TextView) findViewById(R.id.draft);
        draftIndicator = findViewById(R.id.draft_indicator);
        // 系统视频
        nativeTab = (TextView) findViewById(R.id.native_video);
        nativeIndicator = findViewById(R.id.native_video_indicator);

        draftTab.setOnClickListener(this);
        nativeTab.setOnClickListener(this);

        draftFragment = new VideoDraftFrg();
        draftFragment.setArguments(fragmentArgs);
        nativeFragment = new VideoNativeFrg();
        nativeFragment.setArguments(fragmentArgs);

        videoMenu = findViewById(R.id.video_menu);
        // In draft-only mode the draft tab is forced and the tab bar hidden, so the device list
        // cannot be reached; otherwise the device-video tab opens first.
        if (OutputPaths.DRAFT_ONLY) {
            tabIndex = 0;
            switchTab(tabIndex);
            videoMenu.setVisibility(View.GONE);
        } else {
            tabIndex = 1;
            switchTab(tabIndex);
            videoMenu.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if ((id == draftTab.getId())) {
            tabIndex = 0;
            switchTab(tabIndex);
        } else if (id == nativeTab.getId()) {
            tabIndex = 1;
            switchTab(tabIndex);
        } else if (id == R.id.close) {
            finish();
        } else if (id == R.id.ok) {
            // 下一步的逻辑

            if (OutputPaths.DRAFT_ONLY) {
                if (selectedDraftVideo != null) {
                    draftFragment.confirmDraftOnly();
                }
            } else {
                if (tabIndex == 0) {
                    if (selectedDraftVideo != null) {
                        draftFragment.confirmDraft();
                    }

                } else {
                    if (selectedNativeVideo != null) {

                        // Device videos go to the crop screen with their file path and the
                        // parameters built in initParams.
                        AliyunVideoCrop.startCrop(this, selectedNativeVideo.filePath, snapVideoParam);

                    }
                }
            }
        }
    }

    /**
     * 切换显示的tab
     * 
     * @param index
     */
    public void switchTab(int index) {
        // Index 0 highlights the draft tab and 1 the device tab; any other value changes nothing.
        if (index == 0) {
            // 草稿
            draftTab.setTextColor(getResources().getColor(R.color.color_28d19d));
            draftIndicator.setVisibility(View.VISIBLE);
            nativeTab.setTextColor(getResources().getColor(R.color.color_333333));
            nativeIndicator.setVisibility(View.INVISIBLE);

            if (draftFragment == null) {
                draftFragment = new VideoDraftFrg();
            }

            showFragment(draftFragment);
        } else if (index == 1) {
            // 系统视频
            draftTab.setTextColor(getResources().getColor(R.color.color_333333));
            draftIndicator.setVisibility(View.INVISIBLE);
            nativeTab.setTextColor(getResources().getColor(R.color.color_28d19d));
            nativeIndicator.setVisibility(View.VISIBLE);

            if (nativeFragment == null) {
                nativeFragment = new VideoNativeFrg();
            }

            showFragment(nativeFragment);
        }
    }

    public void showFragment(Fragment fragment) {
        // Reselecting the fragment already shown is a no-op, so tapping the active tab starts no
        // transaction.
        if (currentFragment != fragment) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();// 开启事务
            // The previous fragment is hidden rather than removed, so its state survives; DraftFrg
            // pauses its player on hide through onHiddenChanged.
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }

            // A fragment is added to the container the first time it is shown; later switches only
            // un-hide it, so each is added at most once.
            if (!fragment.isAdded()) {
                transaction.add(R.id.video_content, fragment).commit();
            } else {
                transaction.show(fragment).commit();
            }

            currentFragment = fragment;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These selections are static and outlive this activity instance, so they are cleared here
        // to keep a later launch from seeing a stale choice.
        selectedNativeVideo = null;
        selectedDraftVideo = null;
    }
}

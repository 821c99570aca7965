/*
 * Hosts the video editing screen. It turns the launching intent's extras into an editor project,
 * previews that project on a looping player with a watermark, and lets the user apply filters,
 * background music and a music mix weight before exporting an MP4. onCreate reads the extras,
 * derives the output size and video parameters, and resolves projectUri from either a given
 * project config or one generated by importing the single source file. Only after that does it
 * build the views and the player, because both read projectUri. Effect choices from
 * EffectsController and from the weight seek bar both pass through onEffectSelected into the
 * editor. startCompose exports either as a draft, which keeps the screen open, or as a final
 * result, which is re-imported for a thumbnail, announced by broadcast, and closes the activity.
 */
package net.torritra.qupai.sdk.editvideo.act;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.common.media.ShareableBitmap;
import com.aliyun.common.utils.DensityUtil;
import com.aliyun.common.utils.FileUtils;
import com.aliyun.common.utils.ToastUtil;
import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.qupai.editor.AliyunIExporter;
import com.aliyun.qupai.editor.AliyunIPlayer;
import com.aliyun.qupai.editor.AliyunIThumbnailFetcher;
import com.aliyun.qupai.editor.AliyunThumbnailFetcherFactory;
import com.aliyun.qupai.editor.OnComposeCallback;
import com.aliyun.qupai.editor.OnPlayCallback;
import com.aliyun.qupai.editor.OnPreparedListener;
import com.aliyun.qupai.editor.impl.AliyunEditorFactory;
import com.aliyun.qupai.import_core.AliyunIImport;
import com.aliyun.qupai.import_core.AliyunImportCreator;
import com.aliyun.struct.common.AliyunDisplayMode;
import com.aliyun.struct.common.AliyunVideoParam;
import com.aliyun.struct.common.ScaleMode;
import com.aliyun.struct.common.VideoDisplayMode;
import com.aliyun.struct.common.VideoQuality;
import com.aliyun.struct.effect.EffectBean;
import com.duanqu.sdk.android.R;

import java.io.File;
import java.io.Serializable;
import java.util.Calendar;

import net.torritra.qupai.sdk.common.OutputPaths;
import net.torritra.qupai.sdk.common.ProjectManager;
import net.torritra.qupai.sdk.editvideo.adapter.ThumbnailAdapter;
import net.torritra.qupai.sdk.editvideo.effects.control.EffectInfo;
import net.torritra.qupai.sdk.editvideo.effects.control.EffectSelectListener;
import net.torritra.qupai.sdk.editvideo.effects.control.EffectStore;
import net.torritra.qupai.sdk.editvideo.effects.control.EffectType;
import net.torritra.qupai.sdk.editvideo.effects.control.EffectsController;
import com.torvetia.publicmodule.module.widget.HorizontalListView;
import net.torritra.qupai.sdk.view.LoadingDialog;
import net.torritra.utils.media.ImageUtils2;

/**
 * Listens for its own button clicks, for horizontal list selections (ignored here) and for effect
 * selections reported by EffectsController.
 */
public class AliyunVideoEditAct extends FragmentActivity implements View.OnClickListener,
        HorizontalListView.OnItemSelectListener, EffectSelectListener {

    private static final int[][] PRESET_SIZES = new int[][] {
            {540, 540}, {540, 720}, {540, 960}
    };

    /**
     * The laid-out size of this container bounds the preview size computed in adjustPreviewSize.
     */
    private FrameLayout glSurfaceContainer;

    private FrameLayout copyResTip;

    /**
     * Source resolution from the intent, 540x960 by default; drives both computeOutputSize and the
     * preview aspect ratio.
     */
    private int videoWidth;

    private int videoHeight;

    // 视频输出分辨率
    private int outputWidth;

    /**
     * Set by computeOutputSize together with outputWidth and passed into videoParam.
     */
    private int outputHeight;

    /**
     * Surface the editor renders into; its measured size also scales the watermark arguments.
     */
    private SurfaceView playView;

    private RecyclerView thumbnailList;

    private TextView filterTab;

    private View filterIndicator;

    private TextView musicTab;

    private View musicIndicator;

    /**
     * Visible only while the music tab is selected.
     */
    private View mixSoundView;

    /**
     * Its selected state mirrors whether the player's audio is silenced.
     */
    private ImageView voiceButton;

    /**
     * Range 0..100, read inverted: the applied music weight is max minus progress, while the raw
     * progress is what gets persisted.
     */
    private SeekBar musicWeightBar;

    /**
     * Connected in onCreate and disconnected in onDestroy; used to scan exported videos,
     * thumbnails and deleted source files.
     */
    private MediaScannerConnection mediaScanner;

    /** 合成进度对话框 */
    private LoadingDialog loadingDialog;

    /**
     * Shared by the next and save buttons, so a tap on either one blocks both for one second.
     */
    private long lastClickTime = 0;

    /** 屏幕宽度 */
    private int screenWidth;

    /** 编辑工程配置的Uri */
    private Uri projectUri;

    /** 记录每次编辑视频合成的参数 */
    private AliyunVideoParam videoParam;

    private int defaultBitrate = 2000;

    /** 合成的视频帧率 */
    private int frameRate;

    /** 合成的视频关键帧间隔 */
    private int gop;

    private AliyunIEditor editor;

    private AliyunIPlayer player;

    /** 缩略图获取器 */
    private AliyunIThumbnailFetcher thumbnailFetcher;

    /**
     * Replaced in onCreate by the intent's video_quality extra when that extra is present.
     */
    private VideoQuality videoQuality = VideoQuality.EPD;

    private ScaleMode scaleMode = ScaleMode.LB;

    /**
     * needRecord and isDraft together decide whether the watermark is applied; isDraft also
     * decides whether the source file is deleted after a final export.
     */
    private boolean needRecord = false;

    private boolean isDraft = true;

    /**
     * When true, the source file at projectFilePath is deleted in onDestroy.
     */
    private boolean isCrop = false;

    /**
     * Decoded lazily on play start and reused while non-null.
     */
    private Bitmap watermarkBitmap;

    private File watermarkFile;

    /**
     * Checked before an export starts; set false when an export fails or is cancelled, and set
     * true once a final export has moved on to thumbnail generation.
     */
    private boolean composing = false;

    /**
     * Path of the source video from the intent; it may be deleted after a final export of a draft,
     * or on destroy when the input was cropped.
     */
    private String projectFilePath;

    // 当前特效内容选择信息
    private EffectInfo currentEffect;

    // 特效资源存储
    private EffectStore effectStore;

    // 特效控制类
    private EffectsController effectsController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView below, hence this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The thumbnail strip width is derived from this value in initViews.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        setContentView(R.layout.act_video_edit);
        // 录制完成的视频分辨率
        videoWidth = getIntent().getIntExtra("videowidth", 540);
        videoHeight = getIntent().getIntExtra("videoheight", 960);
        // 视频合成中的关键帧间隔（GOP）
        gop = getIntent().getIntExtra("video_gop", 125);
        // 视频合成帧率
        frameRate = getIntent().getIntExtra("video_framerate", 25);
        // 是否需要录制
        needRecord = getIntent().getBooleanExtra("need_record", false);
        // 是否为草稿
        isDraft = getIntent().getBooleanExtra("isdraft", true);

        isCrop = getIntent().getBooleanExtra("isCrop", false);
        // Any extra that is present must be a VideoQuality for the cast below; an absent one falls
        // back to EPD.
        Serializable quality = getIntent().getSerializableExtra("video_quality");
        if (quality == null) {
            quality = VideoQuality.EPD;
        }
        videoQuality = (VideoQuality)quality;
        effectStore = new EffectStore();

        // The controller reports choices back through onEffectSelected and shares the store that
        // initPlayer later seeds with the editor's last applied ids.
        effectsController = new EffectsController(this, getSupportFragmentManager());
        effectsController.setEffectStore(effectStore);
        effectsController.setOnEffectSelectListener(this);

        // 根据视频宽高比计算输出宽高
        computeOutputSize(videoWidth, videoHeight);

        // Built after computeOutputSize so it carries the reduced output size; for example, a
        // 720x1280 source yields 480x854 here.
        videoParam =
                new AliyunVideoParam.Builder().frameRate(frameRate).gop(gop).bitrate(0)
                        .videoQuality(videoQuality).scaleMode(ScaleMode.LB)
                        .outputWidth(outputWidth).outputHeight(outputHeight).build();

        Intent intent = getIntent();
        projectFilePath = intent.getStringExtra("project_file_path");
        // projectUri must be resolved here, before initViews and initPlayer, because both of them
        // read it.
        if (projectFilePath != null) {
            if (intent.getStringExtra("project_json_path") != null) {
                projectUri = Uri.parse(intent.getStringExtra("project_json_path"));
            } else {
                // With no ready config, the single source file is imported with the same video
                // parameters, and the generated config file becomes the project.
                AliyunIImport importor = AliyunImportCreator.getImportInstance(this);

                importor.setVideoParam(videoParam);

                importor.addVideo(projectFilePath, 600L, AliyunDisplayMode.DEFAULT);

                String projectConfig = importor.generateProjectConfigure();

                projectUri = Uri.fromFile(new File(projectConfig));
            }
        }

        // Its existence is checked on each play start before the watermark is applied.
        watermarkFile = new File(ProjectManager.getInstance().getWatermarkPath(this));

        initViews();
        initPlayer();
        // Connected early so that later scanFile calls from the export callbacks go through an
        // open connection.
        mediaScanner = new MediaScannerConnection(this, null);
        mediaScanner.connect();
        // The screen starts on the filter tab.
        switchTab(0);
    }

    /**
     * Caps the output width at 480 and keeps the aspect ratio by rounding the height up. For
     * example, 720x1280 gives 480 and ceil(853.33) = 854, while 480x640 or anything narrower is
     * kept as is.
     */
    private void computeOutputSize(int videoWidth, int videoHeight) {
        if (videoWidth > 480) {
            outputWidth = 480;
            // Float arithmetic avoids integer truncation before ceil.
            outputHeight = (int)Math.ceil(480 * videoHeight * 1.f / (videoWidth * 1.f));
        } else {
            outputWidth = videoWidth;
            outputHeight = videoHeight;
        }
    }

    /** 初始化滤镜、音乐等视频编辑相关View和事件 */
    private void initViews() {
        filterTab = (TextView)findViewById(R.id.filter);
        filterTab.setOnClickListener(AliyunVideoEditAct.this);
        filterIndicator = findViewById(R.id.filter_indicator);
        musicTab = (TextView)findViewById(R.id.music);
        musicTab.setOnClickListener(AliyunVideoEditAct.this);
        musicIndicator = findViewById(R.id.music_indicator);
        mixSoundView = findViewById(R.id.mix_sound_view);
        voiceButton = (ImageView)findViewById(R.id.voice_btn);
        voiceButton.setOnClickListener(AliyunVideoEditAct.this);

        findViewById(R.id.aliyun_back).setOnClickListener(AliyunVideoEditAct.this);
        findViewById(R.id.aliyun_next).setOnClickListener(AliyunVideoEditAct.this);
        findViewById(R.id.save).setOnClickListener(AliyunVideoEditAct.this);

        copyResTip = (FrameLayout)findViewById(R.id.copy_res_tip);
        playView = (SurfaceView)findViewById(R.id.play_view);
        glSurfaceContainer = (FrameLayout)findViewById(R.id.glsurface_view);

        thumbnailList = (RecyclerView)findViewById(R.id.rv_thumbnail);
        thumbnailList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,
                false));
        // The fetcher is bound to the project config path, so projectUri must be non-null here.
        thumbnailFetcher = AliyunThumbnailFetcherFactory.createThumbnailFetcher();
        thumbnailFetcher.fromConfigJson(projectUri.getPath());
        // Eight thumbnails share the screen width minus 10dp of margins.
        ThumbnailAdapter adapter =
                new ThumbnailAdapter(8, thumbnailFetcher, screenWidth - DensityUtil.dip2px(this, 10));
        thumbnailList.setAdapter(adapter);
        // Posted so it runs after the current layout pass. The list height becomes one eighth of
        // the usable width; for example, if 10dp is 30 px, a 1080 px screen gives 1050 / 8 = 131
        // px.
        thumbnailList.post(new Runnable() {

            @Override
            public void run() {
                int padding = DensityUtil.dip2px(AliyunVideoEditAct.this, 5.0f);
                LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, (screenWidth - DensityUtil.dip2px(AliyunVideoEditAct.this,
                                10)) / 8);

                listParams.setMargins(padding, padding, padding, padding);

                thumbnailList.setLayoutParams(listParams);
            }
        });

        musicWeightBar = (SeekBar)findViewById(R.id.music_weight);
        musicWeightBar.setMax(100);
        // Restores the raw progress saved by saveMusicWeight, 50 by default.
        int progress = loadMusicWeight();
        musicWeightBar.setProgress(progress);
        musicWeightBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Ignored until some effect has been chosen. The last chosen effect is reused,
                // switched to AUDIO_MIX and marked weightOnly, so onEffectSelected only changes
                // the mix weight and does not re-apply the music. For example, progress 30 yields
                // weight 70.
                if (null != currentEffect) {
                    currentEffect.weightOnly = true;
                    currentEffect.type = EffectType.AUDIO_MIX;
                    currentEffect.musicWeight = seekBar.getMax() - progress;
                    onEffectSelected(currentEffect);
                }
            }
        });
    }

    /**
     * 选中滤镜、音乐功能区切换（底部显示并选中文字颜色及标识区分）
     * 
     * @param index 设置0是选中滤镜功能区、1是选中音乐功能区
     */
    public void switchTab(int index) {
        // Tab 0 also hides the mix-sound panel and tab 1 shows it; any other index changes
        // nothing.
        if (index == 0) {
            filterTab.setTextColor(getResources().getColor(R.color.color_28d19d));
            filterIndicator.setVisibility(View.VISIBLE);
            musicTab.setTextColor(getResources().getColor(R.color.color_333333));
            musicIndicator.setVisibility(View.INVISIBLE);
            effectsController.showTab(0);
            mixSoundView.setVisibility(View.GONE);
        } else if (index == 1) {
            filterTab.setTextColor(getResources().getColor(R.color.color_333333));
            filterIndicator.setVisibility(View.INVISIBLE);
            musicTab.setTextColor(getResources().getColor(R.color.color_28d19d));
            musicIndicator.setVisibility(View.VISIBLE);
            effectsController.showTab(1);
            mixSoundView.setVisibility(View.VISIBLE);
        }
    }

    /** 初始化播放器 */
    private void initPlayer() {
        // 创建editor实例对象，并关联视频预览视频SurfaceView
        editor = AliyunEditorFactory.creatAliyunEditor(projectUri);
        // The editor is bound to the preview surface before a player is created from it.
        editor.init(playView);
        player = editor.createAliyunPlayer();

        // Without a player the screen cannot preview, so it closes after showing a toast.
        if (player == null) {
            ToastUtil.showToast(this, "创建播放器失败");
            finish();
        } else {
            adjustPreviewSize();
            // 同步上次应用的滤镜和音乐
            effectStore.setEditMode(true);
            // Seeds the effect store with the filter and music the project already has applied.
            effectStore.setLastApplyId(EffectType.FILTER_EFFECT, editor.getFilterLastApplyId());
            effectStore.setLastApplyId(EffectType.AUDIO_MIX, editor.getMusicLastApplyId());
            // 设置播放器准备监听器
            player.setOnPreparedListener(new OnPreparedListener() {

                @Override
                public void onPrepared() {
                    // Each preparation fills the view with a black background and starts playback
                    // unless it is already playing.
                    player.setDisplayMode(VideoDisplayMode.FILL);
                    // 设置黑色背景
                    player.setFillBackgroundColor(0xFF000000);
                    // 播放视频
                    if (!player.isPlaying()) {
                        player.start();
                    }
                }
            });
            // 设置播放器回调监听器
            player.setOnPlayCallbackListener(new OnPlayCallback() {

                @Override
                public void onSeekDone() {
                }

                @Override
                public void onPlayStarted() {
                    // The watermark is skipped only when recording is needed and the project is a
                    // draft. Otherwise it is applied on every play start, including each restart
                    // from onPlayCompleted.
                    if (!needRecord || !isDraft) {
                        if (watermarkFile.exists()) {
                            if (watermarkBitmap == null) {
                                // 加载水印图片
                                watermarkBitmap =
                                        BitmapFactory.decodeFile(watermarkFile.getAbsolutePath());
                            }

                            // Posted so that playView has been measured and its width and height
                            // are usable in the divisions below.
                            playView.post(new Runnable() {

                                @Override
                                public void run() {
                                    // All four arguments are derived from the bitmap size relative
                                    // to playView. For example, a 50x20 bitmap on a 1080x1920 view
                                    // gives 90/1080 ≈ 0.083, 36/1920 ≈ 0.019, 1 − 300/2.5/1080/2 ≈
                                    // 0.944 and 120/2/1920/2 ≈ 0.016.
                                    editor.applyWaterMark(watermarkFile.getAbsolutePath(),
                                            watermarkBitmap.getWidth() * 6 * 0.5f * 0.6f
                                                    / playView.getWidth(), watermarkBitmap
                                                    .getHeight() * 6 * 0.5f * 0.6f
                                                    / playView.getHeight(), 1 - (watermarkBitmap
                                                    .getWidth() * 6) / 2.5f / playView.getWidth()
                                                    / 2, 0 + (watermarkBitmap.getHeight() * 6)
                                                    / 2.f / playView.getHeight() / 2);
                                }
                            });
                        }
                    }
                }

                @Override
                public int onTextureIDCallback(int textureId, int width, int height) {
                    return 0;
                }

                @Override
                public void onPlayCompleted() {
                    // Restarting on completion makes the preview loop.
                    player.start();
                }

                @Override
                public void onError(int errorCode) {
                    // Three known codes get specific unsupported-format messages; any other code
                    // gets a generic playback error.
                    switch (errorCode) {
                        case -100002:
                            ToastUtil.showToast(AliyunVideoEditAct.this,
                                    R.string.not_supported_video);
                            break;
                        case -100003:
                            ToastUtil.showToast(AliyunVideoEditAct.this,
                                    R.string.not_supported_audio);
                            break;
                        case -100014:
                            ToastUtil.showToast(AliyunVideoEditAct.this,
                                    R.string.not_supported_pixel_format);
                            break;
                        default:
                            ToastUtil.showToast(AliyunVideoEditAct.this,
                                    R.string.play_video_error);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Fits playView inside glSurfaceContainer, centred and keeping the source aspect ratio; the
     * work is posted so that the container's size is already known.
     */
    private void adjustPreviewSize() {
        if (videoParam != null) {
            glSurfaceContainer.post(new Runnable() {
                @Override
                public void run() {
                    int videoWidth = AliyunVideoEditAct.this.videoWidth;
                    int videoHeight = AliyunVideoEditAct.this.videoHeight;
                    int frameWidth = glSurfaceContainer.getWidth();
                    int frameHeight = glSurfaceContainer.getHeight();

                    // A source that fits is scaled up: portrait sources fill the frame height, and
                    // others fill the width. For example, 540x960 in a 1080x1500 frame becomes
                    // 843x1500.
                    if (videoWidth <= frameWidth && videoHeight <= frameHeight) {
                        int fixedWidth;
                        int fixedHeight;

                        if (videoWidth < videoHeight) {
                            fixedHeight = frameHeight;
                            fixedWidth = videoWidth * frameHeight / videoHeight;
                        } else {
                            fixedWidth = frameWidth;
                            fixedHeight = videoHeight * frameWidth / videoWidth;
                        }

                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                fixedWidth, fixedHeight);
                        layoutParams.gravity = Gravity.CENTER;
                        playView.setLayoutParams(layoutParams);
                    } else {
                        // A source larger than the frame in either direction is scaled down by the
                        // larger ratio so both sides fit. For example, 720x1280 in 600x1000 gives
                        // ratios 1.2 and 1.28, hence 563x1000.
                        float wRatio = videoWidth * 1.0f / frameWidth;
                        float hRatio = videoHeight * 1.0f / frameHeight;

                        float ratio = Math.max(wRatio, hRatio);

                        int fixedWidth = (int)Math.ceil(videoWidth / ratio);
                        int fixedHeight = (int)Math.ceil(videoHeight / ratio);

                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                fixedWidth, fixedHeight);
                        layoutParams.gravity = Gravity.CENTER;
                        playView.setLayoutParams(layoutParams);
                    }
                }
            });
        }
    }

    /**
     * List selections need no handling on this screen.
     */
    @Override
    public void onItemSelected(Long id, int position) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.aliyun_back) {
            onBackPressed();// 返回
        } else if (id == R.id.aliyun_next) {
            // Both export buttons are debounced to one tap per second and are also skipped while
            // composing is true.
            long curTime = Calendar.getInstance().getTimeInMillis();
            if (curTime - lastClickTime > 1000) {
                lastClickTime = curTime;
                if (!composing) {
                    startCompose(false);
                }

            }
        } else if (id == R.id.save) {
            long curTime = Calendar.getInstance().getTimeInMillis();
            if (curTime - lastClickTime > 1000) {
                lastClickTime = curTime;
                if (!composing) {
                    startCompose(true);
                }
            }
        } else if (id == R.id.music) {
            switchTab(1);
        } else if (id == R.id.filter) {
            switchTab(0);
        } else if (id == R.id.voice_btn) {
            // Toggles mute and marks the button selected when audio is now silenced.
            if (player != null) {
                boolean silence = player.isAudioSilence();
                player.setAudioSilence(!silence);
                voiceButton.setSelected(!silence);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaScanner != null) {
            mediaScanner.disconnect();
        }
        // editor.onDestroy runs only when initPlayer got as far as creating a player.
        if (player != null) {
            editor.onDestroy();
        }
        // For cropped input, the source file at projectFilePath is deleted when the screen goes
        // away.
        if (isCrop) {
            FileUtils.deleteFile(projectFilePath);
        }

        // Persists the raw seek-bar progress, not the inverted weight.
        saveMusicWeight();
    }

    @Override
    protected void onPause() {
        super.onPause();
        editor.onPause();
        player.pause();
        // Cancelling the dialog triggers its cancel listener, which cancels the export; the
        // export's onCancel then deletes the output file.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            //切换至后台时合成取消
            composing = false;
            loadingDialog.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        player.resume();
        editor.onResume();
    }

    /** 开始合成 */
    private void startCompose(final boolean saveDraft) {
        if (!composing) {
            // A new dialog is made for each export, and cancelling it cancels the editor's
            // exporter.
            loadingDialog = new LoadingDialog(this, R.style.loading_style);
            loadingDialog.setMax(100);
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    editor.getExporter().cancel();
                }
            });
            loadingDialog.show();
            loadingDialog.showText("正在合成中");
            // 创建视频导出对象
            AliyunIExporter exporter = editor.getExporter();
            // The millisecond timestamp gives each export its own outputVideo_ file name in
            // OutputPaths.outputDir.
            long time = System.currentTimeMillis();
            final String outputPath = OutputPaths.outputDir + File.separator + "outputVideo_" + time
                    + ".mp4";
            // 开始合成，传入输出地址
            exporter.startCompose(outputPath, new OnComposeCallback() {
                @Override
                public void onError() {
                    // Resets the flag so that another export can be attempted.
                    composing = false;
                    Log.e("COMPOSE", "compose error");
                    loadingDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "合成失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onComplete() {
                    Log.e("COMPOSE", "compose finished");
                    loadingDialog.dismiss();

                    // Scans the exported file so the system media index picks it up.
                    if (mediaScanner != null) {
                        mediaScanner.scanFile(outputPath, "video/mp4");
                    }

                    // A draft save keeps the screen open and resumes preview playback.
                    if (saveDraft) {
                        player.start();
                        Toast.makeText(getApplicationContext(), "已保存到草稿", Toast.LENGTH_SHORT).show();
                        composing = false;
                    } else {
                        Toast.makeText(getApplicationContext(), "合成完成", Toast.LENGTH_SHORT)
                                .show();
                        // A final export is imported as a new project at SSD quality. videoParam
                        // is changed in place, and projectUri switches to the new config only if
                        // one was generated.
                        AliyunIImport importor = AliyunImportCreator.getImportInstance(AliyunVideoEditAct.this);
                        videoParam.setVideoQuality(VideoQuality.SSD);
                        importor.setVideoParam(videoParam);
                        importor.addVideo(outputPath, 600L, AliyunDisplayMode.DEFAULT);
                        String projectConfig = importor.generateProjectConfigure();
                        if (projectConfig != null) {
                            projectUri = Uri.fromFile(new File(projectConfig));
                        }
                        // Fetches a thumbnail of the new project; the result is broadcast and the
                        // activity finishes only after that thumbnail is saved.
                        ProjectManager.getInstance().fetchThumbnail(projectUri,
                                new AliyunIThumbnailFetcher.OnThumbnailCompletion() {

                                    @Override
                                    public void onThumbnailReady(ShareableBitmap bitmap, long time) {
                                        try {
                                            // The thumbnail is written based on the video path,
                                            // and the returned path is the one that gets
                                            // broadcast.
                                            String result = ImageUtils2.saveBitmap(getBaseContext(),
                                                    bitmap.getData(), outputPath);

                                            if (mediaScanner != null) {
                                                mediaScanner.scanFile(result, null);
                                            }

                                            // Receivers get the video path under path and a
                                            // one-element thumbnail array, wrapped in a bundle
                                            // under qupai.edit.result.
                                            Intent intent = new Intent();
                                            intent.setAction("net.torritra.qupai.sdk.editComplete");
                                            Bundle bundle = new Bundle();
                                            bundle.putString("path", outputPath);
                                            bundle.putStringArray("thumbnail", new String[] {
                                                result
                                            });
                                            intent.putExtra("qupai.edit.result", bundle);
                                            sendBroadcast(intent);
                                            finish();
                                        } catch (Exception ex) {
                                            // A failed save resets the flag and stays on the
                                            // screen instead of broadcasting.
                                            Log.e("COMPOSE", "thumbnail save failed", ex);
                                            composing = false;
                                            Toast.makeText(getApplicationContext(), "合成失败", Toast.LENGTH_SHORT).show();
                                        }

                                    }

                                    @Override
                                    public void onError(int errorCode) {
                                    }
                                });
                        // Set after the thumbnail request so that further taps are ignored while
                        // the activity moves towards finishing.
                        composing = true;
                    }

                    // After a final export of a draft, the source file is deleted and its path
                    // rescanned so the media index drops it.
                    if (isDraft && !saveDraft) {// 合成完成后删除原视频文件
                        FileUtils.deleteFile(projectFilePath);
                        if (mediaScanner != null) {
                            mediaScanner.scanFile(projectFilePath, "video/mp4");
                        }
                    }

                }

                @Override
                public void onProgress(int i) {
                    // Values above 100 are ignored so the dialog never passes its maximum.
                    if (i <= 100) {
                        loadingDialog.updateProgress(i);
                    }
                }

                @Override
                public void onCancel() {
                    // The output file of a cancelled export is deleted, and preview playback
                    // resumes.
                    FileUtils.deleteFile(outputPath.toString());
                    player.start();
                    composing = false;
                }
            });
        }
    }

    /** 选择特效回调 */
    @Override
    public void onEffectSelected(EffectInfo effectInfo) {
        // Kept so that seek-bar changes can re-send the last effect.
        currentEffect = effectInfo;

        // The bean carries only the id and path of the chosen effect.
        EffectBean effectBean = new EffectBean();
        effectBean.setId(effectInfo.id);
        effectBean.setPath(effectInfo.getPath());

        EffectType type = effectInfo.type;
        switch (type) {
            case AUDIO_MIX:
                // The weight is always re-read from the bar and inverted, so a music choice uses
                // the current slider position; for example, progress 20 gives weight 80.
                effectInfo.musicWeight = musicWeightBar.getMax() - musicWeightBar.getProgress();
                editor.applyMusicMixWeight(effectInfo.musicWeight);
                // Weight-only updates from the seek bar skip re-applying the music track.
                if (!effectInfo.weightOnly) {
                    editor.applyMusic(effectBean);
                }
                break;
            case FILTER_EFFECT:
                editor.applyFilter(effectBean);
                break;
            // Other effect types are ignored here.
            default:
                break;
        }
    }

    /**
     * Reads the saved raw seek-bar progress from private preferences, returning 50 when nothing
     * was saved.
     */
    private int loadMusicWeight() {
        SharedPreferences pref = getSharedPreferences("music_weight", MODE_PRIVATE);
        int weight = pref.getInt("music_weight_key", 50);
        return weight;
    }

    /**
     * Stores the current raw progress under the same file and key that loadMusicWeight reads;
     * commit writes synchronously.
     */
    private void saveMusicWeight() {
        if (this == null)
            return;
        SharedPreferences pref = getSharedPreferences("music_weight", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        int progress = musicWeightBar.getProgress();
        editor.putInt("music_weight_key", progress);
        editor.commit();
    }

}

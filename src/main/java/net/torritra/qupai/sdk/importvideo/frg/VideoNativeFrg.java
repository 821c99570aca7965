/*
 * Lists local videos in a horizontal list, plays the selected one in a TextureView preview, and
 * hands a chosen file to AliyunVideoCrop. onCreate turns the fragment arguments into crop
 * settings. onActivityCreated builds the views and starts MediaLoader, whose finish callback
 * filters and fills the list and loads the first video. preparePlayer is called whenever the
 * selection or the drawing Surface changes, and the video-size callback then lays out the preview.
 * mediaPlayer, surface, videoPath and the pan offsets are shared by these callbacks, and
 * ImportVideoAct.selectedNativeVideo is updated on every selection change so other screens see the
 * current choice.
 */
package net.torritra.qupai.sdk.importvideo.frg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aliyun.common.utils.FileUtils;
import com.aliyun.jasonparse.JSONSupportImpl;
import com.aliyun.struct.common.ScaleMode;
import com.aliyun.struct.common.VideoQuality;
import com.aliyun.struct.snap.AliyunSnapVideoParam;
import com.duanqu.sdk.android.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.torritra.qupai.sdk.common.OutputPaths;
import net.torritra.qupai.sdk.util.UriUtils;
import net.torritra.qupai.sdk.cropvideo.AliyunVideoCrop;
import net.torritra.qupai.sdk.importvideo.act.ImportVideoAct;
import net.torritra.qupai.sdk.importvideo.adapter.VideoAdapter;
import net.torritra.qupai.sdk.importvideo.media.MediaInfo;
import net.torritra.qupai.sdk.importvideo.media.MediaLoader;
import net.torritra.qupai.sdk.importvideo.media.ThumbnailLoader;
import net.torritra.qupai.sdk.view.ExtraInfoProvider;
import net.torritra.qupai.sdk.view.VideoTrimFrameLayout;
import net.torritra.qupai.sdk.view.YesNoDialogV3;

/**
 * The implemented interfaces route player size changes, handler messages, TextureView surface
 * events, clicks on the delete flag and drag gestures from VideoTrimFrameLayout all into this one
 * fragment.
 */
public class VideoNativeFrg extends Fragment implements MediaPlayer.OnVideoSizeChangedListener, Handler.Callback,
        TextureView.SurfaceTextureListener, View.OnClickListener, VideoTrimFrameLayout.OnSizeChangedListener,
        ExtraInfoProvider.OnScrollCallBack {

    /**
     * MediaPlayer实例
     */
    private MediaPlayer mediaPlayer;
    /**
     * 视频绘制Surface
     */
    private Surface surface;
    /**
     * 是否是Seek,用于OnPrepareListener来区分是Seek还是Pause
     */
    private boolean seekOnPrepare = false;
    /**
     * 当前Seek位置
     */
    private int seekPosition;
    /**
     * 当前播放状态
     */
    private int playState = 1003;

    /**
     * Built during construction, so it uses the constructing thread's Looper, and its messages
     * reach handleMessage below.
     */
    private Handler mHandler = new Handler(this);

    /**
     * MediaPlayer预加载完成
     */
    private static final int PREPARED = 1000;
    /**
     * MediaPlayer Seek完成
     */
    private static final int SEEKEND = 1001;

    /**
     * Created in initMediaLoader and stopped and released in onDestroy.
     */
    private MediaLoader mediaLoader;

    /**
     * Holds the filtered local videos. Media index i appears at adapter position i + 1, because
     * adapter position 0 is the external-picker entry.
     */
    private ArrayList<MediaInfo> mediaInfos;

    private VideoAdapter videoAdapter;

    private RecyclerView videoListView;

    private ThumbnailLoader mThumbnailLoader;

    private VideoTrimFrameLayout surfaceLayout;

    private SeekBar seekBar;

    private TextView noContentText;

    private int startPosition = 0;

    /**
     * The file that preparePlayer loads. It is set before every call to preparePlayer.
     */
    private String videoPath;

    private ImageView deleteFlagView;

    private int screenWidth;

    private int screenHeight;

    private View rootView;

    /**
     * Frame size captured in onVideoSizeChanged. It bounds both the preview sizing and how far
     * onScroll may pan.
     */
    private int videoViewWidth;

    private int videoViewHeight;

    /**
     * Pan offsets accumulated in onScroll. They are clamped to half the overflow and zeroed after
     * each resize.
     */
    private int offsetX;

    private int offsetY;

    private TextureView textureView;

    private View noContentView;

    /**
     * 默认视频分辨率
     */
    private int resolutionMode = 1;
    /**
     * 默认GOP
     */
    private int videoGop = 125;
    /**
     * 默认视频质量
     */
    private VideoQuality videoQuality = VideoQuality.PD;
    /**
     * 默认视频比例 1:1
     */
    private int ratioMode = 1;
    /**
     * 默认帧率
     */
    private int videoFrameRate = 25;
    /**
     * 裁剪默认LB模式
     */
    private ScaleMode cropMode = ScaleMode.LB;
    /**
     * 裁剪视频的最短时间
     */
    private int minCropDuration = OutputPaths.DEFAULT_MIN_DURATION;
    /**
     * 可加入视频段的最大时间
     */
    private int maxVideoDuration = OutputPaths.DEFAULT_MAX_DURATION;
    /**
     * 可加入视频段的最小时间
     */
    private int minVideoDuration = OutputPaths.DEFAULT_MIN_DURATION;
    /**
     * 是否需要录制
     */
    private boolean needRecord;

    // 路径中包含该片段的视频不在列表中显示
    private String excludedPathPart = OutputPaths.EXCLUDED_PATH_PART;

    /**
     * 裁剪视频参数配置类
     */
    private AliyunSnapVideoParam snapVideoParam;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments all field defaults stay, but snapVideoParam is then never built.
        Bundle bundle = getArguments();
        if (bundle != null) {
            needRecord = bundle.getBoolean("need_record", false);
            resolutionMode = bundle.getInt("video_resolution", 1);
            // getSerializable returns null when the key is absent, so the explicit fallbacks keep
            // a usable quality and crop mode.
            videoQuality = (VideoQuality) bundle.getSerializable("video_quality");
            if (videoQuality == null) {
                videoQuality = VideoQuality.PD;
            }
            videoGop = bundle.getInt("video_gop", 125);
            videoFrameRate = bundle.getInt("video_framerate", 25);
            // A missing key gives ratio mode 0 here, not the field's initial 1.
            ratioMode = bundle.getInt("video_ratio", 0);
            cropMode = (ScaleMode) bundle.getSerializable("crop_mode");
            if (cropMode == null) {
                cropMode = ScaleMode.LB;
            }
            minCropDuration = bundle.getInt("min_crop_duration", OutputPaths.DEFAULT_MIN_DURATION);
            minVideoDuration = bundle.getInt("min_video_duration", OutputPaths.DEFAULT_MIN_DURATION);
            maxVideoDuration = bundle.getInt("max_video_duration", OutputPaths.DEFAULT_MAX_DURATION);
            // These settings are used by both crop entry points: the picker result and a tap on
            // the preview.
            snapVideoParam = new AliyunSnapVideoParam.Builder()
                    .setFrameRate(videoFrameRate)
                    .setGop(videoGop)
                    .setCropMode(cropMode)
                    .setVideoQuality(videoQuality)
                    .setResolutionMode(resolutionMode)
                    .setRatioMode(ratioMode)
                    .setNeedRecord(needRecord)
                    .setMinVideoDuration(minVideoDuration)
                    .setMaxVideoDuration(maxVideoDuration)
                    .setMinCropDuration(minCropDuration)
                    .setSortMode(0)
                    .build();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager attaches the view. rootView is kept
        // for the findViewById calls in initViews and initList.
        rootView = inflater.inflate(R.layout.frg_native_video, container, false);
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the chooser started from adapter position 0.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            if (null != data) {
                // Converts the picked content Uri into a file path. If no path can be resolved,
                // nothing is launched.
                String sourcePath = UriUtils.getPathFromUri(getActivity(), data.getData());
                if (!TextUtils.isEmpty(sourcePath)) {
                    AliyunVideoCrop.start(getActivity(), sourcePath, snapVideoParam);
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Screen width must be read before initViews, because adjustVideoLayout sizes the frame
        // from it.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // initViews runs first because the loader callback started in initList toggles
        // surfaceLayout and seekBar, and preparePlayer writes to seekBar.
        initViews();
        initList();
    }

    private void initList() {
        noContentText = (TextView) rootView.findViewById(R.id.tv_no_content);
        noContentText.setText("暂无本地视频");
        mThumbnailLoader = new ThumbnailLoader(getActivity());
        videoListView = (RecyclerView) rootView.findViewById(R.id.video_list);
        noContentView = rootView.findViewById(R.id.ll_no_content);
        deleteFlagView = (ImageView) rootView.findViewById(R.id.delete_flag);
        deleteFlagView.setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        videoListView.setLayoutManager(linearLayoutManager);
        mediaInfos = new ArrayList<>();
        // The adapter receives the same list that the loader callback later appends to.
        videoAdapter = new VideoAdapter(getActivity(), mediaInfos, mThumbnailLoader, true);
        videoListView.setAdapter(videoAdapter);
        videoListView.setHasFixedSize(true);
        videoAdapter.setOnItemClickListener(new VideoAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, MediaInfo mediaInfo, int position) {
                // Position 0 is the "pick from another app" entry. Its result returns through
                // onActivityResult.
                if (position == 0) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("video/*");
                    startActivityForResult(Intent.createChooser(intent, "选择视频"), 1);
                } else {
                    // Real videos load straight into the preview and become the shared selection.
                    videoPath = mediaInfo.filePath;
                    preparePlayer();
                    ImportVideoAct.selectedNativeVideo = mediaInfo;
                }
            }
        });
        initMediaLoader();
    }

    private void initMediaLoader() {
        mediaLoader = new MediaLoader(getActivity(), new JSONSupportImpl());
        mediaLoader.setMediaType(0);
        // Only videos at least minVideoDuration long are listed, with no upper bound.
        mediaLoader.setDurationRange(minVideoDuration, Integer.MAX_VALUE);
        mediaLoader.load();
        mediaLoader.setOnErrorListener(new MediaLoader.OnErrorListener() {

            @Override
            public void onError() {
                // A load error simply starts another load.
                mediaLoader.reload();
            }
        });
        mediaLoader.setOnLoadFinishedListener(new MediaLoader.OnLoadFinishedListener() {

            @Override
            public void onLoadFinished() {
                List<MediaInfo> medias = mediaLoader.getMediaList();
                if (medias != null && medias.size() > 0) {
                    noContentView.setVisibility(View.GONE);
                    surfaceLayout.setVisibility(View.VISIBLE);
                    seekBar.setVisibility(View.VISIBLE);
                    // Walking backwards means a removal never shifts an index that is still to be
                    // checked.
                    for (int i = medias.size() - 1; i >= 0; i--) {
                        if (!TextUtils.isEmpty(medias.get(i).filePath) && medias.get(i).filePath.contains(excludedPathPart)) {
                            medias.remove(medias.get(i));
                        }
                    }
                    mediaInfos.addAll(medias);
                    // This branch covers the case where every loaded video was filtered out, which
                    // shows the empty state instead of the preview.
                    if (mediaInfos == null || mediaInfos.size() == 0) {
                        noContentView.setVisibility(View.VISIBLE);
                        surfaceLayout.setVisibility(View.GONE);
                        seekBar.setVisibility(View.GONE);
                    } else {
                        videoAdapter.refresh();
                        videoPath = mediaInfos.get(0).filePath;
                        // Selected index 1 is the first real video, which is mediaInfos.get(0),
                        // because position 0 is the picker.
                        videoAdapter.setSelectedIndex(1);
                        preparePlayer();
                        ImportVideoAct.selectedNativeVideo = mediaInfos.get(0);
                    }
                } else {
                    noContentView.setVisibility(View.VISIBLE);
                    surfaceLayout.setVisibility(View.GONE);
                    seekBar.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops loading and the seek-bar polling. The player itself is released when the surface
        // is destroyed.
        mediaLoader.stop();
        mediaLoader.release();
        progressHandler.removeCallbacks(progressUpdater);
    }

    @Override
    public void onHiddenChanged(boolean isVisiable) {
        // The flag is true when the fragment becomes hidden, so hiding pauses the preview and
        // showing it resumes.
        if (isVisiable) {
            pausePlayback();
        } else {
            resumePlayback();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlayback();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumePlayback();
    }

    public void initViews() {
        seekBar = (SeekBar) rootView.findViewById(R.id.seekbar);
        surfaceLayout = (VideoTrimFrameLayout) rootView.findViewById(R.id.aliyun_video_surfaceLayout);
        surfaceLayout.setOnSizeChangedListener(this);
        surfaceLayout.setOnScrollCallBack(this);
        // The frame is sized by ratio mode before the texture view inside it is configured.
        adjustVideoLayout();
        textureView = (TextureView) rootView.findViewById(R.id.aliyun_video_textureview);
        textureView.setSurfaceTextureListener(this);
        // 点击视频进入裁剪页面
        textureView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the preview opens the crop screen for whatever video is currently
                // selected.
                AliyunVideoCrop.start(VideoNativeFrg.this.getActivity(), ImportVideoAct.selectedNativeVideo.filePath, snapVideoParam);
            }
        });
    }

    private void adjustVideoLayout() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) surfaceLayout.getLayoutParams();
        // With screenWidth 1080, mode 0 gives a 1080×1440 frame and mode 2 gives 1080×1920. Any
        // other mode leaves the layout params as inflated.
        switch (ratioMode) {
            case 0: // 3:4
                layoutParams.width = screenWidth;
                layoutParams.height = screenWidth * 4 / 3;
                break;
            case 1: // 1:1
                layoutParams.width = screenWidth;
                layoutParams.height = screenWidth;
                break;
            case 2: // 9:16
                layoutParams.width = screenWidth;
                layoutParams.height = screenWidth * 16 / 9;
                break;
        }
        surfaceLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void onSizeChanged(View view, int x, int y, int oldx, int oldy) {
    }

    @Override
    public void onScroll(float disX, float disY) {
        // Panning only happens when the texture is larger than the frame. For example, width 1920
        // in a 1080 frame gives borderX 840, so offsetX is clamped to ±420.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textureView.getLayoutParams();
        int width = layoutParams.width;
        int height = layoutParams.height;
        if (width > videoViewWidth || height > videoViewHeight) {
            int borderX = width - videoViewWidth;
            int borderY = height - videoViewHeight;
            if (borderX > 0) {
                // 找到黑色边框
                int tmpX = borderX / 2;
                // The compound assignment narrows the float to int, so any fractional drag
                // distance is dropped on each call.
                offsetX += disX;
                if (offsetX > tmpX) {
                    offsetX = tmpX;
                }
                if (offsetX < -tmpX) {
                    offsetX = -tmpX;
                }
            }
            if (borderY > 0) {
                // 找到黑色边框
                int tmpY = borderY / 2;
                offsetY += disY;
                if (offsetY > tmpY) {
                    offsetY = tmpY;
                }
                if (offsetY < -tmpY) {
                    offsetY = -tmpY;
                }
            }
            // The offsets are applied as right and bottom margins, which shifts the oversized
            // texture inside the frame.
            layoutParams.setMargins(0, 0, offsetX, offsetY);
        }
        textureView.setLayoutParams(layoutParams);
    }

    @Override
    public void onScrollEnd() {
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // If a video was chosen before the surface existed, this rebuilds the player onto the new
        // surface.
        surface = new Surface(texture);
        preparePlayer();
    }

    /**
     * The previous player is always released first, so at most one MediaPlayer exists. A new one
     * is created only when a path is set.
     */
    private void preparePlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (!TextUtils.isEmpty(videoPath) && mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            // The surface may still be null here. onSurfaceTextureAvailable later calls
            // preparePlayer again to attach it.
            mediaPlayer.setSurface(surface);
            try {
                mediaPlayer.setDataSource(videoPath);
                // The listener is registered before the blocking prepare() call.
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // On a normal prepare, playback starts. On a seek-prepare, playback
                        // starts, jumps to seekPosition, and a SEEKEND message 100 ms later pauses
                        // it there.
                        if (!seekOnPrepare) {
                            startPlayback();
                            playState = PREPARED;
                        } else {
                            seekOnPrepare = false;
                            mediaPlayer.start();
                            mediaPlayer.seekTo(seekPosition);
                            mHandler.sendEmptyMessageDelayed(SEEKEND, 100);
                        }
                        // Starts the 200 ms seek-bar polling loop.
                        progressHandler.post(progressUpdater);
                    }
                });
                mediaPlayer.prepare();
                // Duration is in milliseconds, so getCurrentPosition maps directly onto the seek
                // bar.
                seekBar.setMax(mediaPlayer.getDuration());
            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaPlayer.setOnVideoSizeChangedListener(this);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // The player is torn down with its surface, so the next preparePlayer starts clean once a
        // new texture appears.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            surface = null;
        }
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    /**
     * Every PREPARED message calls this again and queues another one. The cycle keeps calling
     * start until pausePlayback removes the pending PREPARED messages.
     */
    private void startPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            mHandler.sendEmptyMessage(PREPARED);
        }
    }

    private void pausePlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            // Removing the queued PREPARED messages is what breaks the restart cycle described
            // above.
            mHandler.removeMessages(PREPARED);
        }
    }

    /**
     * Sends PREPARED again, which restarts that cycle.
     */
    private void resumePlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            mHandler.sendEmptyMessage(PREPARED);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false lets the Handler's own handleMessage run as well.
        switch (msg.what) {
            case PREPARED:
                if (mediaPlayer != null) {
                    startPlayback();
                }
                break;
            case SEEKEND:
                // Pauses at the frame reached by the delayed seek.
                pausePlayback();
                playState = SEEKEND;
                break;
        }
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int videoWidth, int videoHeight) {
        // The frame's current on-screen size is read here because the texture is fitted into it.
        videoViewWidth = surfaceLayout.getWidth();
        videoViewHeight = surfaceLayout.getHeight();
        adjustVideoSize(videoWidth, videoHeight);
    }

    /**
     * 视频充满屏幕
     */
    private void adjustVideoSize(int videoWidth, int videoHeight) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textureView.getLayoutParams();
        FrameLayout.LayoutParams flagParams = (FrameLayout.LayoutParams) deleteFlagView.getLayoutParams();
        FrameLayout.LayoutParams seekbarParams = (FrameLayout.LayoutParams) seekBar.getLayoutParams();
        // A landscape 1920×1080 video in a 1080×1080 frame gets 1080×607. A portrait 1080×1920
        // video has ratio 1.78, which is above 1 in mode 1, so it gets 1080 height and 607 width.
        // A portrait 720×960 video in mode 0 has ratio 1.33, which is not above 4/3, so it fills
        // the width.
        int _min = Math.min(videoWidth, videoHeight);
        float ratio = Math.max(videoWidth, videoHeight) / (float) _min;
        float contentRatio = 1;
        switch (ratioMode) {
            case 0: // 3:4
                contentRatio = 4f / 3;
                break;
            case 1: // 1:1
                contentRatio = 1;
                break;
            case 2: // 9:16
                contentRatio = 16f / 9;
                break;
        }
        // Landscape videos always fit the frame width, whatever the ratio mode.
        if (videoWidth > videoHeight) {
            // 横屏视频
            layoutParams.width = videoViewWidth;
            layoutParams.height = videoViewWidth * videoHeight / videoWidth;
        } else {
            if (ratio > contentRatio) {
                layoutParams.height = videoViewHeight;
                layoutParams.width = videoViewHeight * videoWidth / videoHeight;
            } else {
                layoutParams.width = videoViewWidth;
                layoutParams.height = videoViewWidth * videoHeight / videoWidth;
            }
        }
        int leftMargin = 0;
        int rightMargin = 0;
        // leftMargin is half the horizontal gap and rightMargin half the vertical gap. For a
        // 607-high video in a 1080 frame, rightMargin is 236.
        leftMargin = (videoViewWidth - layoutParams.width) / 2;
        rightMargin = (videoViewHeight - layoutParams.height) / 2;
        // The delete flag is pushed in by the gaps, less the pan offsets, so it stays near the
        // video's corner.
        flagParams.setMargins(0, 0, leftMargin - offsetX, rightMargin - offsetY);
        // Texture margins are cleared because the pan offsets are reset just below.
        layoutParams.setMargins(0, 0, 0, 0);
        textureView.setLayoutParams(layoutParams);
        deleteFlagView.setLayoutParams(flagParams);
        // The seek bar is made as wide as the displayed video.
        seekbarParams.width = layoutParams.width;
        seekBar.setLayoutParams(seekbarParams);
        // for reset
        resetOffset();
    }

    private void resetOffset() {
        offsetX = 0;
        offsetY = 0;
    }

    /**
     * A separate handler for progress polling, kept apart from the playback cycle on mHandler.
     */
    Handler progressHandler = new Handler();

    Runnable progressUpdater = new Runnable() {

        @Override
        public void run() {
            // The loop reschedules itself only while a player exists, so releasing the player ends
            // the polling.
            if (mediaPlayer != null) {
                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                progressHandler.postDelayed(progressUpdater, 200);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Only the delete flag is routed here. Confirming deletes the currently selected video's
        // file.
        if (v.getId() == R.id.delete_flag) {
            YesNoDialogV3.create(
                    "", "是否确认删除该文件？",
                    "取消", "确认",
                    new YesNoDialogV3.OnDialogClickListener() {
                        @Override
                        public void ok() {
                            deleteVideo(ImportVideoAct.selectedNativeVideo.filePath);
                        }

                        @Override
                        public void cancel() {
                        }

                        @Override
                        public void onDismiss() {
                        }
                    }
            ).showDialog(getChildFragmentManager(), "native");
        }
    }

    /**
     * The file is deleted on a pool thread, and the list and player are updated on the main thread
     * in onPostExecute.
     */
    private void deleteVideo(final String path) {
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                FileUtils.deleteFile(path);
                return null;
            }

            @Override
            protected void onPostExecute(Object res) {
                super.onPostExecute(res);
                // selectedIndex is an adapter position, so the media index is selectedIndex - 1.
                mediaInfos.remove(videoAdapter.selectedIndex - 1);
                videoAdapter.removeItem(videoAdapter.selectedIndex - 1);
                videoAdapter.refresh();
                // After removal, the same position holds the next video. For example, with the
                // picker plus 3 videos, deleting position 1 leaves 3 items, and position 1 now
                // shows the old second video.
                if (videoAdapter.selectedIndex < videoAdapter.getItemCount()) {
                    videoAdapter.setSelectedIndex(videoAdapter.selectedIndex);
                    videoPath = videoAdapter.getItem(videoAdapter.selectedIndex).filePath;
                    preparePlayer();
                    ImportVideoAct.selectedNativeVideo = videoAdapter.getItem(videoAdapter.selectedIndex);
                } else {
                    // The last entry was deleted, so the selection moves to the new last position.
                    // For example, deleting position 3 of 4 selects position 2.
                    videoAdapter.setSelectedIndex(videoAdapter.getItemCount() - 1);
                    // A count of one means only the picker entry remains, so the preview is hidden
                    // and the player is released.
                    if (videoAdapter.getItemCount() <= 1) { // 原生视频列表为空
                        noContentView.setVisibility(View.VISIBLE);
                        surfaceLayout.setVisibility(View.GONE);
                        seekBar.setVisibility(View.GONE);
                        ImportVideoAct.selectedNativeVideo = null;
                        if (mediaPlayer != null) {
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            mediaPlayer = null;
                            surface = null;
                        }
                    } else {
                        videoPath = videoAdapter.getItem(videoAdapter.getItemCount() - 1).filePath;
                        preparePlayer();
                        ImportVideoAct.selectedNativeVideo = videoAdapter.getItem(videoAdapter.getItemCount() - 1);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}

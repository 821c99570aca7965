/*
 * Loads the study items of one category, lists them, and plays the chosen item either as audio
 * through AudioView (URL ending in ".mp3" or ".MP3") or as video through a VideoPlayerController
 * bound to the player skin. initView reads the category from the arguments, builds the views,
 * requests the list and takes audio focus; a successful list load fills the adapter and then loads
 * the details of entry 0. Playback starts from a tap on the loading frame (entry 0) or on a list
 * row, both behind a mobile-data confirmation dialog. playFirst and playIndex mark the row, call
 * playStudy, load its info and raise its count. playStudy takes playLock, which playVideo or the
 * failing branches of the detail request release; audio completion advances currentIndex and wraps
 * to 0.
 */
package net.torritra.wisdomtree.core.frg;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvetia.video.player.VideoBundleFactory;
import com.torvetia.video.player.VideoPlayerController;
import com.letv.skin.v4.V4PlaySkin;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import net.torritra.utils.Logger;
import net.torritra.utils.NetworkUtils;
import net.torritra.utils.NetworkUtils.NetworkType;
import net.torritra.utils.ScreenUtils;
import net.torritra.widget.AudioView;
import net.torritra.widget.InternalListView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.StudyListAdapter;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.net.manager.DirectFlowManager;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.CategoryBean;
import net.torritra.wisdomtree.net.bean.StudyBean;
import net.torritra.wisdomtree.net.bean.StudyDetailBean;
import net.torritra.wisdomtree.net.bean.StudyDetailRequest;
import net.torritra.wisdomtree.net.bean.StudyInfoResult;
import net.torritra.wisdomtree.net.bean.StudyListRequest;
import net.torritra.wisdomtree.net.bean.StudyListResult;
import net.torritra.wisdomtree.net.bean.UpdateDwonCountResult;

public class LearnInfoAVFrg extends BaseFrg implements AdapterView.OnItemClickListener {
    private static final String TAG = LearnInfoAVFrg.class.getSimpleName();
    private FrameLayout loadingFrame;
    private AudioView audioView;
    private CategoryBean category;

    private V4PlaySkin playerSkin;
    private VideoPlayerController videoPlayer;
    private LinearLayout emptyView;
    private InternalListView listView;
    private StudyListAdapter adapter;

    /**
     * 音频焦点
     */
    private AudioFocusListener focusListener;
    private AudioManager audioManager;

    /**
     * Index into the adapter data of the row last chosen by playIndex or by the audio completion
     * handler; playFirst marks row 0 but leaves this value unchanged.
     */
    private int currentIndex = 0;
    // 防止上次播放数据还没有准备好时重复操作
    private ReentrantLock playLock = new ReentrantLock();
    private ScrollView scrollView;
    private View audioContainer;
    private View videoContainer;
    private View loadingView;

    private TextView videoNameView, sourceNameView, videoDescView, playCountView;
    private RelativeLayout sourceRoot;
    private String sourceUrl;
    private String sourceName;

    // 分页一页条目
    private int page = 1;
    /**
     * page is only read when building the list request, so one request for page 1 of up to 50
     * items is all this class sends.
     */
    private final int pageSize = 50;

    @Override
    public int contentView() {
        return R.layout.frg_learning_info_av;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The keep-screen-on flag is set on the whole activity window and nothing in this class
        // clears it.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
        Bundle args = getArguments();
        if (args != null) {
            // The category arrives as a serialized object under the "jsonStr" key; if it is
            // missing, category stays null, the default title is used and loadStudyList returns
            // without a request.
            BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(args);
            if (paramsBean != null) {
                category = (CategoryBean) paramsBean.getObjectParam("jsonStr", CategoryBean.class);
            }
        }

        if (category == null) {
            initTitleBar(R.string.learning_title, true);
        } else {
            initTitleBar(category.cat_name, true);
        }

        // initViews must run before loadStudyList, because the list callbacks use emptyView and
        // adapter, which it creates.
        initViews();
        loadStudyList();

        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        focusListener = new AudioFocusListener();
        // Focus is requested once here and given back only in onDestroy.
        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        SCHelperUtil.getInstance().track_app_browse(mContext, "儿童专区详情", "", "", "", "");
    }

    private void initViews() {
        emptyView = (LinearLayout) findViewById(R.id.ll_no_content);
        playerSkin = (V4PlaySkin) findViewById(R.id.videobody);
        scrollView = (ScrollView) findViewById(R.id.frg_learning_info_scroll);
        videoContainer = findViewById(R.id.learning_video_view);
        audioContainer = findViewById(R.id.sl_audio);
        loadingFrame = (FrameLayout) findViewById(R.id.av_loading);
        // Both this frame and sourceRoot send their clicks to this fragment's onClick, which
        // branches on the view id.
        loadingFrame.setOnClickListener(this);
        audioView = (AudioView) findViewById(R.id.av_player_no_video);
        audioView.setLineColor(getResources().getColor(R.color.white));
        loadingView = findViewById(R.id.loading_video_pb);
        sourceRoot = (RelativeLayout) findViewById(R.id.rl_source_root);
        sourceRoot.setOnClickListener(this);
        videoNameView = (TextView) findViewById(R.id.tv_video_name);
        sourceNameView = (TextView) findViewById(R.id.tv_source_name);
        videoDescView = (TextView) findViewById(R.id.tv_video_name_desc);
        playCountView = (TextView) findViewById(R.id.tv_play_count);
        // On audio completion the next row is played after a 200 ms delay on a Handler tied to the
        // current thread's looper; unlike playIndex, this path does not reload the info panel or
        // the play count, only the title through playStudy.
        audioView.setOnCompletionListener(new AudioView.OnCompletionListener() {
            @Override
            public void onCompletion() {
                // 音频播放结束(首尾衔接播放)
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With 5 rows, index 3 becomes 4 and index 4 wraps to 0; an index of -1
                        // also restarts at 0.
                        if ((currentIndex != -1) && (currentIndex < (adapter.getCount() - 1))) {
                            currentIndex++;
                        } else {
                            currentIndex = 0;
                        }
                        List<StudyBean> studyBeanList = adapter.getData();
                        markPlaying(studyBeanList, currentIndex);
                        playStudy(adapter.getStudy(currentIndex));
                    }
                }, 200);

            }
        });
        listView = (InternalListView) findViewById(R.id.lv_video_list);
        listView.setSelector(getResources().getDrawable(R.drawable.bg_attendance_item_selector));
        adapter = new StudyListAdapter(mContext);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        int w = ScreenUtils.getDisplayMetrics(mContext).widthPixels;
        int h = ScreenUtils.getDisplayMetrics(mContext).widthPixels * 10 / 16;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only when the connection is neither wifi nor absent, which in practice means mobile
        // data, is a confirmation asked first; its text depends on whether the user is a
        // direct-flow user, and cancel does nothing.
        if (v.getId() == R.id.av_loading) {
            if (NetworkUtils.getNetworkType(mContext) != NetworkType.wifi && NetworkUtils.getNetworkType(mContext) != NetworkType.noneNet) {
                FragmentManager fm = ((FragmentActivity) mContext).getSupportFragmentManager();
                YesNoDialogV2.newInstance("", DirectFlowManager.isDirectFlowUser(mContext) ? mContext.getString(R.string.direct_play_video_warning) :
                        mContext.getString(R.string.play_video_warning), mContext.getString(R.string.no_play), mContext.getString(R.string.go_play),
                        new OkCancelListener() {
                            @Override
                            public void ok() {
                                playFirst();
                            }

                            @Override
                            public void cancel() {

                            }
                        }).show(fm, "warning_dialog");
            } else {
                playFirst();
            }
        } else if (v.getId() == R.id.rl_source_root) {
            BundleParamsBean paramsBean = new BundleParamsBean();
            paramsBean.addParam("web_url", sourceUrl);
            paramsBean.addParam("web_title", sourceName);
            ActivityLauncher.startActivityWithParams(mContext, WebViewDetailAct.class, paramsBean);
        }
    }

    /**
     * Plays entry 0 of the loaded list, or shows a "not ready" toast when the list has not loaded
     * or is empty.
     */
    private void playFirst() {
        List<StudyBean> studyBeanList = adapter.getData();
        if (studyBeanList == null || studyBeanList.size() < 1) {
            Toast.makeText(mContext, getResources().getString(R.string.learning_av_not_ready), Toast.LENGTH_SHORT).show();
        } else {
            StudyBean bean = studyBeanList.get(0);
            markPlaying(studyBeanList, 0);
            playStudy(bean);
            loadStudyInfo(bean);
            updateDownCount(bean.study_id);
        }
    }

    private void playStudy(StudyBean bean) {
        if (bean == null) return;

        // tryLock returns at once; when it fails, only a toast is shown and the item is not
        // played.
        if (!playLock.tryLock()) {
            Toast.makeText(mContext, R.string.waitting_last_action, Toast.LENGTH_SHORT).show();
        } else {
            // The title bar switches to the item's name before its URL is known.
            initTitleBar(bean.study_name, true);
            // Items without a direct URL are resolved by a detail request keyed by study_id and
            // type, and that response's fields are played instead.
            if (TextUtils.isEmpty(bean.v_url)) {
                // v_url为空,使用study_id获取
                StudyDetailRequest studyDetailRequest = new StudyDetailRequest();
                studyDetailRequest.study_id = bean.study_id;
                studyDetailRequest.type = bean.type;

                HttpRequester.getInstance().sendJson(mContext, ApiUrls.STUDY_DETAIL, studyDetailRequest, StudyDetailBean.class, new ResponseCallback<StudyDetailBean>() {
                    @Override
                    public void onSuccess(StudyDetailBean data) {
                        // A null detail gives up the lock so later play requests can take it
                        // again.
                        if (data == null) {
                            playLock.unlock();
                        } else {
                            playVideo(data.study_id + "", data.v_url, data.uuid, data.vu, data.study_name);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, Object error) {
                        playLock.unlock();
                    }
                });
            } else {
                playVideo(bean.study_id + "", bean.v_url, bean.uuid, bean.vu, bean.study_name);

            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        if (NetworkUtils.getNetworkType(mContext) != NetworkType.wifi && NetworkUtils.getNetworkType(mContext) != NetworkType.noneNet) {
            FragmentManager fm = ((FragmentActivity) mContext).getSupportFragmentManager();
            YesNoDialogV2.newInstance("", DirectFlowManager.isDirectFlowUser(mContext) ? mContext.getString(R.string.direct_play_video_warning) :
                    mContext.getString(R.string.play_video_warning), mContext.getString(R.string.no_play), mContext.getString(R.string.go_play),
                    new OkCancelListener() {
                        @Override
                        public void ok() {
                            playIndex(position);
                        }

                        @Override
                        public void cancel() {

                        }
                    }).show(fm, "warning_dialog");
        } else {
            playIndex(position);
        }
    }

    /**
     * Positions at or past the list size are ignored; currentIndex is updated before the isPlaying
     * check, so tapping the row already playing only resets the index and returns without
     * restarting it.
     */
    private void playIndex(int position) {
        List<StudyBean> studyBeanList = adapter.getData();
        if (studyBeanList == null || studyBeanList.size() < 1) {
            return;
        }
        if (studyBeanList.size() > position) {
            currentIndex = position;
            StudyBean bean = studyBeanList.get(position);
            if (bean.isPlaying) {
                return;
            }
            // Hides the skin's notice view before a new item starts.
            if (playerSkin != null && playerSkin.noticeView != null) {
                playerSkin.noticeView.setVisibility(View.GONE);
            }

            markPlaying(studyBeanList, position);
            playStudy(bean);
            loadStudyInfo(bean);
            updateDownCount(bean.study_id);
        }
    }

    /**
     * Runs only for a logged-in user; sends an AES-encrypted request with the item and user ids
     * and shows the returned down_count in the play-count view.
     */
    private void updateDownCount(final int study_id) {
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }
        StudyDetailRequest request = new StudyDetailRequest();
        request.study_id = study_id;
        request.user_id = App.getUserInfo().user_id;

        HttpRequester.getInstance().sendJsonWithAes(mContext, ApiUrls.UPDATE_DOWN_COUNT, request, UpdateDwonCountResult.class, new ResponseCallback<UpdateDwonCountResult>() {
            @Override
            public void onSuccess(UpdateDwonCountResult data) {
                playCountView.setText(String.valueOf(data.result.down_count));
            }

            @Override
            public void onFailure(int errorCode, Object error) {

            }
        }, false);

    }

    /**
     * 标记上次播放、本次播放
     *
     * @param list
     * @param index
     */
    public void markPlaying(List<StudyBean> list, int index) {
        for (int i = 0; i < list.size(); i++) {
            if (i == index) {
                if (!list.get(index).isPlaying) {
                    list.get(index).isPlaying = true;
                    list.set(i, list.get(i));
                }
            } else {
                if (i != index) {
                    if (list.get(i).isPlaying) {
                        list.get(i).isPlaying = false;
                        list.set(i, list.get(i));
                    }
                }
            }
        }
        adapter.setData(list);
        adapter.notifyDataSetChanged();
    }


    /**
     * 获取单条资源详情, 学习简介、来源
     */
    private void loadStudyInfo(StudyBean bean) {
        if (!UserSessionManager.getInstance().checkLogin(mContext))
            return;

        int study_id = -1;
        if (bean == null) {
            List<StudyBean> studyBeanList = adapter.getData();
            bean = studyBeanList.get(0);
        }
        study_id = bean.study_id;
        StudyDetailRequest request = new StudyDetailRequest();
        request.study_id = study_id;
        request.user_id = App.getUserInfo().user_id;

        HttpRequester.getInstance().sendJson(mContext, ApiUrls.STUDY_INFO, request, StudyInfoResult.class, new ResponseCallback<StudyInfoResult>() {
            @Override
            public void onSuccess(StudyInfoResult data) {
                // The name, description and count views are filled from the category fields of the
                // result, with an empty string when a field is empty.
                videoNameView.setText(!data.result.cat_name.isEmpty() ? data.result.cat_name : "");
                videoDescView.setText(!data.result.cat_desc.isEmpty() ? data.result.cat_desc : "");
                playCountView.setText(!data.result.down_count.isEmpty() ? data.result.down_count + "" : "");
                // The source row is shown only when source_name is non-empty; otherwise it is
                // hidden and sourceName keeps its previous value.
                if (!data.result.source_name.isEmpty() && !TextUtils.equals(data.result.source_name, "")) {
                    sourceRoot.setVisibility(View.VISIBLE);
                    sourceName = data.result.source_name;
                } else {
                    sourceRoot.setVisibility(View.GONE);
                }
                // sourceUrl is overwritten only by a non-empty value, so an item without a URL
                // keeps the previous item's link.
                if (!data.result.source_url.isEmpty() && !TextUtils.equals(data.result.source_url, "")) {
                    sourceUrl = data.result.source_url;
                }
                sourceNameView.setText(!data.result.source_name.isEmpty() ? data.result.source_name : "");

            }

            @Override
            public void onFailure(int errorCode, Object error) {

            }
        });

    }

    /**
     * 获取资源信息列表
     */
    private void loadStudyList() {
        if (category == null) {
            Logger.e(true, TAG, "intent.getExtras categoryBean == null");
            return;
        }

        // The loading frame shown here is dismissed in both callbacks.
        showLoadingFrame(LOADING_FRAME_LOADING);
        StudyListRequest request = new StudyListRequest();
        request.age_type_id = 5; // 年龄分段id
        request.cat_id = category.cat_id; // 栏目id
        request.page = page;  // 页数
        request.size = pageSize;    // 一页条目

        request.type = category.type;   // 分类id

        HttpRequester.getInstance().sendJson(mContext, ApiUrls.STUDY_LIST, request, StudyListResult.class, new ResponseCallback<StudyListResult>() {
            @Override
            public void onSuccess(StudyListResult data) {
                dismissLoadingFrame();
                List<StudyBean> list = data.result;
                // A null or empty result shows the empty view and leaves the adapter unchanged.
                if (list == null || list.size() < 1) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    Logger.debug(true, TAG, "");
                    // setData must come before loadStudyInfo(null), which reads row 0 from the
                    // adapter.
                    adapter.setData(list);
                    adapter.notifyDataSetChanged();
                    // 列表加载完毕后加载第0位的详情
                    loadStudyInfo(null);
                }
            }

            @Override
            public void onFailure(int errorCode, Object error) {
                dismissLoadingFrame();
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }


    /*播放视频*/
    public void playVideo(String id, String url, String uuid, String vu, String playKey) {
        loadingFrame.setVisibility(View.GONE);
        /*播放音频*/
        if (url.endsWith(".mp3") || url.endsWith(".MP3")) {
            audioView.play(url);
            videoContainer.setVisibility(View.GONE);
            audioContainer.setVisibility(View.VISIBLE);

            StatReporter.getInstance().reportRealTime("JZ_ChengZhang_BBTT_ZhuanJi_XiangQing", "click", id);
            /*播放视频*/
        } else {
            // Video is identified by uuid and vu rather than by url; any audio is released first
            // so the two players do not overlap.
            Bundle bundle = VideoBundleFactory.createBundle(uuid, vu, null, null, null, false);
            bundle.putBoolean("pano", false);
            if (audioView != null) {
                audioView.release();
            }
            videoContainer.setVisibility(View.VISIBLE);
            audioContainer.setVisibility(View.GONE);
            // The controller is created once on the first video and then reused with new
            // parameters for later items.
            if (videoPlayer == null) {
                videoPlayer = new VideoPlayerController();
                videoPlayer.init(getActivity(), bundle, playerSkin);
            } else {
                videoPlayer.setParams(bundle);
            }
            videoPlayer.setTitle(playKey);

            StatReporter.getInstance().reportRealTime("JZ_ChengZhang_BBKK_ZhuanJi_XiangQing", "click", id);
        }
        playLock.unlock();

        // Analytics labels default to the video values and switch to the audio values by the same
        // extension check used above.
        String mZiYuanLeiXing = "视频";
        String mPlayTiTleName = "宝宝看看";
        if (url.endsWith(".mp3") || url.endsWith(".MP3")) {
            mZiYuanLeiXing = "音频";
            mPlayTiTleName = "宝宝听听";
        }
        SCHelperUtil.getInstance().track_video_play(mContext, mZiYuanLeiXing,
                id, playKey, false, "", "",
                category.cat_id + "", category.cat_name, mPlayTiTleName);

    }


    /**
     * 重写onResume方法
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (videoPlayer != null) {
                videoPlayer.resume();
            }
            if (audioView != null) {
                audioView.resume();
            }

            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, 0);
                    scrollView.smoothScrollTo(0, 0);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }


    }

    /**
     * 重写onPause方法
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            if (videoPlayer != null) {
                videoPlayer.pause();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 重写onDestroy方法
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (videoPlayer != null) {
                videoPlayer.destroy();
            }
            if (audioView != null) {
                audioView.release();
                audioManager.abandonAudioFocus(focusListener);
            }
        } catch (Throwable e) {

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            upTitleBarState(View.GONE);
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, 0);
                    scrollView.smoothScrollTo(0, 0);
                }
            });
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            upTitleBarState(View.VISIBLE);
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, 0);
                    scrollView.smoothScrollTo(0, 0);
                }
            });
        }
    }

    /**
     * Pauses audio on permanent or transient focus loss, does not resume it on regain, and logs
     * every focus change.
     */
    private class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            try {
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                    if (audioView != null && audioView.isPlaying()) {
                        audioView.pause();
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            Logger.e(TAG, "focusChange=" + focusChange);
        }
    }

}

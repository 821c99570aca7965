/*
 * Shows saved draft projects in a horizontal list and previews one at a time in an embedded
 * player. Once the host activity exists, it binds the list to the projects collection. It then
 * reads each draft file in the background, parses it as JSON into a Project and, back on the main
 * thread, refreshes the list and plays the first draft. Tapping a draft tears down the current
 * editor and builds a new editor and player for that draft's URI on the same surface. Lifecycle
 * and hide/show callbacks pause and resume playback, and playback loops when it completes.
 */
package net.torritra.qupai.sdk.importvideo.frg;

import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.aliyun.common.project.Project;
import com.aliyun.common.utils.ToastUtil;
import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.qupai.editor.AliyunIPlayer;
import com.aliyun.qupai.editor.OnPlayCallback;
import com.aliyun.qupai.editor.OnPreparedListener;
import com.aliyun.qupai.editor.impl.AliyunEditorFactory;
import com.aliyun.struct.common.VideoDisplayMode;
import com.duanqu.sdk.android.R;
import com.google.gson.Gson;

import net.torritra.qupai.sdk.common.ProjectStore;
import net.torritra.qupai.sdk.importvideo.adapter.ProjectAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 草稿列表
 */
public class DraftFrg extends Fragment {

    /** ROOT视图 */
    private View rootView;

    /** 视频列表 */
    private RecyclerView projectList;

    // 视频播放需要得参数
    /** 播放器 */
    private AliyunIPlayer player;
    /** 编辑器 */
    private AliyunIEditor editor;
    /** 预览界面的容器 */
    private FrameLayout container;

    /**
     * Looked up only in onPostExecute, so it stays null until the drafts have loaded; list clicks
     * can only come from loaded items, which appear after that.
     */
    private SurfaceView playView;

    // 草稿箱
    private List<Project> projects = new ArrayList<Project>();

    /**
     * Built over the projects list; refresh() is called once the background load has filled it.
     */
    private ProjectAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.frg_draft, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading waits until the activity exists because the layout manager, adapter and draft
        // store all need getActivity().
        loadDrafts();
    }

    /***
     * 加载草稿箱
     */
    private void loadDrafts() {
        container = (FrameLayout) rootView.findViewById(R.id.glsurface_view);
        projectList = (RecyclerView) rootView.findViewById(R.id.video_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        projectList.setLayoutManager(linearLayoutManager);
        adapter = new ProjectAdapter(getActivity(), projects, false);
        projectList.setAdapter(adapter);
        projectList.setHasFixedSize(true);
        adapter.setOnProjectClickListener(new ProjectAdapter.OnProjectClickListener() {
            @Override
            public void onProjectClick(View v, Project project, int position) {
                playProject(project);
            }
        });
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Runs off the main thread; a null set of paths leaves the list empty, so nothing
                // plays.
                Set<String> filePaths = ProjectStore.getDraftFilePaths(getActivity());
                if (filePaths != null) {
                    for (String filePath : filePaths) {
                        // Each draft file holds a Project serialized as JSON; a new Gson instance
                        // is made for every file.
                        String content = ProjectStore.readFileContent(new File(filePath.toString()));
                        Gson gson = new Gson();
                        Project project = gson.fromJson(content, Project.class);
                        projects.add(project);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Back on the main thread, the list is redrawn and the surface is made transparent
                // before the first draft is auto-played.
                adapter.refresh();
                playView = (SurfaceView) rootView.findViewById(R.id.play_view);
                // 设置透明格式，能够进行叠加显示
                playView.getHolder().setFormat(PixelFormat.TRANSPARENT);
                // With no drafts the preview stays idle.
                if (projects.size() > 0)
                    playProject(projects.get(0));
            }

        }.execute();
    }

    private void playProject(Project project) {
        // The earlier editor is destroyed before a new one is built, so only one editor holds the
        // surface at a time.
        if (editor != null) {
            editor.onDestroy();
        }
        // A player is stopped and dropped only if it is still playing; a paused one keeps its
        // reference until it is replaced below.
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
                player = null;
            }
        }
        // The surface stays hidden while the editor is rebuilt and is shown again after init.
        if (null != playView) {
            playView.setVisibility(View.GONE);
        }

        // The editor is bound to the draft's project URI, and the player comes from that editor.
        editor = AliyunEditorFactory.creatAliyunEditor(project.getUri());
        editor.init(playView);
        playView.setVisibility(View.VISIBLE);
        player = editor.createAliyunPlayer();
        // Without a player there is nothing to preview, so the user sees a toast and the whole
        // host activity closes.
        if (player == null) {
            ToastUtil.showToast(getActivity(), "创建播放器失败");
            getActivity().finish();
        } else {
            // Sizing is queued before preparation; it reads the player's video size once the
            // container has been laid out.
            fitVideoToContainer();
            player.setOnPreparedListener(new OnPreparedListener() {
                @Override
                public void onPrepared() {
                    // Playback starts only after preparation, filling around the frame with black;
                    // the isPlaying check prevents a second start.
                    player.setDisplayMode(VideoDisplayMode.FILL);
                    player.setFillBackgroundColor(Color.BLACK);
                    if (!player.isPlaying()) {
                        player.start();
                    }
                }
            });

            player.setOnPlayCallbackListener(new OnPlayCallback() {
                @Override
                public void onPlayStarted() {
                    // 播放开始
                }

                @Override
                public void onError(int errorCode) {
                    switch (errorCode) {
                        case -100002:
                            // 播放器判断出不支持此视频的播放
                            ToastUtil.showToast(getActivity(), R.string.not_supported_video);
                            break;
                        case -100003:
                            // 播放器判断出不支持此音频的播放
                            ToastUtil.showToast(getActivity(), R.string.not_supported_audio);
                            break;
                        case -100014:
                            // 播放器检测到不支持的像素格式
                            ToastUtil.showToast(getActivity(), R.string.not_supported_pixel_format);
                            break;
                        default:
                            ToastUtil.showToast(getActivity(), R.string.play_video_error);
                            break;
                    }
                }

                @Override
                public void onSeekDone() {
                    // 播放跳转完成
                }

                @Override
                public int onTextureIDCallback(int textureId, int width, int height) {
                    return 0;
                }

                @Override
                public void onPlayCompleted() {
                    // Stopping and then starting restarts from the beginning, so the preview
                    // loops.
                    player.stop();
                    player.start();
                }
            });
        }

    }

    private void fitVideoToContainer() {
        // Posted so that it runs after layout, when the container's width and height are known.
        container.post(new Runnable() {
            @Override
            public void run() {
                int videoWidth = player.getVideoWidth();
                int videoHeight = player.getVideoHeight();
                int containerWidth = container.getWidth();
                int containerHeight = container.getHeight();
                // A video larger than the container in either dimension is shrunk by the larger
                // ratio: 1920x1080 in a 1080x1920 container gives scales 1.78 and 0.56, so
                // 1080x608 after rounding up.
                if (videoWidth > containerWidth || videoHeight > containerHeight) {
                    float scaleX = (float) videoWidth / containerWidth;
                    float scaleY = (float) videoHeight / containerHeight;
                    float scale = Math.max(scaleX, scaleY);
                    videoWidth = ((int) Math.ceil(videoWidth / scale));
                    videoHeight = ((int) Math.ceil(videoHeight / scale));
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(videoWidth, videoHeight);
                    params.gravity = Gravity.CENTER;
                    playView.setLayoutParams(params);
                } else if (videoWidth < videoHeight) {
                    videoWidth = videoWidth * containerHeight / videoHeight;
                    videoHeight = containerHeight;
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(videoWidth, videoHeight);
                    params.gravity = Gravity.CENTER;
                    playView.setLayoutParams(params);
                } else {
                    videoHeight = videoHeight * containerWidth / videoWidth;
                    videoWidth = containerWidth;
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(videoWidth, videoHeight);
                    params.gravity = Gravity.CENTER;
                    playView.setLayoutParams(params);
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (player == null) {
            return;
        }
        if (hidden) {
            player.pause();
        } else {
            player.resume();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The editor is released only when a player exists.
        if (player != null) {
            editor.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player is paused before the editor, and onResume resumes them in the same order.
        if (player != null) {
            player.pause();
        }
        if (editor != null) {
            editor.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            player.resume();
        }
        if (editor != null) {
            editor.onResume();
        }
    }

}

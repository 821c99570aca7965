/*
 * Uploads a video draft and its thumbnail to the upload host, then publishes a circle post that
 * refers to the video, showing progress in a window-manager overlay. upload adds the overlay and
 * sends the video; on success it takes the returned key and chains to uploadThumbnail. The
 * thumbnail's success chains to publishDynamic, whose success deletes both local files, shows a
 * toast and notifies the listener stored under key 1. Network failures and a video response that
 * isn't JSON go to showRetryDialog, which offers retry and cancel in a second overlay in the
 * foreground and only removes the overlay in the background. Progress updates and overlay removal
 * are posted as ProgressHandler messages 1 and 2 with a 100 ms delay, and the single shared
 * instance holds the views, token and current path for all uploads.
 */
package com.torvetia.publicmodule.module.helper;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.Request;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.module.CircleUrls;
import com.torvetia.publicmodule.module.bean.req.SendCircleDynamicReq;
import com.torvetia.publicmodule.module.bean.req.rep.SendCircleDynamicRep;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;

import net.torritra.utils.FileUtils2;
import net.torritra.utils.AppForegroundUtils;
import net.torritra.utils.Logger;
import net.torritra.widget.DensityUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.upload.QiniuToken;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.core.view.VideoProgressView;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.VideoDraftInfo;
import net.torritra.wisdomtree.net.callback.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoUploader{

    /**
     * Bound to the looper of the thread that initialised the class; progress updates and overlay
     * removal run there.
     */
    ProgressHandler handler;
    private String uploadToken;
    private String videoUrl;
    private VideoProgressView progressBar;
    /**
     * Static and replaced by each showProgressView call, so removal always targets the latest
     * overlay.
     */
    public static View progressView;
    /**
     * Retry dialog overlay; set to null once removed so it is not removed twice.
     */
    public View dialogView;
    WindowManager windowManager = null;
    WindowManager.LayoutParams layoutParams = null;
    /**
     * Only the entry under key 1 is ever read, on publish success.
     */
    public HashMap<Integer, UploadListener> listeners = new HashMap<>();
    /**
     * Created when the class initialises, which also fixes the handler's looper at that moment.
     */
    private static VideoUploader instance = new VideoUploader();
    public interface UploadListener{
        void upVideoSuc();
    }

    private VideoUploader() {
        windowManager = (WindowManager) App.getInstance().getSystemService(App.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);


        // The overlay never takes key focus, so input stays with the app beneath it.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;// 调整悬浮窗口至左上角
        // A system overlay window type, which needs the overlay permission to be added.
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
        // 设置悬浮窗口长宽数据
        layoutParams.width = dm.widthPixels;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = 1;

        // Uses the looper of whichever thread initialises the class, so that thread must have one.
        handler = new ProgressHandler(Looper.myLooper());
    }

    public static VideoUploader getInstance() {
        return instance;
    }

    public void upload(final VideoDraftInfo draft, final SendCircleDynamicReq req){
        showProgressView();
        if(draft != null) {
            uploadToken = QiniuToken.buildUploadToken();
            videoUrl = draft.videoPath;
            if (!videoUrl.startsWith("file://")) {
                videoUrl = "file://" + videoUrl;
            }
            // Passed to updateProgress and hideProgress, which do not use it; the handler always
            // acts on the one shared overlay.
            final int urlHash = videoUrl.hashCode();
            Uri uri = Uri.parse(videoUrl);

            // The upload key is the file name after the last slash of the raw path: "/x/clip.mp4"
            // gives "clip.mp4".
            final String fileName2 = draft.videoPath.substring(draft.videoPath.lastIndexOf("/") + 1, draft.videoPath.length());
            final HashMap<String, String> params = new HashMap<String, String>();
            params.put("token", uploadToken);
            params.put("x:a", "视频");
            params.put("key", fileName2);

            HashMap<String, File> fileParams = new HashMap<String, File>();
            try {
                // On a URI syntax error the map stays empty and the request is still sent.
                fileParams.put("file", new File(new URI(uri.toString())));
            } catch (URISyntaxException e1) {
                e1.printStackTrace();
            }
            HttpRequester.getInstance().uploadFile(QiniuToken.host, fileParams, params, new net.torritra.wisdomtree.net.callback.ResultCallback<String>() {
                @Override
                public void onFailure(Request request, Exception e) {
                    showRetryDialog(draft,req);
                }

                @Override
                public void onProgress(float progress) {
                    super.onProgress(progress);
                    // Progress arrives as a fraction: 0.375 becomes 37 after the int cast
                    // truncates.
                    updateProgress(urlHash, (int) (progress * 100));
                }

                @Override
                public void onSuccess(String response) {
                    Logger.e(true, "onResponse", response);
                    // Queued before parsing, so the overlay's removal is already pending when the
                    // thumbnail upload starts.
                    hideProgress(urlHash);
                    try {
                        JSONObject obj1 = new JSONObject(response);
                        // Only key is passed on; it becomes the video url in the published post.
                        String key = obj1.optString("key");
                        String hash = obj1.optString("hash", "");
                        String fileName = obj1.optString("x:a", "");
                        // The thumbnail upload starts only after the video upload succeeds, using
                        // the key it returned.
                        uploadThumbnail(draft, key,req);
                    } catch (JSONException e1) {
                        showRetryDialog(draft,req);
                        e1.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Uploads draft.videoThumbnailPath with the same token under its own file name. On a JSON
     * response it publishes, using the video key passed in as videoUrl, which shadows the field of
     * the same name.
     */
    private void uploadThumbnail(final VideoDraftInfo draft, final String videoUrl, final SendCircleDynamicReq req){
        String path = draft.videoThumbnailPath;
        final String fileName2 = path.substring(path.lastIndexOf("/") + 1, path.length());
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", uploadToken);
        params.put("x:a", "缩略图");
        params.put("key", fileName2);


        HashMap<String, File> fileParams = new HashMap<String, File>();
        try {
            fileParams.put("file", new File(new URI(Uri.parse(path).toString())));
        } catch (URISyntaxException e1) {
            e1.printStackTrace();
        }
        HttpRequester.getInstance().uploadFile(QiniuToken.host, fileParams, params, new ResultCallback<String>() {
            @Override
            public void onFailure(Request request, Exception e) {
                showRetryDialog(draft, req);
            }

            @Override
            public void onProgress(float progress) {
                super.onProgress(progress);
            }

            @Override
            public void onSuccess(String response) {
                Logger.e(true, "onResponse", response);
                try {
                    JSONObject obj = new JSONObject(response);
                    // The thumbnail response is checked only for being JSON and its contents are
                    // not used; a parse error ends the chain without a retry dialog.
                    publishDynamic(draft, videoUrl,req);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

        });
    }

    /**
     * Each message carries the percentage as a boxed Integer in obj.
     */
    private void updateProgress(int hash, int progress){
        Message msg = new Message();
        msg.what =  1;
        msg.obj = progress;
        // Uses the same 100 ms delay as hideProgress, so the two kinds of message run in the order
        // they were sent.
        handler.sendMessageDelayed(msg, 100);
    }

    /**
     * Message 2 removes both the progress overlay and any retry dialog.
     */
    public void hideProgress(int hash){
        Message msg = new Message();
        msg.what = 2;
        handler.sendMessageDelayed(msg, 100);
    }


    /**
     * Shown only while the app is in the foreground; otherwise a failure is silent and the
     * progress overlay is removed.
     */
    private void showRetryDialog(final VideoDraftInfo draft, final SendCircleDynamicReq req){
        if(AppForegroundUtils.getInstance().isForeground(App.getInstance())) {
            DisplayMetrics dm = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(dm);

            WindowManager.LayoutParams layoutParameters = new WindowManager.LayoutParams();
            layoutParameters.gravity = Gravity.CENTER;
            // Screen width less DensityUtils.dip2px of 40, leaving a margin on each side of the
            // dialog.
            layoutParameters.width = dm.widthPixels - DensityUtils.dip2px(App.getInstance(), 40);// 设置悬浮时的宽度
            layoutParameters.height = WindowManager.LayoutParams.WRAP_CONTENT;// 设置悬浮时的高度
            layoutParameters.format = 1;
            layoutParameters.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN;
            // TYPE_PHONE lets the dialog appear without an activity, under the same overlay
            // permission.
            layoutParameters.type = WindowManager.LayoutParams.TYPE_PHONE;
            dialogView = LayoutInflater.from(App.getInstance()).inflate(R.layout.dialog_yes_no_v2, null);
            windowManager.addView(dialogView, layoutParameters);
            ((TextView) dialogView.findViewById(R.id.dialog_yes_or_no_title)).setText("提示");
            ((TextView) dialogView.findViewById(R.id.dialog_yes_or_no_content)).setText(R.string.video_update_fail);
            Button okButton = (Button) dialogView.findViewById(R.id.dialog_yes_or_no_ok);
            Button cancelButton = (Button) dialogView.findViewById(R.id.dialog_yes_or_no_cancel);
            okButton.setText(App.getInstance().getString(R.string.video_update_retry));
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // removeView throws if the view is no longer attached, so each removal has
                        // its own try and a failure in one does not skip the other.
                        windowManager.removeView(progressView);
                        progressBar.setVisibility(View.GONE);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    try {
                        if (dialogView != null) {
                            windowManager.removeView(dialogView);
                            dialogView = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // upload() adds the progress view itself
                    VideoUploader.getInstance().upload(draft,req);

                }
            });
            // Cancel removes both overlays and keeps the local draft files; nothing is retried.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        windowManager.removeView(progressView);
                        progressBar.setVisibility(View.GONE);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    try {
                        if (dialogView != null) {
                            windowManager.removeView(dialogView);
                            dialogView = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // In the background only the hide message is queued, which removes the overlay; the
            // hash argument is ignored.
            hideProgress(videoUrl.hashCode());
        }
    }

    /**
     * Each call inflates a new overlay and points progressView and progressBar at it, so the
     * handler always acts on the latest one.
     */
    private void showProgressView(){
        progressView = LayoutInflater.from(App.getInstance()).inflate(R.layout.video_update_progress_view, null);
        windowManager.addView(progressView, layoutParams);

        progressBar = (VideoProgressView)progressView.findViewById(R.id.progressBar);
        progressBar.init();

    }

    protected void publishDynamic(final VideoDraftInfo draft, String url,final SendCircleDynamicReq req) {
        // When checkLogin fails nothing is posted and no retry dialog appears.
        if(UserSessionManager.getInstance().checkLogin(App.getInstance())) {

            // The request is changed in place, so a retry reuses the same object and sets these
            // fields again.
            req.sUrl = url;
            req.sContent = draft.publishContent;

            HttpRequester.getInstance().sendJson(App.getInstance(), CircleUrls.sendCircleDynamicUrl, req, SendCircleDynamicRep.class, new ResponseCallback<SendCircleDynamicRep>() {
                @Override
                public void requestSucceed(SendCircleDynamicRep getSquareLatestInfo) {
                    FileUtils2.deleteFile(draft.videoPath.replace("file://",""));
                    FileUtils2.deleteFile(draft.videoThumbnailPath.replace("file://",""));
                    Toast.makeText(App.getInstance(), App.getInstance().getString(R.string.video_update_suc), Toast.LENGTH_SHORT).show();

                    UploadListener listener = null;
                    if(listeners!=null)
                        listener = listeners.get(1);
                    if(listener != null){
                        listener.upVideoSuc();
                    }
                }

                @Override
                public void requestFailed(int err, Object msg) {
                    showRetryDialog(draft, req);
                }
            });
        }
    }

    class ProgressHandler extends Handler {

        public ProgressHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if(1 == msg.what){
                // In the background the bar is hidden and this value is dropped; in the foreground
                // the next message shows the bar again and applies its value.
                if((!AppForegroundUtils.getInstance().isForeground(App.getInstance()))&&progressBar.getVisibility() == View.VISIBLE){
                    try {
                        progressBar.setVisibility(View.GONE);
                    } catch (Exception e) {

                    }

                }else {
                    if(progressBar.getVisibility() == View.GONE)
                        try {
                            progressBar.setVisibility(View.VISIBLE);
                        } catch (Exception e) {

                        }

                    int progress = (Integer)msg.obj;
                    progressBar.setProgress(progress);
                }
            }else if(2 == msg.what) {
                try {
                    // progressView holds the last overlay added; if it was already removed,
                    // removeView throws and the catch absorbs it.
                    windowManager.removeView(progressView);
                    progressBar.setVisibility(View.GONE);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                try {
                    if (dialogView != null) {
                        windowManager.removeView(dialogView);
                        dialogView = null;
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }else {
                // Any other what value falls through to the default Handler behaviour.
                super.handleMessage(msg);
            }
        }
    }
}

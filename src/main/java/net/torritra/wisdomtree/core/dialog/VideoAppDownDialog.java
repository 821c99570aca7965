package net.torritra.wisdomtree.core.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import net.torritra.utils.AppForegroundUtils;
import net.torritra.utils.FileUtils2;
import net.torritra.utils.UrlHashUtil;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.callback.OnLoadListener;
import net.torritra.wisdomtree.core.utils.DownloadManager;

/**
 * 下载视频插件安装包并显示进度，下载完成后打开安装，并回调 onLoad；点取消只关闭对话框。
 */
public class VideoAppDownDialog extends DialogFragment {
    private OnLoadListener listener;
    private boolean cancelled;

    public static VideoAppDownDialog newInstance(String title, String url, String cancelLabel, OnLoadListener listener) {
        VideoAppDownDialog dialog = new VideoAppDownDialog();
        Bundle b = new Bundle();
        b.putString("title", title);
        b.putString("url", url);
        b.putString("cancel", cancelLabel);
        dialog.setArguments(b);
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE, R.style.up_dialog);
        setCancelable(false);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_video_app_down_core, container, false);
        final ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.video_down_progress);
        final TextView percentView = (TextView) rootView.findViewById(R.id.video_down_percent);
        Button cancelButton = (Button) rootView.findViewById(R.id.video_down_cancel);
        Bundle b = getArguments();
        ((TextView) rootView.findViewById(R.id.video_down_title)).setText(b.getString("title"));
        cancelButton.setText(b.getString("cancel"));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelled = true;
                dismissDialog();
            }
        });

        String url = b.getString("url");
        File dir = FileUtils2.getAppExternalDir(getActivity(), Environment.DIRECTORY_DOWNLOADS);
        final String path = new File(dir, UrlHashUtil.hash(url) + ".apk").getAbsolutePath();
        DownloadManager.getInstance().download(url, path, new DownloadManager.DownloadCallback() {
            @Override
            public void onProgress(long current, long total) {
                if (total > 0) {
                    int percent = (int) (100L * current / total);
                    progressBar.setProgress(percent);
                    percentView.setText(percent + "%");
                }
            }

            @Override
            public void onSuccess(File file) {
                if (cancelled || getActivity() == null) {
                    return;
                }
                dismissDialog();
                AppForegroundUtils.getInstance().installApk(getActivity(), file.getAbsolutePath());
                if (listener != null) {
                    listener.onLoad();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (cancelled || getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                dismissDialog();
            }
        });
        return rootView;
    }
}

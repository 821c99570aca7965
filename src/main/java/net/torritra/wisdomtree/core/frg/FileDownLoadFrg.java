package net.torritra.wisdomtree.core.frg;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.DownloadManager;

/**
 * 下载通知附件（参数 "accessory" 为附件地址），下载完成后用其他应用打开
 */
public class FileDownLoadFrg extends BaseFrg {

    private String url;
    private File file;
    private TextView stateText;
    private ProgressBar progressBar;
    private Button actionButton;
    private boolean downloading;

    @Override
    public int contentView() {
        return R.layout.frg_file_download;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar("附件", true);
        BundleParamsBean params = BundleParamsBean.getParamsBean(getArguments());
        url = params == null ? null : params.getStrParam("accessory");
        stateText = (TextView) findViewById(R.id.tv_file_state);
        progressBar = (ProgressBar) findViewById(R.id.pb_file_download);
        actionButton = (Button) findViewById(R.id.btn_file_action);
        actionButton.setOnClickListener(this);
        if (TextUtils.isEmpty(url)) {
            stateText.setText("附件地址无效");
            actionButton.setVisibility(View.GONE);
            return;
        }
        String name = Uri.parse(url).getLastPathSegment();
        if (name != null) {
            name = new File(name).getName();
        }
        if (TextUtils.isEmpty(name) || ".".equals(name) || "..".equals(name)) {
            name = "accessory_" + Math.abs(url.hashCode());
        }
        ((TextView) findViewById(R.id.tv_file_name)).setText(name);
        file = new File(mContext.getExternalFilesDir(null) == null ? mContext.getFilesDir() : mContext.getExternalFilesDir(null), name);
        showState();
    }

    private void showState() {
        if (file.exists() && !downloading) {
            progressBar.setProgress(100);
            stateText.setText("已下载");
            actionButton.setText("打开");
        } else {
            actionButton.setText("下载");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_file_action) {
            if (file.exists() && !downloading) {
                openFile();
            } else if (!downloading) {
                download();
            }
        } else {
            super.onClick(v);
        }
    }

    private void download() {
        downloading = true;
        stateText.setText("下载中...");
        actionButton.setEnabled(false);
        DownloadManager.getInstance().download(url, file.getAbsolutePath(), new DownloadManager.DownloadCallback() {
            @Override
            public void onProgress(long progress, long total) {
                if (total > 0) {
                    progressBar.setProgress((int) (progress * 100 / total));
                }
            }

            @Override
            public void onSuccess(File downloaded) {
                downloading = false;
                file = downloaded;
                actionButton.setEnabled(true);
                showState();
            }

            @Override
            public void onFailure(Throwable throwable) {
                downloading = false;
                actionButton.setEnabled(true);
                stateText.setText("下载失败，请重试");
                if (file.exists()) {
                    file.delete();
                }
                showState();
            }
        });
    }

    private void openFile() {
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file), TextUtils.isEmpty(type) ? "*/*" : type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext, "没有可以打开该文件的应用", Toast.LENGTH_SHORT).show();
        }
    }
}

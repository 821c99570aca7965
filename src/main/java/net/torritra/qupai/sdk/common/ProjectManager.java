package net.torritra.qupai.sdk.common;

import android.content.Context;
import android.net.Uri;

import com.aliyun.qupai.editor.AliyunIThumbnailFetcher;
import com.aliyun.qupai.editor.AliyunThumbnailFetcherFactory;

import java.io.File;

/**
 * 工程目录、水印和封面
 */
public class ProjectManager {
    private static final ProjectManager instance = new ProjectManager();
    private File projectDir;

    public static ProjectManager getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        getProjectDir(context);
    }

    synchronized File getProjectDir(Context context) {
        if (projectDir == null) {
            projectDir = new File(context.getApplicationContext().getFilesDir(), "qupai/projects");
            projectDir.mkdirs();
        }
        return projectDir;
    }

    /**
     * 水印图片放在应用私有目录，没有时不加水印
     */
    public String getWatermarkPath(Context context) {
        return new File(context.getApplicationContext().getFilesDir(), "qupai/watermark.png").getAbsolutePath();
    }

    /**
     * 取工程第一帧作为封面
     */
    public void fetchThumbnail(Uri projectUri, AliyunIThumbnailFetcher.OnThumbnailCompletion callback) {
        AliyunIThumbnailFetcher fetcher = AliyunThumbnailFetcherFactory.createThumbnailFetcher();
        int ret = fetcher.fromConfigJson(projectUri.getPath());
        if (ret < 0) {
            callback.onError(ret);
            return;
        }
        fetcher.requestThumbnailImage(new long[]{0}, callback);
    }
}

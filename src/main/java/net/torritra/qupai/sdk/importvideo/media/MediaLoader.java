package net.torritra.qupai.sdk.importvideo.media;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.aliyun.jasonparse.JSONSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * 在后台线程查询系统媒体库中的视频（按时长过滤，新的在前），结果在主线程回调
 */
public class MediaLoader {
    /** 视频 */
    public static final int TYPE_VIDEO = 0;

    public interface OnLoadFinishedListener {
        void onLoadFinished();
    }

    public interface OnErrorListener {
        void onError();
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<MediaInfo> mediaList = new ArrayList<>();
    private int mediaType = TYPE_VIDEO;
    private int minDuration = 0;
    private int maxDuration = Integer.MAX_VALUE;
    private OnLoadFinishedListener loadFinishedListener;
    private OnErrorListener errorListener;
    private volatile boolean stopped;
    private Thread worker;

    public MediaLoader(Context context, JSONSupport jsonSupport) {
        this.context = context.getApplicationContext();
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setDurationRange(int min, int max) {
        this.minDuration = min;
        this.maxDuration = max;
    }

    public void setOnLoadFinishedListener(OnLoadFinishedListener listener) {
        this.loadFinishedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        this.errorListener = listener;
    }

    public synchronized List<MediaInfo> getMediaList() {
        return new ArrayList<>(mediaList);
    }

    public synchronized void load() {
        if (worker != null && worker.isAlive()) {
            return;
        }
        stopped = false;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                query();
            }
        }, "media-loader");
        worker.start();
    }

    public void reload() {
        synchronized (this) {
            stop();
            worker = null;
            load();
        }
    }

    public void stop() {
        stopped = true;
    }

    private synchronized boolean isCancelled() {
        return stopped || worker != Thread.currentThread();
    }

    public synchronized void release() {
        stop();
        loadFinishedListener = null;
        errorListener = null;
        mediaList.clear();
    }

    private void query() {
        if (mediaType != TYPE_VIDEO) {
            deliver(true);
            return;
        }
        List<MediaInfo> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE,
                            MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DURATION,
                            MediaStore.Video.Media.DATE_ADDED},
                    null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext() && !isCancelled()) {
                MediaInfo info = new MediaInfo();
                info.id = cursor.getInt(0);
                info.filePath = cursor.getString(1);
                info.title = cursor.getString(2);
                info.mimeType = cursor.getString(3);
                info.duration = cursor.getInt(4);
                info.addTime = cursor.getLong(5);
                if (info.duration >= minDuration && info.duration <= maxDuration) {
                    result.add(info);
                }
            }
        } catch (RuntimeException e) {
            deliver(false);
            return;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (isCancelled()) {
            return;
        }
        synchronized (this) {
            mediaList.clear();
            mediaList.addAll(result);
        }
        deliver(true);
    }

    private void deliver(final boolean ok) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (ok && loadFinishedListener != null) {
                    loadFinishedListener.onLoadFinished();
                } else if (!ok && errorListener != null) {
                    errorListener.onError();
                }
            }
        });
    }
}

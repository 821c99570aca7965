// Stand-in for the Aliyun short-video SDK (com.aliyun.qupai.editor.AliyunThumbnailFetcherFactory): thumbnails are frames
// of the project's first video, read with MediaMetadataRetriever on a worker thread; answers come on the main thread.
package com.aliyun.qupai.editor;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.common.media.ShareableBitmap;
import com.aliyun.common.project.Clip;
import com.aliyun.qupai.editor.impl.ProjectSource;

public class AliyunThumbnailFetcherFactory {
    public static AliyunIThumbnailFetcher createThumbnailFetcher() {
        return new AliyunIThumbnailFetcher() {
            private final Handler handler = new Handler(Looper.getMainLooper());
            private String videoPath;

            @Override
            public int fromConfigJson(String projectPath) {
                ProjectSource s = ProjectSource.read(projectPath);
                Clip video = s != null ? s.firstVideo() : null;
                videoPath = video != null ? video.getPath() : null;
                return videoPath != null ? 0 : -1;
            }

            @Override
            public void requestThumbnailImage(final long[] times, final OnThumbnailCompletion callback) {
                final String path = videoPath;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (final long t : times) {
                            final Bitmap frame = frameAt(path, t);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (frame != null) {
                                        callback.onThumbnailReady(new ShareableBitmap(frame), t);
                                    } else {
                                        callback.onError(-1);
                                    }
                                }
                            });
                        }
                    }
                }).start();
            }
        };
    }

    private static Bitmap frameAt(String path, long timeMs) {
        if (path == null) {
            return null;
        }
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(path);
            return r.getFrameAtTime(timeMs * 1000);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                r.release();
            } catch (Exception e) {
                // released
            }
        }
    }
}

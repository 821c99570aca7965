package net.torritra.wisdomtree.core.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 文件下载：后台线程下载到指定路径（先写临时文件，完成后改名），进度和结果在主线程回调。
 */
public class DownloadManager {
    private static DownloadManager instance;

    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void download(final String url, final String destPath, final DownloadCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                File dest = new File(destPath);
                File temp = new File(destPath + ".tmp");
                HttpURLConnection connection = null;
                try {
                    if (dest.getParentFile() != null) {
                        dest.getParentFile().mkdirs();
                    }
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(30000);
                    int code = connection.getResponseCode();
                    if (code / 100 != 2) {
                        throw new java.io.IOException("HTTP " + code);
                    }
                    final long total = connection.getContentLength();
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(temp);
                    byte[] buffer = new byte[8192];
                    long current = 0;
                    long lastPost = 0;
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        current += len;
                        long now = System.currentTimeMillis();
                        if (now - lastPost > 200) {
                            lastPost = now;
                            postProgress(callback, current, total);
                        }
                    }
                    out.close();
                    in.close();
                    postProgress(callback, current, total > 0 ? total : current);
                    if (dest.exists()) {
                        dest.delete();
                    }
                    if (!temp.renameTo(dest)) {
                        throw new java.io.IOException("rename failed: " + destPath);
                    }
                    final File result = dest;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(result);
                                callback.onComplete(result);
                            }
                        }
                    });
                } catch (final Throwable e) {
                    temp.delete();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFailure(e);
                                callback.onError(e);
                            }
                        }
                    });
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    private void postProgress(final DownloadCallback callback, final long current, final long total) {
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onProgress(current, total);
            }
        });
    }

    /**
     * 下载回调，都在主线程；成功时 onSuccess 和 onComplete 都会调用，失败时 onFailure 和 onError 都会调用
     */
    public interface DownloadCallback {
        default void onProgress(long current, long total) {
        }

        default void onSuccess(File file) {
        }

        default void onComplete(File file) {
        }

        default void onFailure(Throwable e) {
        }

        default void onError(Throwable e) {
        }
    }
}

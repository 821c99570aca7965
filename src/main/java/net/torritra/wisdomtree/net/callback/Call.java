/*
 * Downloads a GET response into a file. enqueue builds the request through the inherited
 * GetRequest steps and runs it on readClient. saveResponse then streams the body to disk, resuming
 * at the file's current end only when the server sends a Content-Range header. While it streams, a
 * main-thread runnable reports progress to the callback every 300 ms. The outcome reaches the
 * callback through HttpManager, either as the saved file's absolute path or as a failure.
 */
package net.torritra.wisdomtree.net.callback;

import android.text.TextUtils;

import okhttp3.Callback;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Map;

public class Call extends GetRequest {
    private String fileName;
    private String dirPath;

    protected Call(String url, Object tag, Map<String, String> params, Map<String, String> headers, String fileName, String dirPath) {
        super(url, tag, params, headers);
        this.fileName = fileName;
        this.dirPath = dirPath;
    }

    @Override
    public void enqueue(final ResultCallback callback) {
        prepareRequest(callback);
        // Sends directly on readClient rather than through HttpManager.enqueue, so the body is
        // streamed to disk instead of being read into a string.
        readClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                httpManager.postFailure(call.request(), e, callback);
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) {
                try {
                    String path = saveResponse(response, callback);
                    // saveResponse returns an empty string for 4xx and 5xx statuses, which is
                    // reported here as an IOException with an empty message.
                    if (TextUtils.isEmpty(path)) {
                        HttpManager.getInstance().postFailure(response.request(), new IOException(""), callback);
                    } else {
                        HttpManager.getInstance().postSuccess(path, callback);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    HttpManager.getInstance().postFailure(response.request(), e, callback);
                }
            }
        });
    }

    @Override
    public <T> T executeSync(Class<T> clazz) throws IOException {
        Response response = readClient.newCall(request).execute();
        // Returns the saved path cast to T, or an empty string for an error status; with a null
        // callback no progress is posted.
        return (T) saveResponse(response, null);
    }

    public String saveResponse(Response response, final ResultCallback callback) throws IOException {
        // Error statuses return before any file is opened, so an existing partial file is left as
        // it is.
        if (response.code() >= 400 && response.code() <= 599) {
            return "";
        } else {
            InputStream is = null;
            byte[] buf = new byte[1024 * 4];
            int len;
            File dir = new File(dirPath);
            if (!dir.exists()) {
                // If the directory can't be created, opening the file below throws
                // FileNotFoundException, which reaches the caller as an IOException.
                dir.mkdirs();
            }
            RandomAccessFile raf = null;
            long seekLen = 0;
            try {
                // The path here is plain concatenation, so dirPath needs a trailing separator.
                // Mode "rwd" writes each update's content synchronously to storage.
                raf = new RandomAccessFile(dirPath + fileName, "rwd");
                // Start offset for resuming is the current file length, for example 1000 for a
                // file already holding 1000 bytes.
                seekLen = raf.length();
                is = response.body().byteStream();
                final long length = response.body().contentLength();
                // 服务器不支持断点续传时重新写入整个文件
                if (TextUtils.isEmpty(response.header("Content-Range"))) {
                    // The handle is closed before the delete, so the file is recreated empty and
                    // written from offset 0.
                    raf.close();
                    File file = new File(dirPath + fileName);
                    if (file.exists()) {
                        file.delete();
                    }
                    raf = new RandomAccessFile(dirPath + fileName, "rwd");
                    seekLen = 0;
                }
                raf.seek(seekLen);
                if (callback != null) {
                    progressRunnable = new Runnable() {
                        @Override
                        public void run() {
                            callback.onTransferred(downloadedBytes, length);
                            // downloadedBytes counts only this response's bytes, as length does.
                            // If length is -1 (unknown), the ratio never equals 1, and
                            // rescheduling continues until the finally block removes the runnable.
                            float progressRatio = downloadedBytes * 1.0F / length;
                            if (progressRatio != 1.0F) {
                                httpManager.getMainHandler().postDelayed(progressRunnable, 300);
                            }
                        }
                    };
                    httpManager.getMainHandler().post(progressRunnable);
                }
                // Copies in 4096-byte chunks; downloadedBytes is a field that the progress
                // runnable reads on the main thread.
                while ((len = is.read(buf)) != -1) {
                    downloadedBytes += len;
                    raf.write(buf, 0, len);
                }
                return new File(dirPath, fileName).getAbsolutePath();
            } finally {
                try {
                    // Stops progress polling whether the copy finished or threw; close errors are
                    // ignored so they don't replace the result.
                    httpManager.getMainHandler().removeCallbacks(progressRunnable);
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                }
                try {
                    if (raf != null) {
                        raf.close();
                    }
                } catch (IOException e) {
                }
            }
        }
    }

    Runnable progressRunnable = null;
    private long downloadedBytes = 0;
}

// Stand-in for the Aliyun short-video SDK (com.aliyun.qupai.editor.impl): writes the edited video. Nothing is
// re-encoded: the project's first video file is copied to the output on a worker thread, with progress, and the
// callbacks come on the main thread.
package com.aliyun.qupai.editor.impl;

import android.os.Handler;
import android.os.Looper;

import com.aliyun.common.project.Clip;
import com.aliyun.qupai.editor.AliyunIExporter;
import com.aliyun.qupai.editor.OnComposeCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

class EditorExporter implements AliyunIExporter {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ProjectSource source;
    private volatile boolean cancelled;
    private volatile boolean running;

    EditorExporter(ProjectSource source) {
        this.source = source;
    }

    @Override
    public int startCompose(final String outputPath, final OnComposeCallback callback) {
        final Clip video = source != null ? source.firstVideo() : null;
        if (video == null || running) {
            return -1;
        }
        cancelled = false;
        running = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int result = copy(new File(video.getPath()), new File(outputPath), callback);
                running = false;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == 0) {
                            callback.onComplete();
                        } else if (result == 1) {
                            callback.onCancel();
                        } else {
                            callback.onError();
                        }
                    }
                });
            }
        }).start();
        return 0;
    }

    // 0 done, 1 cancelled, -1 failed.
    private int copy(File from, File to, final OnComposeCallback callback) {
        long total = Math.max(1, from.length());
        long done = 0;
        int lastPercent = -1;
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            if (to.getParentFile() != null) {
                to.getParentFile().mkdirs();
            }
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                if (cancelled) {
                    return 1;
                }
                out.write(buf, 0, n);
                done += n;
                final int percent = (int) (done * 100 / total);
                if (percent != lastPercent) {
                    lastPercent = percent;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onProgress(percent);
                        }
                    });
                }
            }
            return 0;
        } catch (IOException e) {
            return -1;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                // closed
            }
        }
    }

    @Override
    public void cancel() {
        cancelled = true;
    }
}

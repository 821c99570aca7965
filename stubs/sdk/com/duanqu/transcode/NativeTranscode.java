// Stand-in for the Aliyun/Duanqu native transcoder (com.duanqu.transcode.NativeTranscode, JNI in the SDK): no
// re-encoding here; a transcode copies the input file to the output on a worker thread, reporting progress, then exit.
package com.duanqu.transcode;

import android.os.SystemClock;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class NativeTranscode {
    public static final int ERROR_IO = -1;
    public interface TranscodeCallback {
        void onProgress(int percent);

        void onError(int error);

        void onExit(long time);

        void onPartComplete(int percent);

        void onRender();
    }

    private final TranscodeCallback callback;
    private volatile boolean cancelled;
    private Thread worker;

    public NativeTranscode(TranscodeCallback callback) {
        this.callback = callback;
    }

    public synchronized int transcode(final String inputPath, final String outputPath) {
        if (worker != null) {
            return -1;
        }
        cancelled = false;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                long start = SystemClock.uptimeMillis();
                if (!copy(new File(inputPath), new File(outputPath))) {
                    callback.onError(ERROR_IO);
                }
                callback.onExit(SystemClock.uptimeMillis() - start);
            }
        });
        worker.start();
        return 0;
    }

    private boolean copy(File from, File to) {
        long total = Math.max(1, from.length());
        long done = 0;
        int last = -1;
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buf = new byte[64 * 1024];
            int n;
            while (!cancelled && (n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                done += n;
                int percent = (int) (done * 100 / total);
                if (percent != last) {
                    last = percent;
                    callback.onProgress(percent);
                }
            }
            return true;
        } catch (IOException e) {
            return false;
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

    public void cancel() {
        cancelled = true;
    }

    public synchronized void release() {
        cancelled = true;
        worker = null;
    }
}

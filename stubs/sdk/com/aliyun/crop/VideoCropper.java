// Stand-in for the Aliyun short-video SDK (com.aliyun.crop.VideoCropper): one crop job at a time, run by the stand-in
// NativeTranscode (a copy of the input, no trimming or scaling); the in-tree crop tasks log it and deliver progress,
// errors, completion and cancel to the CropCallback on the main thread. State: 0 idle, 1 running, 2 cancelled.
package com.aliyun.crop;

import android.content.Context;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.log.core.AliyunLogger;
import com.aliyun.log.core.LoggerManager;
import com.aliyun.struct.common.ScaleMode;
import com.aliyun.struct.common.VideoQuality;
import com.duanqu.transcode.NativeTranscode;

public class VideoCropper {
    public interface CropCallback {
        void onProgress(int percent);

        void onError(int code);

        void onComplete(long duration);

        void onCancelComplete();
    }

    public static class CropParam {
        private String inputPath;
        private String outputPath;
        private int outputWidth;
        private int outputHeight;
        private long startTime;
        private long endTime;
        private ScaleMode scaleMode = ScaleMode.LB;
        private Rect cropRect;
        private VideoQuality quality = VideoQuality.HD;
        private int frameRate = 25;
        private int gop = 5;
        private int videoBitrate;

        public String getInputPath() {
            return inputPath;
        }

        public void setInputPath(String p) {
            inputPath = p;
        }

        public String getOutputPath() {
            return outputPath;
        }

        public void setOutputPath(String p) {
            outputPath = p;
        }

        public int getOutputWidth() {
            return outputWidth;
        }

        public void setOutputWidth(int w) {
            outputWidth = w;
        }

        public int getOutputHeight() {
            return outputHeight;
        }

        public void setOutputHeight(int h) {
            outputHeight = h;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long t) {
            startTime = t;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long t) {
            endTime = t;
        }

        public ScaleMode getScaleMode() {
            return scaleMode;
        }

        public void setScaleMode(ScaleMode m) {
            scaleMode = m;
        }

        public Rect getCropRect() {
            return cropRect;
        }

        public void setCropRect(Rect r) {
            cropRect = r;
        }

        public VideoQuality getQuality() {
            return quality;
        }

        public void setQuality(VideoQuality q) {
            quality = q;
        }

        public int getFrameRate() {
            return frameRate;
        }

        public void setFrameRate(int f) {
            frameRate = f;
        }

        public int getGop() {
            return gop;
        }

        public void setGop(int g) {
            gop = g;
        }

        public int getvideobitrate() {
            return videoBitrate;
        }

        public void setVideoBitrate(int b) {
            videoBitrate = b;
        }
    }

    // Offscreen GL target for the native renderer; nothing is rendered here, so it is only a size.
    static final class Egl {
        Object createPBufferSurface(int width, int height) {
            return new int[]{width, height};
        }

        void makeCurrent(Object surface) {
        }
    }

    final Object lock = new Object();
    final Handler handler = new Handler(Looper.getMainLooper());
    final Egl egl = new Egl();
    final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    volatile int state;
    CropCallback callback;
    CropParam params;
    NativeTranscode transcoder;
    Object surface;
    int progress;
    long startTime;

    public VideoCropper(Context context) {
        LoggerManager.createLogger(context, VideoCropper.class.getName());
    }

    public void setCropParam(CropParam params) {
        this.params = params;
    }

    public void setCropCallback(CropCallback callback) {
        this.callback = callback;
    }

    private void log(Runnable task) {
        AliyunLogger logger = LoggerManager.getLogger(VideoCropper.class.getName());
        if (logger != null) {
            logger.getLogExecutor().execute(task);
        }
    }

    // 0 started, -1 busy or no parameters.
    public int startCrop() {
        synchronized (lock) {
            if (state != 0 || params == null) {
                return -1;
            }
            state = 1;
        }
        progress = 0;
        startTime = System.nanoTime();
        log(new StartLogTask(this, params.getInputPath(), null));
        transcoder = new NativeTranscode(new CropTranscodeCallback(this));
        transcoder.transcode(params.getInputPath(), params.getOutputPath());
        return 0;
    }

    public void cancel() {
        synchronized (lock) {
            if (state != 1) {
                return;
            }
            state = 2;
        }
        transcoder.cancel();
        log(new CancelLogTask(this));
    }

    void sendErrorLog(int code) {
        log(new ErrorLogTask(this, code));
    }

    void sendOutputLog(long start) {
        log(new OutputLogTask(this, start));
    }
}

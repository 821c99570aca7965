// Stand-in for Qiniu PLDroid MediaStreaming (com.qiniu.pili.droid.streaming): each camera preview frame (there is no camera here, so none come).
package com.qiniu.pili.droid.streaming;

public interface StreamingPreviewCallback {
    boolean onPreviewFrame(byte[] data, int width, int height, int rotation, int fmt, long tsInNanoTime);
}

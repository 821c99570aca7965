// Stand-in for Qiniu PLDroid MediaStreaming (com.qiniu.pili.droid.streaming): periodic bitrate and frame rates while streaming.
package com.qiniu.pili.droid.streaming;

public interface StreamStatusCallback {
    void notifyStreamStatusChanged(StreamingProfile.StreamStatus status);
}

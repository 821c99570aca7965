// Stand-in for Qiniu PLDroid MediaStreaming (com.qiniu.pili.droid.streaming): told of each state change.
package com.qiniu.pili.droid.streaming;

public interface StreamingStateChangedListener {
    void onStateChanged(StreamingState state, Object extra);
}

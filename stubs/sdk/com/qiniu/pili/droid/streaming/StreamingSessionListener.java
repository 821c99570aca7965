// Stand-in for Qiniu PLDroid MediaStreaming (com.qiniu.pili.droid.streaming): asked how to handle failures and which preview size to use.
package com.qiniu.pili.droid.streaming;

import android.hardware.Camera;

import java.util.List;

public interface StreamingSessionListener {
    boolean onRecordAudioFailedHandled(int code);

    boolean onRestartStreamingHandled(int code);

    Camera.Size onPreviewSizeSelected(List<Camera.Size> sizes);
}

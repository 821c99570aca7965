// Stand-in for Qiniu PLDroid MediaStreaming (com.qiniu.pili.droid.streaming): a captured preview frame (null: no frame, there is no camera here).
package com.qiniu.pili.droid.streaming;

import android.graphics.Bitmap;

public interface FrameCapturedCallback {
    void onFrameCaptured(Bitmap bitmap);
}

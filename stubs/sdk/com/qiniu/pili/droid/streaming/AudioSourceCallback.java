// Stand-in for Qiniu PLDroid MediaStreaming (com.qiniu.pili.droid.streaming): each recorded audio buffer (there is no microphone here, so none come).
package com.qiniu.pili.droid.streaming;

import java.nio.ByteBuffer;

public interface AudioSourceCallback {
    void onAudioSourceAvailable(ByteBuffer buffer, int size, long tsInNanoTime, boolean isEof);
}

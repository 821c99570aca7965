// Stand-in for the Aliyun short-video SDK (com.aliyun.qupai.editor): preview playback events.
package com.aliyun.qupai.editor;

public interface OnPlayCallback {
    void onPlayStarted();

    void onError(int errorCode);

    void onSeekDone();

    int onTextureIDCallback(int textureId, int width, int height);

    void onPlayCompleted();
}

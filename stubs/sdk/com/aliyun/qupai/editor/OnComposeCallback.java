// Stand-in for the Aliyun short-video SDK (com.aliyun.qupai.editor): progress and end of writing the edited video.
package com.aliyun.qupai.editor;

public interface OnComposeCallback {
    void onProgress(int percent);

    void onComplete();

    void onError();

    void onCancel();
}

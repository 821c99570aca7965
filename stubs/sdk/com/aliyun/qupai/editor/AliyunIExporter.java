// Stand-in for the Aliyun short-video SDK (com.aliyun.qupai.editor): writes the edited video.
package com.aliyun.qupai.editor;

public interface AliyunIExporter {
    int startCompose(String outputPath, OnComposeCallback callback);

    void cancel();
}

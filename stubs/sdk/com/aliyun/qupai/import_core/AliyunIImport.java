// Stand-in for the Aliyun short-video SDK (com.aliyun.qupai.import_core): builds an edit project from videos and images.
package com.aliyun.qupai.import_core;

import com.aliyun.struct.common.AliyunDisplayMode;
import com.aliyun.struct.common.AliyunVideoParam;

public interface AliyunIImport {
    int addVideo(String path, long startTime, long endTime, long fadeTime, AliyunDisplayMode displayMode);

    int addVideo(String path, long fadeTime, AliyunDisplayMode displayMode);

    int addImage(String path, long fadeTime, long duration, AliyunDisplayMode displayMode);

    void removeMedia(int mediaId);

    void removeVideo(String path) throws IllegalAccessException;

    void setVideoParam(AliyunVideoParam videoParam);

    void swap(int indexFrom, int indexTo);

    String generateProjectConfigure();
}

// Stand-in for the Aliyun short-video SDK (com.aliyun.qupai.editor): frames of a project's video as thumbnails.
package com.aliyun.qupai.editor;

import com.aliyun.common.media.ShareableBitmap;

public interface AliyunIThumbnailFetcher {
    interface OnThumbnailCompletion {
        void onThumbnailReady(ShareableBitmap bitmap, long time);

        void onError(int errorCode);
    }

    int fromConfigJson(String projectPath);

    // One answer per time (ms), in order.
    void requestThumbnailImage(long[] times, OnThumbnailCompletion callback);
}

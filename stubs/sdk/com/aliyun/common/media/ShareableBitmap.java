// Stand-in for the Aliyun short-video SDK (com.aliyun.common.media): a thumbnail bitmap handed to the app.
package com.aliyun.common.media;

import android.graphics.Bitmap;

public class ShareableBitmap {
    private final Bitmap data;

    public ShareableBitmap(Bitmap data) {
        this.data = data;
    }

    public Bitmap getData() {
        return data;
    }
}

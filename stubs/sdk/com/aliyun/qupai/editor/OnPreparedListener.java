// Stand-in for the Aliyun short-video SDK (com.aliyun.qupai.editor): the preview player is ready.
package com.aliyun.qupai.editor;

public interface OnPreparedListener {
    void onPrepared();
}

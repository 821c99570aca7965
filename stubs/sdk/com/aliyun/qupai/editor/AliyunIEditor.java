// Stand-in for the Aliyun short-video SDK (com.aliyun.qupai.editor): an editor over one project.
package com.aliyun.qupai.editor;

import android.view.SurfaceView;

import com.aliyun.struct.effect.EffectBean;

public interface AliyunIEditor {
    int init(SurfaceView view);

    AliyunIPlayer createAliyunPlayer();

    AliyunIExporter getExporter();

    long getFilterLastApplyId();

    long getMusicLastApplyId();

    int applyFilter(EffectBean effect);

    int applyMusic(EffectBean effect);

    int applyMusicMixWeight(int weight);

    int applyWaterMark(String imagePath, float sizeX, float sizeY, float posX, float posY);

    void onPause();

    void onResume();

    void onDestroy();
}

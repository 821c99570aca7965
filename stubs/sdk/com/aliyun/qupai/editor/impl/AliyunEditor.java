// Stand-in for the Aliyun short-video SDK (com.aliyun.qupai.editor.impl): an editor over one project file; effects and
// watermark are recorded (nothing is rendered). The SDK's licence check (LicenseImpl) is in force: an app without a
// licence gets an error from init and no player or exporter.
package com.aliyun.qupai.editor.impl;

import android.view.SurfaceView;

import com.aliyun.common.license.LicenseImpl;

import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.qupai.editor.AliyunIExporter;
import com.aliyun.qupai.editor.AliyunIPlayer;
import com.aliyun.struct.effect.EffectBean;

class AliyunEditor implements AliyunIEditor {
    private final ProjectSource source;
    private SurfaceView view;
    private EditorPlayer player;
    private EditorExporter exporter;
    private long filterId;
    private long musicId;
    private int musicWeight = 50;
    private String waterMark;
    private boolean paused;
    private boolean licensed;

    static final int ERROR_NO_LICENSE = -100010;

    AliyunEditor(ProjectSource source) {
        this.source = source;
    }

    @Override
    public int init(SurfaceView view) {
        this.view = view;
        licensed = LicenseImpl.getInstance(view.getContext()).checkLicense(view.getContext().getApplicationContext());
        if (!licensed) {
            return ERROR_NO_LICENSE;
        }
        return source != null ? 0 : EditorPlayer.ERROR_NOT_SUPPORTED_VIDEO;
    }

    @Override
    public AliyunIPlayer createAliyunPlayer() {
        if (!licensed) {
            return null;
        }
        if (player == null) {
            player = new EditorPlayer(source);
        }
        return player;
    }

    @Override
    public AliyunIExporter getExporter() {
        if (!licensed) {
            return null;
        }
        if (exporter == null) {
            exporter = new EditorExporter(source);
        }
        return exporter;
    }

    @Override
    public long getFilterLastApplyId() {
        return filterId;
    }

    @Override
    public long getMusicLastApplyId() {
        return musicId;
    }

    @Override
    public int applyFilter(EffectBean effect) {
        filterId = effect.getId();
        return 0;
    }

    @Override
    public int applyMusic(EffectBean effect) {
        musicId = effect.getId();
        return 0;
    }

    @Override
    public int applyMusicMixWeight(int weight) {
        musicWeight = weight;
        return 0;
    }

    @Override
    public int applyWaterMark(String imagePath, float sizeX, float sizeY, float posX, float posY) {
        waterMark = imagePath;
        return 0;
    }

    @Override
    public void onPause() {
        paused = true;
    }

    @Override
    public void onResume() {
        paused = false;
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.release();
        }
        if (exporter != null) {
            exporter.cancel();
        }
    }
}

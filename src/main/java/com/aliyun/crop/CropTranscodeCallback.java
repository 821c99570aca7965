/*
 * Adapts native transcode events to the VideoCropper. Progress, errors and exit are posted to the
 * cropper's handler, so client callbacks run on that handler's thread, while onRender prepares the
 * EGL surface the native side draws into.
 */
package com.aliyun.crop;

import android.util.Log;

import com.duanqu.transcode.NativeTranscode;

class CropTranscodeCallback implements NativeTranscode.TranscodeCallback {

    final VideoCropper cropper;

    CropTranscodeCallback(VideoCropper cropper) {
        this.cropper = cropper;
    }

    @Override
    public void onProgress(int percent) {
        cropper.handler.post(() -> {
            if (cropper.callback != null) {
                // Progress is recorded only when a client callback is set.
                cropper.progress = percent;
                cropper.callback.onProgress(percent);
            }
        });
    }

    @Override
    public void onError(int error) {
        cropper.sendErrorLog(error);
        cropper.handler.post(new ErrorNotifier(this, error));
    }

    @Override
    public void onExit(long time) {
        // Only a normal run (state 1) gets an output report; startTime is cleared either way
        // before completion is posted.
        if (cropper.state == 1) {
            cropper.sendOutputLog(cropper.startTime);
        }
        cropper.startTime = 0L;
        cropper.handler.post(new CompleteNotifier(this, time));
    }

    @Override
    public void onPartComplete(int percent) {
        if (cropper.callback != null) {}
    }

    @Override
    public void onRender() {
        Log.d("cropRender","onrender");
        // Lazily create the offscreen surface the native renderer draws into.
        if (cropper.surface == null) {
            cropper.surface = cropper.egl.createPBufferSurface(cropper.params.getOutputWidth(), cropper.params.getOutputHeight());
        }
        cropper.egl.makeCurrent(cropper.surface);
    }

}

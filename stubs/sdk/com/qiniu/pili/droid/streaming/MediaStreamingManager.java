// Stand-in for Qiniu PLDroid MediaStreaming (com.qiniu.pili.droid.streaming.MediaStreamingManager): the streaming state
// machine without camera, microphone or network. resume() makes it READY, startStreaming() goes CONNECTING then
// STREAMING, stopStreaming()/pause() SHUTDOWN; each change is reported to the state listener in order.
package com.qiniu.pili.droid.streaming;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;

public class MediaStreamingManager {
    private final Context context;
    private final AspectFrameLayout container;
    private final GLSurfaceView previewView;
    private final AVCodecType codecType;
    private CameraStreamingSetting cameraSetting;
    private MicrophoneStreamingSetting microphoneSetting;
    private StreamingProfile profile;
    private StreamingStateChangedListener stateListener;
    private SurfaceTextureCallback surfaceTextureCallback;
    private StreamingSessionListener sessionListener;
    private StreamStatusCallback statusCallback;
    private StreamingPreviewCallback previewCallback;
    private AudioSourceCallback audioSourceCallback;
    private StreamingState state;
    private boolean prepared;
    private boolean muted;
    private boolean lightOn;
    private int zoom;
    private CameraStreamingSetting.VIDEO_FILTER_TYPE videoFilter;

    public MediaStreamingManager(Context context, AspectFrameLayout container, GLSurfaceView previewView, AVCodecType codecType) {
        this.context = context;
        this.container = container;
        this.previewView = previewView;
        this.codecType = codecType;
    }

    public boolean prepare(CameraStreamingSetting camera, MicrophoneStreamingSetting microphone, Object watermark, StreamingProfile profile) {
        this.cameraSetting = camera;
        this.microphoneSetting = microphone;
        this.profile = profile;
        this.videoFilter = camera != null ? camera.videoFilter : CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_NONE;
        prepared = true;
        setState(StreamingState.PREPARING);
        return true;
    }

    private void setState(StreamingState s) {
        state = s;
        if (stateListener != null) {
            stateListener.onStateChanged(s, null);
        }
    }

    public boolean resume() {
        if (!prepared) {
            return false;
        }
        if (state != StreamingState.READY && state != StreamingState.STREAMING) {
            setState(StreamingState.READY);
        }
        return true;
    }

    public void pause() {
        if (state == StreamingState.STREAMING || state == StreamingState.CONNECTING) {
            setState(StreamingState.SHUTDOWN);
        }
        state = StreamingState.PREPARING;
    }

    public void destroy() {
        prepared = false;
        stateListener = null;
    }

    public boolean startStreaming() {
        if (state != StreamingState.READY && state != StreamingState.SHUTDOWN) {
            return state == StreamingState.STREAMING;
        }
        if (profile == null || profile.stream == null) {
            return false;
        }
        setState(StreamingState.CONNECTING);
        setState(StreamingState.STREAMING);
        return true;
    }

    public boolean stopStreaming() {
        if (state != StreamingState.STREAMING && state != StreamingState.CONNECTING) {
            return false;
        }
        setState(StreamingState.SHUTDOWN);
        return true;
    }

    public void setStreamingProfile(StreamingProfile profile) {
        this.profile = profile;
    }

    public void notifyActivityOrientationChanged() {
        if (previewView != null) {
            previewView.requestLayout();
        }
    }

    // No camera: zoom is not supported and the maximum zoom is 0.
    public boolean isZoomSupported() {
        return false;
    }

    public int getMaxZoom() {
        return 0;
    }

    public void setZoomValue(int value) {
        zoom = Math.max(0, Math.min(value, getMaxZoom()));
    }

    public void mute(boolean mute) {
        muted = mute;
    }

    public boolean setVideoFilterType(CameraStreamingSetting.VIDEO_FILTER_TYPE type) {
        videoFilter = type;
        return true;
    }

    public boolean switchCamera(CameraStreamingSetting.CAMERA_FACING_ID facingId) {
        if (cameraSetting == null) {
            return false;
        }
        cameraSetting.facingId = facingId;
        return true;
    }

    public boolean turnLightOn() {
        lightOn = true;
        return true;
    }

    public boolean turnLightOff() {
        lightOn = false;
        return true;
    }

    public void doSingleTapUp(int x, int y) {
        // no camera to focus
    }

    public void setFocusAreaIndicator(ViewGroup focusIndicatorLayout, View focusIndicator) {
    }

    public void captureFrame(int width, int height, FrameCapturedCallback callback) {
        callback.onFrameCaptured(null);
    }

    public void setStreamingStateListener(StreamingStateChangedListener l) {
        stateListener = l;
    }

    public void setSurfaceTextureCallback(SurfaceTextureCallback cb) {
        surfaceTextureCallback = cb;
    }

    public void setStreamingSessionListener(StreamingSessionListener l) {
        sessionListener = l;
    }

    public void setStreamStatusCallback(StreamStatusCallback cb) {
        statusCallback = cb;
    }

    public void setStreamingPreviewCallback(StreamingPreviewCallback cb) {
        previewCallback = cb;
    }

    public void setAudioSourceCallback(AudioSourceCallback cb) {
        audioSourceCallback = cb;
    }
}

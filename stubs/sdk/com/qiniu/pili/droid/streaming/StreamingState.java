// Stand-in for Qiniu PLDroid MediaStreaming (com.qiniu.pili.droid.streaming): the states the manager reports.
package com.qiniu.pili.droid.streaming;

public enum StreamingState {
    PREPARING, READY, CONNECTING, STREAMING, SHUTDOWN, IOERROR, DISCONNECTED, OPEN_CAMERA_FAIL, AUDIO_RECORDING_FAIL
}

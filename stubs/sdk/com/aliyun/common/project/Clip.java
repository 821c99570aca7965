// Stand-in for the Aliyun short-video SDK (com.aliyun.common.project.Clip): one video or image on a track (times in ms).
package com.aliyun.common.project;

public class Clip {
    private String path;
    private long fadeDuration;
    private int displayMode;
    private long duration;
    private MediaType mediaType;
    private long startTime;
    private long endTime;

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setFadeDuration(long d) {
        fadeDuration = d;
    }

    public void setDisplayMode(int mode) {
        displayMode = mode;
    }

    public void setDuration(long d) {
        duration = d;
    }

    public void setMediaType(MediaType type) {
        mediaType = type;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public void setStartTime(long t) {
        startTime = t;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setEndTime(long t) {
        endTime = t;
    }

    public long getEndTime() {
        return endTime;
    }
}

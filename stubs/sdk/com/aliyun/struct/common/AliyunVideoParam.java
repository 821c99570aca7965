// Stand-in for the Aliyun short-video SDK (com.aliyun.struct.common.AliyunVideoParam): output size, rates and quality of a composed video.
package com.aliyun.struct.common;

public class AliyunVideoParam {
    private int frameRate;
    private int gop;
    private int bitrate;
    private VideoQuality videoQuality;
    private ScaleMode scaleMode;
    private int outputWidth;
    private int outputHeight;
    // on unless turned off: the app composes sizes such as 480x854 (from 540x960) and never sets it
    private boolean hwAutoSize = true;

    public static class Builder {
        private final AliyunVideoParam p = new AliyunVideoParam();

        public Builder frameRate(int v) {
            p.frameRate = v;
            return this;
        }

        public Builder gop(int v) {
            p.gop = v;
            return this;
        }

        public Builder bitrate(int v) {
            p.bitrate = v;
            return this;
        }

        public Builder videoQuality(VideoQuality v) {
            p.videoQuality = v;
            return this;
        }

        public Builder scaleMode(ScaleMode v) {
            p.scaleMode = v;
            return this;
        }

        public Builder outputWidth(int v) {
            p.outputWidth = v;
            return this;
        }

        public Builder outputHeight(int v) {
            p.outputHeight = v;
            return this;
        }

        public AliyunVideoParam build() {
            return p;
        }
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getGop() {
        return gop;
    }

    public int getBitrate() {
        return bitrate;
    }

    public VideoQuality getVideoQuality() {
        return videoQuality;
    }

    public void setVideoQuality(VideoQuality q) {
        videoQuality = q;
    }

    public ScaleMode getScaleMode() {
        return scaleMode;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public void setOutputWidth(int w) {
        outputWidth = w;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public void setOutputHeight(int h) {
        outputHeight = h;
    }

    public boolean isHWAutoSize() {
        return hwAutoSize;
    }
}

// Stand-in for the LeCloud player SDK (com.lecloud.dispatcher.play.entity.Config): a saved playback position and definition of a video.
package com.lecloud.dispatcher.play.entity;

public class Config {
    private final long seek;
    private final String defination;

    public Config(long seek, String defination) {
        this.seek = seek;
        this.defination = defination;
    }

    public long getSeek() {
        return seek;
    }

    public String getDefination() {
        return defination;
    }
}

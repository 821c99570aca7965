// Stand-in for the Aliyun short-video SDK (com.aliyun.common.project.Track): clips played one after another.
package com.aliyun.common.project;

import java.util.ArrayList;
import java.util.List;

public class Track {
    private final String name;
    private final List<Clip> clips = new ArrayList<Clip>();

    private Track() {
        this("");
    }

    public Track(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void removeAllClip() {
        clips.clear();
    }

    public void addClip(Clip clip) {
        clips.add(clip);
    }

    public List<Clip> getClips() {
        return clips;
    }
}

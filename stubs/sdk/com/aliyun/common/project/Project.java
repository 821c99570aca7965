// Stand-in for the Aliyun short-video SDK (com.aliyun.common.project.Project): an edit project (tracks and output settings), kept as a JSON file.
package com.aliyun.common.project;

import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Project {
    private String projectFile;
    private final List<Track> tracks = new ArrayList<Track>();
    private int canvasWidth;
    private int canvasHeight;
    private int gop;
    private int fps;
    private int bps;
    private int scaleMode;
    private int videoQuality;
    private String requestID;

    private Project() {
    }

    Project(String projectFile) {
        this.projectFile = projectFile;
    }

    public File getProjectFile() {
        return new File(projectFile);
    }

    public Uri getUri() {
        return Uri.fromFile(getProjectFile());
    }

    public Track findOrCreateTrack(String name) {
        for (Track t : tracks) {
            if (name.equals(t.getName())) {
                return t;
            }
        }
        Track t = new Track(name);
        tracks.add(t);
        return t;
    }

    public void addTrack(Track track) {
        if (!tracks.contains(track)) {
            tracks.add(track);
        }
    }

    public List<Track> getTracks() {
        return tracks;
    }

    public void setCanvasSize(int width, int height) {
        canvasWidth = width;
        canvasHeight = height;
    }

    public void setGop(int gop) {
        this.gop = gop;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public void setBps(int bps) {
        this.bps = bps;
    }

    public void setScaleMode(int mode) {
        scaleMode = mode;
    }

    public void setVideoQuality(int quality) {
        videoQuality = quality;
    }

    public void setRequestID(String id) {
        requestID = id;
    }
}

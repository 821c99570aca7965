// Stand-in for the Aliyun short-video SDK (com.aliyun.qupai.editor.impl): the clips of a project file, read for the
// stand-in player, exporter and thumbnail fetcher.
package com.aliyun.qupai.editor.impl;

import android.media.MediaMetadataRetriever;

import com.aliyun.common.project.Clip;
import com.aliyun.common.project.MediaType;
import com.aliyun.common.project.Project;
import com.aliyun.common.project.ProjectUtil;
import com.aliyun.common.project.Track;
import com.aliyun.jasonparse.JSONSupportImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ProjectSource {
    public final List<Clip> clips = new ArrayList<Clip>();

    private ProjectSource() {
    }

    // null when the file is not a readable project.
    public static ProjectSource read(String projectPath) {
        Project p = projectPath != null ? ProjectUtil.readProject(new File(projectPath), new JSONSupportImpl()) : null;
        if (p == null || p.getTracks() == null) {
            return null;
        }
        ProjectSource s = new ProjectSource();
        for (Track t : p.getTracks()) {
            if (t.getClips() != null) {
                s.clips.addAll(t.getClips());
            }
        }
        return s;
    }

    public Clip firstVideo() {
        for (Clip c : clips) {
            if (c.getMediaType() == MediaType.ANY_VIDEO_TYPE && c.getPath() != null && new File(c.getPath()).isFile()) {
                return c;
            }
        }
        return null;
    }

    public long duration() {
        long d = 0;
        for (Clip c : clips) {
            d += Math.max(0, c.getEndTime() - c.getStartTime());
        }
        return d;
    }

    // {width, height} of a video file, zeros when unknown.
    public static int[] videoSize(String path) {
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(path);
            String w = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String h = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            return new int[]{w != null ? Integer.parseInt(w) : 0, h != null ? Integer.parseInt(h) : 0};
        } catch (RuntimeException e) {
            return new int[]{0, 0};
        } finally {
            try {
                r.release();
            } catch (Exception e) {
                // released
            }
        }
    }
}

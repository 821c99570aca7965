/*
 * Serializable draft of a recorded video, holding file paths, publish text, duration, creation
 * timestamp and a progress counter that starts at 0.
 */
package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;

/**
 * 录制视频的信息
 */
public class VideoDraftInfo implements Serializable {

    public String videoPath;
    public String videoThumbnailPath;
    public String publishContent;
    public long videoDucation = 0;
    public long creatTime; 				//发起时的的时间戳
    public int updateProgress = 0;

}

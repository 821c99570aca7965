package net.torritra.qupai.sdk.importvideo.media;

import java.io.Serializable;

/**
 * 系统媒体库中的一个视频
 */
public class MediaInfo implements Serializable {
    public int id;
    public String filePath;
    public String title;
    public String mimeType;
    /** 毫秒 */
    public int duration;
    public long addTime;
}

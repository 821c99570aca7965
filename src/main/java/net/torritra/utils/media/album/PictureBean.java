package net.torritra.utils.media.album;

import java.io.Serializable;

/**
 * 浏览用的图片：缩略图与原图地址（网络地址或 file:/// 本地路径）。
 */
public class PictureBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String thumb_pic;
    public String original_pic;
    /** 原图（带尺寸信息的地址） */
    public String orig_pic;
    /** 是否本地图片 */
    public boolean islocal;
}

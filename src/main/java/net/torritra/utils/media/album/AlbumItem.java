package net.torritra.utils.media.album;

import java.io.Serializable;

/**
 * 相册里的一张本地图片。
 */
public class AlbumItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /** MediaStore 中的 id */
    public int id;
    /** 文件路径 */
    public String path;
    /** 文件字节数 */
    public long size;
    /** 是否被选中 */
    public boolean selected;
    /** 在选择网格中的位置 */
    public int position;
    /** 上传到云相册：所属相册文章 id */
    public String articleId;
    /** 上传质量：0 高清（压缩后上传），1 原图 */
    public int uploadQuality;
    /** 上传后的地址，多个以 | 分隔 */
    public String uploadResult;
    /** 已处理但未成功（留在队列里等重试） */
    public boolean uploaded;

    public AlbumItem() {
    }

    public AlbumItem(int id, String path, long size) {
        this.id = id;
        this.path = path;
        this.size = size;
    }
}

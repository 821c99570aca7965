package net.torritra.utils.media.album;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一个本地相册（图片所在目录）。
 */
public class AlbumFolder implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 目录 id（MediaStore BUCKET_ID） */
    public String id;
    /** 相册名 */
    public String name;
    public ArrayList<AlbumItem> items = new ArrayList<AlbumItem>();

    /** 封面：第一张图片，没有时为 null */
    public AlbumItem getCover() {
        return items.isEmpty() ? null : items.get(0);
    }
}

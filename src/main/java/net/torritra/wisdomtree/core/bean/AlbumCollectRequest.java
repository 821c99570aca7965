package net.torritra.wisdomtree.core.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 把圈子文章里的图片收藏到孩子的云相册
 */
public class AlbumCollectRequest extends BaseRequest {

    public String circle_id;    // "CHILD_" + 孩子id
    public String url;
    public String thumb;
    public String url_with_px;
    public String article_id;
}

package net.torritra.wisdomtree.core.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 云相册照片列表
 */
public class CloudAlbumListRequest extends BaseRequest {
    public String circle_id;    // "CHILD_" + 孩子id
    public int page_no;
    public int page_size;
}

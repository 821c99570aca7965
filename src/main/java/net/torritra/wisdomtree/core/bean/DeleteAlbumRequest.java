package net.torritra.wisdomtree.core.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 删除云相册照片
 */
public class DeleteAlbumRequest extends BaseRequest {
    public String circle_id;    // "CHILD_" + 孩子id
    public ArrayList<String> photo_ids;
}

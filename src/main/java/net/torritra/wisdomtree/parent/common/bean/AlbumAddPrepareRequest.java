/*
 * Request sent before adding an article, naming the target circle by its string id.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 添加文章前的前置接口
 */

public class AlbumAddPrepareRequest extends BaseRequest {
    public String circle_id;// 班级或帮派id
}

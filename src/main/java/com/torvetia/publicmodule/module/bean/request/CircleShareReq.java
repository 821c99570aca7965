/*
 * Circle share request with circle, style and user ids and a creator flag.
 */
package com.torvetia.publicmodule.module.bean.request;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class CircleShareReq extends BaseRequest {
    public int iCircle_id;
    public int iStyle;
    public int iUser_id;
    public int isCreate;// 是否创建者的标记
}

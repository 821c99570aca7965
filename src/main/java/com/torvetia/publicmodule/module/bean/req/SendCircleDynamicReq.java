/*
 * Serializable BaseRequest for posting to a circle: user, a URL string, text content, style,
 * circle and flag.
 */
package com.torvetia.publicmodule.module.bean.req;

import java.io.Serializable;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 发表动态
 */
public class SendCircleDynamicReq extends BaseRequest implements Serializable{
    public int iUser_id;
    public String sUrl;
    public String sContent;
    public int iStyle;

    public int iCircle_id;
    public int iFlag;
}

/*
 * Serializable BaseRequest for publishing a post. It carries type and maintype, keyword and status
 * text, the media address string, class, a privacy flag, sync, video name and client type.
 */
package com.torvetia.publicmodule.module.bean.req;

import java.io.Serializable;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class GrowPublishReq extends BaseRequest implements Serializable {
    public int source;
    public int type; //类型
    public String keyword;
    public String user_id;
    public String pics; //这里是视频地址/图片地址;
    /**
     * Class_id is a string here, while the user and type fields around it vary between string and
     * int.
     */
    public String class_id;

    public String status;
    public boolean isSecret; //隐私
    public int sync;
    public String video_name;

    public int maintype;
    public int client_type;

}

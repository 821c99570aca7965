package net.torritra.wisdomtree.core.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class UploadAlbumRequest extends BaseRequest {
    /** 文章id		yes */
    public String article_id;
    /** 图片url	    yes */
    public String url;
    /** 缩略图路径	yes */
    public String thumb;
    /** 设备型号	    no */
    public String device_model;
    /** 文件大小	    yes */
    public String capacity;
    /** 拍摄时间	    no */
    public String time;
    /** 拍摄地址	    no */
    public String addr;
    /** 带像素后缀url	    no */
    public String url_with_px;
    /** 成长圈id	    yes */
    public String circle_id;
}

/*
 * Video share result with a link, title, text, image and video name, plus the image domain and
 * storage bucket.
 */
package com.torvetia.publicmodule.module.bean.req.rep;

import net.torritra.wisdomtree.net.bean.BaseResult;

/**
 * 专题明细视频分享
 *
 */
public class SubjectDetailShareRep extends BaseResult {
    public String url;//链接地址
    public String title;//标题
    public String content;
    public String image;
    public String video_name;//视屏名称
    public String domain; //图片域名
    public String bucket; //存储桶名
}

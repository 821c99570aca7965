/*
 * Serializable response with the image, video, URL, text, title and SMS text that describe content
 * to share.
 */
package com.torvetia.publicmodule.module.bean.result;

import java.io.Serializable;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class CircleShareRes extends BaseResult implements Serializable {
    public String image;
    public String video;
    public String url;
    public String content;
    public String title;
    public String sms;
}

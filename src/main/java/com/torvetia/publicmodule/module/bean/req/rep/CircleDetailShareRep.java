/*
 * Result type that holds the title, text, image, video and link strings used to share a circle
 * detail.
 */
package com.torvetia.publicmodule.module.bean.req.rep;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class CircleDetailShareRep extends BaseResult {
    public String title;
    public String content;
    public String image;
    public String video;
    public String url;
}

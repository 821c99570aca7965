/*
 * Serializable pair of image addresses, one full-size and one thumbnail.
 */
package com.torvetia.publicmodule.module.bean.req.rep;

import java.io.Serializable;

public class Pics implements Serializable {
    public String original_pic; //原始图片
    public String thumb_pic; //缩略图
}

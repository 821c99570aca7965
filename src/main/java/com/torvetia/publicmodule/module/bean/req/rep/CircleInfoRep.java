/*
 * Serializable result type describing one circle. Its provinceid and cityid are ints here, while
 * CircleDetailsRep.HeadDataInfo holds them as strings, so values passed between the two need
 * conversion.
 */
package com.torvetia.publicmodule.module.bean.req.rep;

import java.io.Serializable;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class CircleInfoRep extends BaseResult implements Serializable {
    public int circle_id;
    public String circle_logo;
    public int isofficial;
    public int category_id;
    public String category_name;
    public String signature;
    public int provinceid;
    public int cityid;
    public int is_circle_lord;
    public int user_count;
    public int vip_number;
    public String province;
    public String city;
    public int circle_type;
}

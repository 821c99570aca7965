package com.torvetia.publicmodule.module.bean.request;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * Request to create a circle with its place, type and details.
 */
public class CreateCircleReq extends BaseRequest {
    public double longitude;        // 经度
    public int category_id;    //圈子分类,不按分类排序的，可以随便填
    public String circle_logo;        // 圈子logo default-logo:1(1234 4个可选)
    public String signature;        // 圈子签名
    public String circle_name;    //圈子名称
    /**
     * Which region field must be set depends on this type.
     */
    public int circle_type;        //圈子类型,1- 公开类型,2-同区域,3-同城市
    /**
     * Required when circle_type is 3, same city.
     */
    public int cityid;            //类型为同城市时，必传
    /**
     * Required when circle_type is 2, same region.
     */
    public int provinceid;        //类型为同区域时，必传
    public int user_id;            //用户ID
    public double latitude;        //纬度
    
}

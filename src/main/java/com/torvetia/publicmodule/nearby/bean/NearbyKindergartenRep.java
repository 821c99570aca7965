package com.torvetia.publicmodule.nearby.bean;

import java.io.Serializable;
import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResult;

/**
 * 附近幼儿园列表
 */
public class NearbyKindergartenRep extends BaseResult implements Serializable {

    public ArrayList<Data> list;
    public int nextPage;
    public int totalPage;

    public static class Data implements Serializable {
        public String name;
        public String pic;
        public String distance;     // 距离
        public String district;     // 所在区域
        public String comment_level;
        public int comment_count;
        public int is_vip;
        public String url;          // 幼儿园主页
        public String share_url;
        public String share_pic;
        public String share_content;
    }
}

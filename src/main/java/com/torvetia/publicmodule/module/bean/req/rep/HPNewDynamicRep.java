/*
 * Result type for a user's feed page: a UserInfo, paging counters, integer relation flags and a
 * list of package-level Data posts. DataInfo holds profile and child fields and HPData holds post
 * and video fields, but no field of the outer class holds either one.
 */
package com.torvetia.publicmodule.module.bean.req.rep;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.bean.UserInfo;

public class HPNewDynamicRep extends BaseResult{
    public UserInfo info;
    public int currentPage;
    public int everyPage;
    public int pageRow;
    public int totalPage;
    public int totalRow;
    public int status;
    public int isFrident;
    public int isFavorite;
    public int nextPage;
    /**
     * Here Data means the top-level class of this package, because no inner class of that name is
     * declared.
     */
    public ArrayList<Data> list;

    public class DataInfo{
        public int child_id;
        public String signature;
        public String avatar;
        public String nickname;
        public String stages;
        public int baby_age;
        public int cityid;
        public int user_id;
        public int sex;
        public String backGround;
        public String city_name;
        public String class_name;
        public String school_name;
        public int parent_age;
        public int isFavorite;
        public String follow_remarks;
    }

    public class HPData{
        public int user_id;
        public int circle_id;
        public String title;
        public String content;
        public ArrayList<Pics> pics;
        public String video_bucket;
        public String video_domain;
        public String video_name;
        public int subject_id;
        public int collect_count;

    }
}

/*
 * Holds a list of circle entries, each with a picture, title, introduction, member count, type and
 * tag.
 */
package com.torvetia.publicmodule.module.bean;

import java.util.ArrayList;

/**
 * 发现加圈
 *
 */
public class AllCircleBean {
    /**
     * Starts as an empty list, so a new instance can be iterated without a null check.
     */
    public ArrayList<AllCircleItem> result = new ArrayList<>();

    public static class AllCircleItem {
        public String iv_pic;
        public String tv_title;
        public String tv_introduct;
        public int tv_user_number;
        public String tv_type;
        public String iv_tag;
    }
}

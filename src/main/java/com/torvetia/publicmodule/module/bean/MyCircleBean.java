/*
 * Response that extends BaseResult and lists circles, each with a picture, title, talk count and
 * tag.
 */
package com.torvetia.publicmodule.module.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class MyCircleBean extends BaseResult {
    /**
     * Starts as an empty list, so it can be iterated without a null check unless it is replaced.
     */
    public ArrayList<MyCircleItem> result = new ArrayList<>();

    public static class MyCircleItem {
        public String iv_pic;
        public String tv_title;
        public int tv_talk_number;
        public String iv_tag;
    }
}

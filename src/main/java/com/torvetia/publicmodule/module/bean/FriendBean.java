/*
 * Holds a list of friend entries, each with a picture, a name and a sex value, all kept as
 * strings.
 */
package com.torvetia.publicmodule.module.bean;

import java.util.ArrayList;

/**
 * 发现好友
 *
 */
public class FriendBean {
    public ArrayList<FriendItem> result = new ArrayList<>();

    public static class FriendItem {
        public String iv_pic;
        public String tv_name;
        public String iv_sex;
    }
}

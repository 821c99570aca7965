/*
 * Response that extends BaseResult for a header. Its data holds the child's birthday, background,
 * avatar, tips, name and flower count, plus a list of link entries. Each link has a key, name,
 * photo, URL, type, visibility flag and unread count. Every nested class implements Serializable
 * along with the outer class.
 */
package com.torvetia.publicmodule.module.bean.req;

import java.io.Serializable;
import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResult;

/**
 * 成长--头部图和孩子的头像
 */
public class GrowHeaderInfoResult extends BaseResult implements Serializable {
    public HeaderData data;

    /**
     * HeaderData, ChildInfoBean and LinkBean are non-static inner classes. Each instance therefore
     * keeps a reference to its enclosing object, and serializing it also serializes that object,
     * so the enclosing class must stay Serializable.
     */
    public class HeaderData implements Serializable {
        public ChildInfoBean childInfo;
        public ArrayList<LinkBean> link;

        public class ChildInfoBean implements Serializable {
            public String birthday;
            public String backgdUrl;
            public String avatar_url;

            /**
             * Tips is a list of strings, and it may be null if the response leaves it out.
             */
            public ArrayList<String> tips;
            public String name;
            public int flowerNum;
        }

        public class LinkBean implements Serializable {
            public String linkKey;
            public int id;
            public String linkName;
            public String linkPhoto;
            public int isShow;
            public String linkUrl;
            public int type;
            public int unReadNum;
        }
    }
}

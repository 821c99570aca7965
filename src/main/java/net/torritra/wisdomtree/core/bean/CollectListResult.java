/*
 * Collection list response. data.collectList holds each collected item's id, type, picture, title,
 * source and link, with CollectInfo nested inside CollectData as an inner class.
 */
package net.torritra.wisdomtree.core.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class CollectListResult extends BaseResult {
    public CollectData data;

    public class CollectData {
        public ArrayList<CollectInfo> collectList;

        public class CollectInfo {
            public int id;
            public int type;
            public String picUrl;
            public String title;
            public String sourceFrom;
            public String linkUrl;
        }
    }
}

/*
 * Holds one page of recommended circles: the same paging counters as the search and feed
 * responses, plus a list of circle items.
 */
package com.torvetia.publicmodule.module.bean.result;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class RecommendCircleRes extends BaseResult {
    public int status;
    public int currentPage;
    public int everyPage;
    public int nextPage;
    public int totalPage;
    public int pageRow;

    public ArrayList<RecommendCircleItem> list;

    /**
     * Here ids and counts are integers while the coordinates, logo, times and vip_number stay
     * strings. SearchCircleItem stores the same ids as strings, so code that handles both item
     * types must convert between them.
     */
    public class RecommendCircleItem {
        public int circle_id;
        public String circle_name;
        public int create_uid;
        public int user_count;
        public int category_id;
        public int is_delete;
        public int provinceid;
        public int cityid;
        public int areaid;
        public String latitude;
        public String longitude;
        public String circle_logo;
        public String signature;
        public String create_time;
        public String vip_number;
        public int subject_count;
        public int reply_count;
        public int praise_count;
        public int user_id;
        public String category_name;
        public int circle_type;
        public int isjoin;
        public int isofficial;
    }
}

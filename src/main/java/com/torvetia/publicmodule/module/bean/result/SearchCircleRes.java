/*
 * Holds one page of circle search results: paging counters and a list of matching circles.
 */
package com.torvetia.publicmodule.module.bean.result;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class SearchCircleRes extends BaseResult {
    public int status;
    public int currentPage;
    public int everyPage;
    public int nextPage;
    public int totalPage;
    public int pageRow;

    public ArrayList<SearchCircleItem> list;

    /**
     * Every id, count and coordinate here is a string, including user_id and circle_type; only
     * isjoin and isofficial are integers.
     */
    public class SearchCircleItem {
        public String circle_id;
        public String circle_name;
        public String category_id;
        public String create_uid;
        public String user_count;
        public String is_delete;
        public String provinceid;
        public String cityid;
        public String areaid;
        public String latitude;
        public String longitude;
        public String circle_logo;
        public String signature;
        public String create_time;
        public String vip_number;
        public String subject_count;
        public String reply_count;
        public String praise_count;
        public String user_id;
        public String category_name;
        public String circle_type;
        public int isjoin;
        public int isofficial;
    }
}

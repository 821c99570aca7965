/*
 * Describes the current user's circle tab: a message count, circle totals and limits, a
 * new-subject count and the list of joined circles.
 */
package com.torvetia.publicmodule.module.bean.result;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class MyCircleTabRes extends BaseResult {
    public int user_messages;
    public int user_id;
    public int status;
    public int circle_sum;
    /**
     * circle_main_num is a string, unlike the integer limits below it, so it needs parsing before
     * any numeric use.
     */
    public String circle_main_num;
    public int circle_max_num;                      // 圈子个数最大数
    public int circle_create_max_num;            // 圈子创建个数最大数
    public int circle_new_subject;

    public ArrayList<CircleItem> circle_list;

    /**
     * Each circle keeps its ids, counts, coordinates and flags as strings; only user_id,
     * day_sunject_count and isofficial are integers.
     */
    public class CircleItem {
        public String circle_id;
        public String circle_name;
        public String create_uid;
        public String user_count;
        public String category_id;
        public String is_delete;
        public String provinceid;
        public String cityid;
        public String areaid;
        public String latitude;
        public String longitude;
        public String circle_logo;
        public String signature;
        public String circle_type;
        public String vip_number;
        public String create_time;
        public String subject_count;
        public String reply_count;
        public String praise_count;
        public int user_id;
        public int day_sunject_count;
        public int isofficial;
    }
}

/*
 * Response for a tab page: info holds a profile summary, top holds one header block, transverse
 * holds a single row of BaseInfo entries, and list and data hold groups of BaseInfo entries, plus
 * a home page URL.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.video.ReturnVideo;

public class TabMoreResult extends BaseResult {
    public int shield;
    public Top2 info;
    public Top top;
    public ArrayList<BaseInfo> transverse;
    /**
     * Lists of lists: each inner list is one group of BaseInfo entries; list and data share this
     * shape, and either is null when the response omits it.
     */
    public ArrayList<ArrayList<BaseInfo>> list;
    public ArrayList<ArrayList<BaseInfo>> data;
    public String home_page_url;

    public class Top2 {
        public String name;
        public String avatar;
        public String call;
        public int score;
        public int flower;
        public String flower_rule;
        public int gold;
        public String child_avatar;
        public int is_signin;
        public int level;
        public String nickname;
        public String signature;
        public int sign_status;
        public String ranking;
        public int score_count;
        public int begin_score;
        public int next_score;
        public int sign_time;
        public int is_member;
        /**
         * Nested bean for the level icon; null when the response leaves it out.
         */
        public TorveTiaLevelBean level_icon;
    }

    public class Top {
        public String desc;
        public String url;
        public String top_pic;
        /**
         * Field names map to response keys, so is_sigin here and is_signin in Top2 must each keep
         * their exact spelling.
         */
        public int is_sigin;
        public int type;
    }

    public class BaseInfo {
        public String title;
        public String icon;
        public String desc;
        public String url;
        public int type;
        public int is_web;
        public int is_time;
        public String start_time;
        public String end_time;
        public int is_new;
        public int is_new_fun;
        public int status;
        public String color;
        public int new_num;
        public int number;
        public String point;
        /**
         * Optional nested video payload; null when absent.
         */
        public ReturnVideo return_video;
    }

    public class BaseInfo2 {
        public String title;
        public String desc;
        public String value;
        /**
         * icon is an int here, unlike the String icon in BaseInfo, so the two types are not
         * interchangeable.
         */
        public int icon;
        public int id;
    }
}

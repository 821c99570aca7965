package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class VipOpenedResult extends BaseResult {
    public int is_member;
    public ArrayList<Item> items;
    public int year;
    public int month;
    public String avatar;
    public String end_date;
    public Banner banner;

    public static class Item implements Serializable {
        public String number;
        public String url;
        public String group;
        public String icon;
        public String title;
        public String desc;
        public int is_new;
        public String share_url;
        public String phone;
    }

    public static class Banner implements Serializable {
        public String pic;
        public String url;
    }
}

package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class RangeListResult extends BaseResult {
    public ArrayList<Items> item;

    public static class Items implements Serializable {
        public BigTitle big_title;
        public ArrayList<RangeItem> list;

        public static class BigTitle implements Serializable {
            public boolean isExpand;
            public boolean isselect;
            public int maintype;
        }

        public static class RangeItem implements Serializable {
            public boolean isselect;
            public String class_name;
            public int class_id;
        }
    }
}

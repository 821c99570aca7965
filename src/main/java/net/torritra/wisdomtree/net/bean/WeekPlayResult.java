package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class WeekPlayResult extends BaseResult {
    public ArrayList<WeekPlay> list;

    public static class WeekPlay implements Serializable {
        public String days;
        public String content;
        public int id;
        public int type;
        public String pic;
    }
}

package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SchoolNewsResult extends BaseResult {
    public ArrayList<News> news;

    public static class News implements Serializable {
        public String url;
        public int id;
        public String title;
        public String pic;
        public String create_time;
    }
}

package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;

public class KindergartenShareRp extends BaseResult {
    public Data data;

    public static class Data implements Serializable {
        public String share_url;
        public String school_name;
        public String share_pic;
        public String share_content;
    }
}

package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;

public class GrowthRecordShareResult extends BaseResult {
    public Data data;

    public static class Data implements Serializable {
        public String title;
        public String share_info;
        public String image;
        public String share_url;
    }
}

package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;

public class InviteH5LinkResult extends BaseResultV2 {
    public Data data;

    public static class Data implements Serializable {
        public String title;
        public String content;
        public String icon;
        public String link;
    }
}

package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;

public class NoticeServiceStatusResult extends BaseResult {

    public static class NoticeUser implements Serializable {
        public String name;
        public String avatar;
    }
}

package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;

public class TrainingAuthResult extends BaseResult {
    public Data data;

    public static class Data implements Serializable {
        public int result;
        public int isShow;
        public String message;
        public String linkUrl;
    }
}

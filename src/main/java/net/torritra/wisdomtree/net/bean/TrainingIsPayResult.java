package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;

public class TrainingIsPayResult extends BaseResult {
    public Data data;

    public static class Data implements Serializable {
        public int isPay;
        public int wisId;
        public String linkUrl;
    }
}

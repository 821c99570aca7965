package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;

public class SmartBindStatusResult extends BaseResult {
    public Data data;

    public static class Data implements Serializable {
        public String imKey;
        public boolean isBind;
        public String deviceDetailUrl;
        public String childHead;
        public String childName;
        public String deviceName;
        public String deviceHead;
    }
}

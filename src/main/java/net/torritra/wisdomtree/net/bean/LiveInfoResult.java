package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;

public class LiveInfoResult extends BaseResult {
    public Data data;

    public static class Data implements Serializable {
        public int joinNum;
        public int praiseNum;
    }
}

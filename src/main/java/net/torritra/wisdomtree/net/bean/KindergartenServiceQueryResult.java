package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;

public class KindergartenServiceQueryResult extends BaseResult {
    public Data data;

    public static class Data implements Serializable {
        public int status;
        public String message;
    }
}

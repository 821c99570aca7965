package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;

public class SaveAsResult extends BaseResult implements Serializable {
    public ResultInfo data;

    public static class ResultInfo implements Serializable {
        public String headSculptureUrl;
        public String name;
        public int joinNum;
        public int praiseNum;
        public String interval;
        public int result;
        public String message;
    }
}

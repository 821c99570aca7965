package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;

public class InParkStatusResult extends BaseResult {
    public int code;
    public InParkStatus data;

    public static class InParkStatus implements Serializable {
        public String className;
        public String childName;
        public int status;
        public String reviewerName;
        public int applyId;
        public String schoolName;
        public String refuseReason;
        public String opTime;
    }
}

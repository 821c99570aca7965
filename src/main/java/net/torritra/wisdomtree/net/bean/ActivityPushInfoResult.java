package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ActivityPushInfoResult extends BaseResult {
    public Data data;

    public static class Activity implements Serializable {
        public String h5Url;
        public String activityPhoto;
        public String content;
        public String send_time;
        public String pushTitle;
    }

    public static class Data implements Serializable {
        public ArrayList<Activity> list;
    }
}

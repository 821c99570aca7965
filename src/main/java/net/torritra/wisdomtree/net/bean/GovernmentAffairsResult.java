package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GovernmentAffairsResult extends BaseResult {
    public ArrayList<Notice> data;

    public ArrayList<Notice> getNoticList() {
        return data;
    }

    public static class Notice implements Serializable {
        public int noticeId;
        public int noticType;
        public int readStatus;
        public String accessory;
        public String title;
        public String create_time;
    }
}

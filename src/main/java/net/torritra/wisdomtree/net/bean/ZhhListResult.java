package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ZhhListResult extends BaseResult {
    public Data data;

    public static class WorkData implements Serializable {
        public Stream stream;
        public int id;
        public String title;
        public String articleUrl;

        public static class Stream implements Serializable {
            public String id;
            public String chatRoomInfo;
            public String createTimeStr;
            public int joinPlaybackNum;
            public String hub;
            public int joinNum;
            public String liveCover;
            public String liveRtmpUrl;
            public String playbackUrl;
            public int praiseNum;
            public String roomTitle;
            public String rtmpPublishUrl;
            public String status;
            public String stream;
            public int isPayed;
            public int wisdomQuantity;
        }
    }

    public static class Data implements Serializable {
        public ArrayList<WorkData> worklist;
    }
}

package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;

public class LiveInfo implements Serializable {
    public int code;
    public DataInfo data;
    public String message;

    public static class DataInfo implements Serializable {
        public String id;
        public String status;
        public int joinPlaybackNum;
        public int wisdomQuantity;
        public String roomTitle;
        public String createdAt;
        public String updatedAt;
        public String title;
        public String liveCover;
        public String hub;
        public boolean disabled;
        public String liveRtmpUrl;
        public String rtmpPublishUrl;
        public String playbackUrl;
        public String snapShotImageUrl;
        public int praiseNum;
        public int joinNum;
        public String stream;
        public String headSculptureUrl;
        public String name;
        public String introduction;
        public String type;
        public int wisdomnumber;
        public String createTimeStr;
        public String chatRoomInfo;
        public int payModule;
    }
}

package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ZhhHeaderResult extends BaseResult {
    public ZhhHeaderData data;

    public static class ZhhHeaderData implements Serializable {
        public String name;
        public String headSculptureUrl;
        public int type;
        public int praiseNum;
        public String introduction;
        public Stream stream;
        public ClassifyList classifyList;
        public int isAttention;
        public int attentionNum;

        public static class ClassifyList implements Serializable {
            public ArrayList<ZhhHeaderResult.ZhhHeaderClassifyItem> list;
        }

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

    public static class ZhhHeaderClassifyItem implements Serializable {
        public int classifyId;
        public String classify;
    }
}

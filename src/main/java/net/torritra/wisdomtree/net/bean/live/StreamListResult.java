/*
 * Live stream list response: data holds a count, a permission value and streamList, where each
 * StreamInfo describes one room with its URLs, titles, counters and timestamps.
 */
package net.torritra.wisdomtree.net.bean.live;

import java.io.Serializable;
import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResult;

/**
 * Live stream list; DataInfo and StreamInfo are Serializable, so a result with data set can be
 * Java-serialized.
 */
public class StreamListResult extends BaseResult implements Serializable {

    public DataInfo data;

    /**
     * Non-static inner classes, so serializing a DataInfo or StreamInfo also writes the enclosing
     * StreamListResult it belongs to.
     */
    public class DataInfo implements Serializable {
        /**
         * DataInfo and StreamInfo each have their own wisdomnumber field; the list-level value and
         * each stream's value are read independently.
         */
        public int wisdomnumber;
        public int livePermission;
        public ArrayList<StreamInfo> streamList;
    }

    public class StreamInfo implements Serializable {
        public int joinNum;
        public int wisdomnumber;
        public int joinPlaybackNum;
        public int isAttention;

        public String id;//房间id
        public String hub;
        public String name;
        public String title;
        public String roomTitle;
        /**
         * status and type arrive as strings, not ints, so comparisons must use string equality.
         */
        public String status;
        public String type;
        public String liveCover;
        public int payModule;
        public String introduction;
        public String liveRtmpUrl;
        public String playbackUrl;
        public String chatRoomInfo;
        public String headSculptureUrl;
        /**
         * Timestamps are kept as raw strings; no date parsing happens in this bean.
         */
        public String updatedAt;
        public String createdAt;
        public String stream;//用于做播放地址拼接
        public String rtmpPublishUrl;
        public boolean disabled;
        public String snapShotImageUrl;

        public int wisdomQuantity;
        public int praiseNum;
        public String createTimeStr;
    }

}

package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;

public class StreamStatusResult extends BaseResult {
    public Data data;

    public static class Data implements Serializable {
        public int result;
        public String streamStatus;
        public int payType;
        public int isAnchor;
        public int isAttention;
        public int joinPlaybackNum;
        public String playbackUrl;
    }
}

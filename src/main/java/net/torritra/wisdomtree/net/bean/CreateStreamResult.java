package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;

public class CreateStreamResult extends BaseResult implements Serializable {
    public BuildInfo data;

    public static class BuildInfo implements Serializable {
        public String streamId;
        public String stream;
        public int wisdomnumber;
        public String headSculptureUrl;
        public String introduction;
        public String name;
        public String type;
        public String chatRoomInfo;
        public int result;
        public String message;
    }
}

package net.torritra.wisdomtree.net.bean.video;

import java.io.Serializable;

public class ReturnVideo implements Serializable {
    public PlayerInfo playerInfo;
    public AccountInfo accountInfo;

    public static class PlayerInfo implements Serializable {
        public int lowestVersion;
        public String downloadUrl;
    }

    public static class AccountInfo implements Serializable {
        public String activityName;
        public String packageName;
        public int planId;
        public String videoAccount;
        public String videoPwd;
        public int serverPort;
        public String serverIp;
        public int status;
    }
}

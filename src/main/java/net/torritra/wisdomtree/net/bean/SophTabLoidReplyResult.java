package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;

public class SophTabLoidReplyResult extends BaseResult {
    public String praiseId;
    public String id;
    public User user;
    public String createTime;
    public String content;
    public int praiseNum;

    public static class User implements Serializable {
        public int userId;
        public String fullName;
    }
}

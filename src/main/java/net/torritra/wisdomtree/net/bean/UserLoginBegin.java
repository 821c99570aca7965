package net.torritra.wisdomtree.net.bean;

public class UserLoginBegin extends BaseResult {
    public int user_logout;
    public int user_cache;
    public String user_message;
    public int user_regist_type;
}

package net.torritra.wisdomtree.net.bean;

public class WeiboPublishRequest extends BaseRequest {
    public String status;
    public boolean isSecret;
    public int user_id;
    public int type;
    public int client_type;
    public String class_id;
    public String keyword;
    public int sync;
    public int source;
    public String video_name;
    public String pics;
    public int maintype;
    public String link_info;
}

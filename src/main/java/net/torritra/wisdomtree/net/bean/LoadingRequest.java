package net.torritra.wisdomtree.net.bean;

public class LoadingRequest extends BaseRequest {
    public String version_name;
    public String OS_version;
    public int type;
    public int user_id;
    public int school_id;
    public String channel_id;
}

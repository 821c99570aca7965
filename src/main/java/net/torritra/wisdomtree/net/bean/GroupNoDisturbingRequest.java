package net.torritra.wisdomtree.net.bean;

public class GroupNoDisturbingRequest extends BaseRequest {
    public String group_id;
    public boolean enabled;
}

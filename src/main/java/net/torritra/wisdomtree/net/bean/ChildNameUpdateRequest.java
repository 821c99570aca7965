package net.torritra.wisdomtree.net.bean;

public class ChildNameUpdateRequest extends BaseRequest {
    public int baby_id;
    public String name;
    public int invate_status;
}

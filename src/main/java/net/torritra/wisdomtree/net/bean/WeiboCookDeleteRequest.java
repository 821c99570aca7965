package net.torritra.wisdomtree.net.bean;

public class WeiboCookDeleteRequest extends BaseRequest {
    public String mongo_timeline_id;
    public String timeline_school_id;
}

package net.torritra.wisdomtree.net.bean;

public class SophTabloidIfCollectRequest extends BaseRequest {
    public int user_id;
    public int timeline_id;
}

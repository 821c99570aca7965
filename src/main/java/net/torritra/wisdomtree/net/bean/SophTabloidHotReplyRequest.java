package net.torritra.wisdomtree.net.bean;

public class SophTabloidHotReplyRequest extends BaseRequest {
    public int userId;
    public int targetId;
}

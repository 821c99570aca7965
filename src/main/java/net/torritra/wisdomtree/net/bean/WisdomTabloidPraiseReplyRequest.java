package net.torritra.wisdomtree.net.bean;

public class WisdomTabloidPraiseReplyRequest extends BaseRequest {
    public int userId;
    public String targetId;
    public int targetType;
}

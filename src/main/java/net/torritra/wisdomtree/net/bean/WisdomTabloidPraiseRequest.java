package net.torritra.wisdomtree.net.bean;

public class WisdomTabloidPraiseRequest extends BaseRequest {
    public int userId;
    public int targetId;
    public int targetType;
}

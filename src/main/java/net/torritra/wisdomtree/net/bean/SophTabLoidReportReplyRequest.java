package net.torritra.wisdomtree.net.bean;

public class SophTabLoidReportReplyRequest extends BaseRequest {
    public int userId;
    public String targetId;
    public int targetType;
}

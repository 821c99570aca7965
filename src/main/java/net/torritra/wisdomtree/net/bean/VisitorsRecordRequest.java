package net.torritra.wisdomtree.net.bean;

public class VisitorsRecordRequest extends BaseRequest {
    public int user_id;
    public int page;
}

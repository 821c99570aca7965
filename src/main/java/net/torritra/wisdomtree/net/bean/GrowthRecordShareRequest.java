package net.torritra.wisdomtree.net.bean;

public class GrowthRecordShareRequest extends BaseRequest {
    public int user_id;
}

package net.torritra.wisdomtree.net.bean;

public class FamilyListRequest extends BaseRequest {
    public int user_id;
    public int is_unbundling;
}

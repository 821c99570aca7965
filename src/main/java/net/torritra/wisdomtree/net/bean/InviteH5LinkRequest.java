package net.torritra.wisdomtree.net.bean;

public class InviteH5LinkRequest extends BaseRequest {
    public int subType;
    public int invite_id;
}

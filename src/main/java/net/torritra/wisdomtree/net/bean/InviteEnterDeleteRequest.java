package net.torritra.wisdomtree.net.bean;

public class InviteEnterDeleteRequest extends BaseRequest {
    public long id;
}

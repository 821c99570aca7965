package net.torritra.wisdomtree.net.bean;

public class InviteEnterRefuseRequest extends BaseRequest {
    public long id;
}

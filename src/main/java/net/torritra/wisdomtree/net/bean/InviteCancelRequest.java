package net.torritra.wisdomtree.net.bean;

public class InviteCancelRequest extends BaseRequest {
    public int invite_id;
}

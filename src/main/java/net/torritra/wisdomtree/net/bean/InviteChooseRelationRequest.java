package net.torritra.wisdomtree.net.bean;

public class InviteChooseRelationRequest extends BaseRequest {
    public int user_id;
}

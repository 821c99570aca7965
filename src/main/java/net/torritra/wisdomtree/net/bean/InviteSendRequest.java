package net.torritra.wisdomtree.net.bean;

public class InviteSendRequest extends BaseRequest {
    public int user_id;
    public String from_mobile;
    public String to_mobile;
    public int subtype;
}

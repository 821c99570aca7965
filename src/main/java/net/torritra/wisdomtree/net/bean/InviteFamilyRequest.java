package net.torritra.wisdomtree.net.bean;

public class InviteFamilyRequest extends BaseRequest {
    public int subtype;
    public int user_id;
    public String password;
    public String mobile;
    public String code;
}

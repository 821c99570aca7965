package net.torritra.wisdomtree.net.bean;

public class AccountInfoRequest extends BaseRequest {
    public int schoolId;
}

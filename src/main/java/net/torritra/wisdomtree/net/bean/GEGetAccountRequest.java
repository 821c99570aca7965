package net.torritra.wisdomtree.net.bean;

public class GEGetAccountRequest extends BaseRequest {
    public int schoolId;
    public int userId;
}

package net.torritra.wisdomtree.net.bean;

public class ZhhHeaderRequest extends BaseRequest {
    public int userId;
    public int wisId;
    public int clientType;
}

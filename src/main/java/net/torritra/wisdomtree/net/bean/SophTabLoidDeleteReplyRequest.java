package net.torritra.wisdomtree.net.bean;

public class SophTabLoidDeleteReplyRequest extends BaseRequest {
    public int userId;
    public String id;
}

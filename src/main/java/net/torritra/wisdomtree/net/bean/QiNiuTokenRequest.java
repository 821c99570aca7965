package net.torritra.wisdomtree.net.bean;

public class QiNiuTokenRequest extends BaseRequest {
    public int user_id;
}

package net.torritra.wisdomtree.net.bean;

public class SmSiginRequest extends BaseRequest {
    public int user_id;
}

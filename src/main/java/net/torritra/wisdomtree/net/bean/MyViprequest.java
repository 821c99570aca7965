package net.torritra.wisdomtree.net.bean;

public class MyViprequest extends BaseRequest {
    public int user_id;
}

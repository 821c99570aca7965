package net.torritra.wisdomtree.net.bean;

public class ImUserUnregisteredRequest extends BaseRequest {
    public int user_id;
}

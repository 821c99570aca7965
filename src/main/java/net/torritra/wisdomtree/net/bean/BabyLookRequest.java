package net.torritra.wisdomtree.net.bean;

public class BabyLookRequest extends BaseRequest {
    public int user_id;
}

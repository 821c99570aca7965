package net.torritra.wisdomtree.net.bean;

public class VipGiftBagRequest extends BaseRequest {
    public int user_id;
}

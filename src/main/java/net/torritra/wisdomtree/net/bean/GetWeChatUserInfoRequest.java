package net.torritra.wisdomtree.net.bean;

public class GetWeChatUserInfoRequest extends BaseRequest {
    public String token_id;
}

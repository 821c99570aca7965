package net.torritra.wisdomtree.net.bean;

public class DeleteOpusRequest extends BaseRequest {
    public int user_id;
    public int id;
}

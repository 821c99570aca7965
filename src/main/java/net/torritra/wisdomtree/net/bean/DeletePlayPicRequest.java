package net.torritra.wisdomtree.net.bean;

public class DeletePlayPicRequest extends BaseRequest {
    public int class_id;
    public int user_id;
    public int id;
}

package net.torritra.wisdomtree.net.bean;

public class AlbumListRequest extends BaseRequest {
    public int userId;
    public int childId;
}

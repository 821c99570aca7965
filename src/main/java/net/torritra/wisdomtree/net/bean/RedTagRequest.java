package net.torritra.wisdomtree.net.bean;

public class RedTagRequest extends BaseRequest {
    public int userId;
    public String menuId;
    public String dotType;
    public int isNew;
}

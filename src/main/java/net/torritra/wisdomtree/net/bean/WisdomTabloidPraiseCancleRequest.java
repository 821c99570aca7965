package net.torritra.wisdomtree.net.bean;

public class WisdomTabloidPraiseCancleRequest extends BaseRequest {
    public int userId;
    public String id;
}

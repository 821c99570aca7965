package net.torritra.wisdomtree.net.bean;

public class CreateStreamRequest extends BaseRequest {
    public int userId;
    public String roomTitle;
    public String liveCover;
    public int wisdomnumber;
    public int payModule;
    public int wisdomQuantity;
}
